package cn.uc.paysdk.framework.common.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * 异步调用的错误结果
 * </pre>
 *
 */
public class ErrorResult extends Result {
	/**
	 * CREATOR rebuilds an ErrorResult rather than a Result, so the subtype survives unparcelling.
	 */
	public static final Creator<ErrorResult> CREATOR = new Creator<ErrorResult>() {
		@Override
		public ErrorResult createFromParcel(Parcel in) {
			return new ErrorResult(in);
		}

		@Override
		public ErrorResult[] newArray(int size) {
			return new ErrorResult[size];
		}
	};

	private int errorCode;
	private String errorMessage;

	/**
	 * Only the parent code is set and the parent message stays null. The accessors below read
	 * errorCode and errorMessage instead.
	 */
	public ErrorResult(int code, String message) {
		super(code);
		errorCode = code;
		errorMessage = message;
	}

	/**
	 * The parent's code and message are read first, then errorCode and errorMessage. This must mirror
	 * writeToParcel or every field shifts.
	 */
	protected ErrorResult(Parcel in) {
		super(in);
		errorCode = in.readInt();
		errorMessage = in.readString();
	}

	@Override
	public int getCode() {
		return errorCode;
	}

	@Override
	public void setCode(int code) {
		errorCode = code;
	}

	@Override
	public String getMessage() {
		return errorMessage;
	}

	@Override
	public void setMessage(String message) {
		errorMessage = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// 与 ErrorResult(Parcel) 的读取顺序保持一致
		super.writeToParcel(parcel, i);
		parcel.writeInt(errorCode);
		parcel.writeString(errorMessage);
	}

}
