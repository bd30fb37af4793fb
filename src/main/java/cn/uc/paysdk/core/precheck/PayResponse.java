package cn.uc.paysdk.core.precheck;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayResponse {

    public static final String KEY_STATUS = "status";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_EMPTY = "";
    public static final String KEY_SECURE_MODE = "secure_mode";

    public static final String KEY_TRADE_ID = "trade_id";
    public static final String KEY_ORDER_AMOUNT = "order_amt";
    public static final String KEY_ORDER_TIME = "order_time";
    public static final String KEY_PAY_RESULT = "pay_result";
    private JSONObject json;
    private String secureMode;
    private String status;
    private Object payResult;
    private String sign;

    public PayResponse(String srcResult) throws JSONException {
        json = new JSONObject(srcResult);
        this.secureMode = json.has(KEY_SECURE_MODE) ? json.getString(KEY_SECURE_MODE) : null;
        this.status = json.has(KEY_STATUS) ? json.getString(KEY_STATUS) : null;
        this.payResult = json.has(KEY_EMPTY) ? json.get(KEY_EMPTY) : null;
        this.sign = json.has(KEY_SIGN) ? json.getString(KEY_SIGN) : null;
    }

    public JSONObject getJson() {
        return json;
    }

    public Object getPayResult() {
        return payResult;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 返回支付结果是否成功,不考虑签名。
     */
    public boolean isSuccess() {
        return (json != null && payResult != null && KEY_EMPTY.equalsIgnoreCase(getStatus()));
    }

    public String getSign() {
        return sign;
    }

    public String getSecureMode() {
        return secureMode;
    }
}
