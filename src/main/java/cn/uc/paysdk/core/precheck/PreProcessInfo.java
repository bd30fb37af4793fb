/*
 * Holds data needed before a recharge: balance info, bound bank cards, H5 pay details, a timestamp
 * and ads. parse reads only the timestamp; the other fields are filled through setters. The nested
 * BankCardInfo, UPayInfo and H5PayInfo each parse their own JSON object. UPayInfo is also
 * Parcelable, writing balance and then status and reading them back in the same order.
 */
package cn.uc.paysdk.core.precheck;

import android.os.Parcel;
import android.os.Parcelable;

import cn.uc.paysdk.core.info.AdInfo;
import cn.uc.paysdk.core.sign.AlipaySignInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值所需要的保存信息
 */
public class PreProcessInfo {
    public static final String KEY_REDUCE_INFO = "reduce_info";
    public static final String KEY_H5_PAY_INFO = "h5_pay_info";
    public static final String KEY_BANKCARD_INFO = "bankcard_info";
    public static final String KEY_VOUCHER_INFO = "voucher_info";
    public static final String KEY_TIMESTAMP = "timestamp";

    private UPayInfo uPayInfo;
    private List<BankCardInfo> bankCardInfos;
    private H5PayInfo h5PayInfo;
    private String timestamp;
    private List<AdInfo> adsInfo;

    private AlipaySignInfo unusedInfo = null;

    /**
     * json must not be null. A missing timestamp is printed and leaves timestamp null, but an
     * object is still returned.
     */
    public static PreProcessInfo parse(JSONObject json) {
        PreProcessInfo preProcessInfo = new PreProcessInfo();
        try {
            preProcessInfo.setTimestamp(json.getString(KEY_TIMESTAMP));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return preProcessInfo;
    }

    public UPayInfo getUPayInfo() {
        return uPayInfo;
    }

    public void setUPayInfo(UPayInfo uPayInfo) {
        this.uPayInfo = uPayInfo;
    }

    public List<BankCardInfo> getBankCardInfos() {
        return bankCardInfos;
    }

    public void setBankCardInfos(List<BankCardInfo> bankCardInfos) {
        this.bankCardInfos = bankCardInfos;
    }

    public H5PayInfo getH5PayInfo() {
        return h5PayInfo;
    }

    public void setH5PayInfo(H5PayInfo h5PayInfo) {
        this.h5PayInfo = h5PayInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timeStamp) {
        this.timestamp = timeStamp;
    }

    public List<AdInfo> getAdsInfo() {
        return adsInfo;
    }

    public void setAdsInfo(List<AdInfo> adsInfo) {
        this.adsInfo = adsInfo;
    }

    /**
     * 银行卡信息
     */
    public static class BankCardInfo {
        private static final String KEY_BIND_ID = "bind_id";
        private static final String KEY_LAST_NO = "last_no";
        private static final String KEY_BANK_NAME = "bank_name";
        private static final String KEY_CARD_TYPE = "card_type";
        private static final String KEY_PHONE = "phone";

        public String bindId;
        public String lastNo;
        public String bankName;
        public String cardType;
        public String phone;

        /**
         * bind_id, last_no and bank_name are required and throw JSONException when missing;
         * card_type and phone default to empty strings.
         */
        public static BankCardInfo parse(JSONObject json) throws JSONException {
            BankCardInfo bankCardInfo = null;
            if (json == null) {
                return null;
            }
            bankCardInfo = new BankCardInfo();
            bankCardInfo.bindId = json.getString(KEY_BIND_ID);
            bankCardInfo.lastNo = json.getString(KEY_LAST_NO);
            bankCardInfo.bankName = json.getString(KEY_BANK_NAME);
            bankCardInfo.cardType = json.optString(KEY_CARD_TYPE);
            bankCardInfo.phone = json.optString(KEY_PHONE);
            return bankCardInfo;
        }
    }

    /**
     * uPay信息
     */
    public static class UPayInfo implements Parcelable {
        private static final String KEY_BALANCE = "balance";
        private static final String KEY_STATUS = "status";
        public Double balance;
        public String status;

        /**
         * Reads fields in the order writeToParcel writes them, balance then status. Changing one
         * side without the other corrupts unparcelled values.
         */
        public UPayInfo(Parcel in) {
            this.balance = in.readDouble();
            this.status = in.readString();
        }

        /**
         * Starts with a zero balance and an empty status, so a fresh instance holds no nulls.
         */
        public UPayInfo() {
            this.balance = 0.0;
            this.status = "";
        }

        public static UPayInfo parse(JSONObject json) throws JSONException {
            UPayInfo uPayInfo = null;
            if (json == null) {
                return null;
            }
            uPayInfo = new UPayInfo();
            // Balance is read as text and then parsed, so both 12.5 and "12.5" work. A non-numeric
            // value throws NumberFormatException, which is not a JSONException.
            uPayInfo.balance = Double.parseDouble(json.getString(KEY_BALANCE));
            uPayInfo.status = json.getString(KEY_STATUS);
            return uPayInfo;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(balance);
            dest.writeString(status);
        }

        /** Static field used to regenerate object, individually or as arrays */
        public static final Parcelable.Creator<UPayInfo> CREATOR = new Parcelable.Creator<UPayInfo>() {
            @Override
            public UPayInfo createFromParcel(Parcel pc) {
                // Delegates to the Parcel constructor, which keeps the read order in one place.
                return new UPayInfo(pc);
            }

            @Override
            public UPayInfo[] newArray(int size) {
                return new UPayInfo[size];
            }
        };
    }

    /**
     * h5支付信息
     */
    public static class H5PayInfo {
        private static final String KEY_RESULT = "result";
        private static final String KEY_ORDER_ID = "order_id";
        private static final String KEY_USER_ID = "user_id";
        private static final String KEY_BLANK = "";
        private static final String KEY_ORDER_AMOUNT = "order_amt";
        private static final String KEY_NOTIFY_URL = "notify_url";
        private static final String KEY_ATTACH_INFO = "attach_info";

        public String result;
        public String orderId;
        public String extra;
        public String userId;
        public String orderAmount;
        public String notifyUrl;
        public String attachInfo;

        /**
         * Only result is required and throws JSONException when missing. The other fields default
         * to empty strings.
         */
        public static H5PayInfo parse(JSONObject json) throws JSONException {
            H5PayInfo h5PayInfo = null;
            if (json == null) {
                return null;
            }
            h5PayInfo = new H5PayInfo();
            h5PayInfo.result = json.getString(KEY_RESULT);
            h5PayInfo.orderId = json.optString(KEY_ORDER_ID);
            h5PayInfo.userId = json.optString(KEY_USER_ID);
            h5PayInfo.extra = json.optString(KEY_BLANK);
            h5PayInfo.orderAmount = json.optString(KEY_ORDER_AMOUNT);
            h5PayInfo.notifyUrl = json.optString(KEY_NOTIFY_URL);
            h5PayInfo.attachInfo = json.optString(KEY_ATTACH_INFO);
            return h5PayInfo;
        }
    }
}
