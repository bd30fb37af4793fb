/*
 * Holds the sign agreement parsed from a pre-query reply as one process-wide current instance.
 * parse replaces it, getCurrent reads it, and clear on the instance drops it.
 */
package cn.uc.paysdk.core.sign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝快捷支付签约信息
 */
public class AlipaySignInfo {

    private static AlipaySignInfo current;

    private String sign;
    private String signFlag;
    private String signInfo;

    /**
     * 当前签约信息，没有为null
     */
    public static AlipaySignInfo getCurrent() {
        return current;
    }

    /**
     * 解析预查询返回的alipay_sign_info，成为当前签约信息
     */
    public static void parse(JSONObject object) throws JSONException {
        // The field holds a JSON string, not an object. If it is missing or is not valid JSON, the
        // constructor throws and current keeps its previous value.
        JSONObject json = new JSONObject(object.optString("alipay_sign_info"));
        AlipaySignInfo info = new AlipaySignInfo();
        // optString yields an empty string for absent keys, so the getters return empty text
        // rather than null.
        info.sign = json.optString("sign");
        info.signFlag = json.optString("sign_flag");
        info.signInfo = json.optString("sign_info");
        current = info;
    }

    /**
     * 解约或换账号后清除
     */
    public void clear() {
        // The identity check stops a stale instance from wiping a newer one set by a later parse.
        if (current == this) {
            current = null;
        }
    }

    /**
     * 签约协议号，未签约为空
     */
    public String getSign() {
        return sign;
    }

    /**
     * 默认勾选开通快付（"y"）
     */
    public String getSignFlag() {
        return signFlag;
    }

    /**
     * 开通快付时传给支付宝的签约参数
     */
    public String getSignInfo() {
        return signInfo;
    }
}
