/*
 * Parcelable base for asynchronous outcomes: an int code, CODE_OK or CODE_ERROR here, plus an
 * optional message. writeToParcel and the Parcel constructor must keep the same order, code then
 * message, because subclasses such as ErrorResult call super on both sides and then append their
 * own fields.
 */
package cn.uc.paysdk.framework.common.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * 异步调用关于成功或者错误都是继承此对象的子类
 * </pre>
 *
 */
public class Result implements Parcelable {
	public static final Creator<Result> CREATOR = new Creator<Result>() {
		@Override
		public Result createFromParcel(Parcel in) {
			return new Result(in);
		}

		@Override
		public Result[] newArray(int size) {
			return new Result[size];
		}
	};

	public static final int CODE_OK = 0;
	public static final int CODE_ERROR = 100;

    protected int code = CODE_OK;
    protected String message;

    /**
     * Leaves message null; the argument always overwrites the field default CODE_OK.
     */
    public Result(int code) {
		this.code = code;
	}

	public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }
    

    protected Result(Parcel in) {
		code = in.readInt();
		message = in.readString();
	}

	public int getCode(){
		return code;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	
    public String getMessage(){
        return message;
    }
    
    public void setMessage(String message){
        this.message = message;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(code);
		parcel.writeString(message);
	}
}
