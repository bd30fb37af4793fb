/*
 * Holds a placed order's trade id, pop-up type, verification-code permission and pay page URL. The
 * fields are filled from the server's JSON reply, and the object travels between components as a
 * Parcelable.
 */
package cn.uc.paysdk.core.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单结果：交易号、弹出页面类型、是否允许获取验证码、支付页地址
 */
public class OrderResult implements Parcelable {

    private String tradeId;
    private String popType;
    private boolean allowGet;
    private String url;

    /**
     * 解析下单返回数据，数据不是JSON时各项为空
     */
    public static OrderResult parse(String data) {
        OrderResult result = new OrderResult();
        try {
            JSONObject json = new JSONObject(data);
            result.tradeId = json.optString("trade_id");
            result.popType = json.optString("pop_type");
            // A missing allow_get key gives true, but a failed parse leaves the field false.
            // Missing string keys become empty strings, while a failed parse leaves them null.
            result.allowGet = json.optBoolean("allow_get", true);
            result.url = json.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getPopType() {
        return popType;
    }

    public boolean isAllowGet() {
        return allowGet;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tradeId);
        dest.writeString(popType);
        // Field order here must match createFromParcel exactly, and the boolean travels as 1 or 0.
        dest.writeInt(allowGet ? 1 : 0);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<OrderResult> CREATOR = new Parcelable.Creator<OrderResult>() {
        @Override
        public OrderResult createFromParcel(Parcel in) {
            OrderResult result = new OrderResult();
            result.tradeId = in.readString();
            result.popType = in.readString();
            // Only 1 reads back as true.
            result.allowGet = in.readInt() == 1;
            result.url = in.readString();
            return result;
        }

        @Override
        public OrderResult[] newArray(int size) {
            return new OrderResult[size];
        }
    };
}
