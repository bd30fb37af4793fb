/*
 * Wraps a pay API response. The constructor parses the text once and picks out secure mode,
 * status, pay result and signature, each null when absent. isSuccess checks the status against a
 * constant and requires a pay result, but ignores the signature. The pay-info and
 * third-party-login getters reparse the pay result into a JSONObject on each call. getPayInfo
 * caches its PayInfo after the first non-null result. PayInfo turns the categories array into
 * PayCategory objects and attaches card rules to category 3.
 */
package cn.uc.paysdk.core.precheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PayResponse {

    public static final String KEY_STATUS = "status";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_EMPTY = "";
    public static final String KEY_SECURE_MODE = "secure_mode";

    public static final String KEY_TRADE_ID = "trade_id";
    public static final String KEY_ORDER_AMOUNT = "order_amt";
    public static final String KEY_ORDER_TIME = "order_time";
    public static final String KEY_PAY_RESULT = "pay_result";
    public static final String KEY_PAY_INFO = "pay_info";
    public static final String KEY_THIRD_LOGIN_FLAG = "third_login_flag";
    public static final String KEY_THIRD_LOGIN_TITLE = "third_login_title";
    public static final String KEY_THIRD_LOGIN_URL = "third_login_url";
    private JSONObject json;
    private String secureMode;
    private String status;
    private Object payResult;
    private String sign;
    private PayInfo payInfo;

    /**
     * Throws JSONException when srcResult is not the text of a JSON object.
     */
    public PayResponse(String srcResult) throws JSONException {
        json = new JSONObject(srcResult);
        // The has checks guard the get calls, so absent keys become null instead of throwing.
        this.secureMode = json.has(KEY_SECURE_MODE) ? json.getString(KEY_SECURE_MODE) : null;
        this.status = json.has(KEY_STATUS) ? json.getString(KEY_STATUS) : null;
        // Kept as a raw Object because it may be a nested object or a string holding JSON;
        // getResultJson accepts both.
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
        // equalsIgnoreCase is called on the constant, so a null status yields false instead of
        // throwing.
        return (json != null && payResult != null && KEY_EMPTY.equalsIgnoreCase(getStatus()));
    }

    public String getSign() {
        return sign;
    }

    public String getSecureMode() {
        return secureMode;
    }

    /**
     * 支付结果中的JSON对象，不是对象时为null
     */
    private JSONObject getResultJson() {
        try {
            // A JSONObject is returned as is. Any other non-null value is parsed from its string
            // form, and one that is not JSON object text gives null.
            return payResult instanceof JSONObject ? (JSONObject) payResult
                    : payResult == null ? null : new JSONObject(payResult.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 通道配置（pay_info），没有时为null
     */
    public PayInfo getPayInfo() {
        JSONObject result = getResultJson();
        // A null payInfo means not yet parsed, so a response without pay_info is checked again on
        // every call. Once parsed, later calls return the same object.
        if (payInfo == null && result != null && result.has(KEY_PAY_INFO)) {
            payInfo = PayInfo.parse(result.optJSONObject(KEY_PAY_INFO));
        }
        return payInfo;
    }

    /**
     * 是否展示第三方登录入口（"Y"）
     */
    public String getThirdLoginFlag() {
        JSONObject result = getResultJson();
        // optString gives an empty string for a missing key, so all three login getters return
        // empty text, never null.
        return result == null ? "" : result.optString(KEY_THIRD_LOGIN_FLAG);
    }

    public String getThirdLoginTitle() {
        JSONObject result = getResultJson();
        return result == null ? "" : result.optString(KEY_THIRD_LOGIN_TITLE);
    }

    public String getThirdLoginUrl() {
        JSONObject result = getResultJson();
        return result == null ? "" : result.optString(KEY_THIRD_LOGIN_URL);
    }

    /**
     * 通道配置：各支付类别及其支付方式，充值卡类别（"3"）带各卡种规则
     */
    public static class PayInfo {
        /**
         * Filled only by parse, which adds categories in array order.
         */
        private final List<PayCategory> categories = new ArrayList<PayCategory>();

        static PayInfo parse(JSONObject json) {
            PayInfo info = new PayInfo();
            // A null json gives a PayInfo with an empty category list rather than null.
            JSONArray array = json == null ? null : json.optJSONArray("categories");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects, or whose code is not 1 to 8, are skipped; for
                // example code "9" or a missing code.
                if (item == null || !PayCategory.isValidType(item.optString("code"))) {
                    continue;
                }
                PayCategory<Object> category = new PayCategory<Object>(item.optString("code"));
                category.setName(item.optString("name"));
                List<String> types = new ArrayList<String>();
                JSONArray typeArray = item.optJSONArray("types");
                for (int j = 0; typeArray != null && j < typeArray.length(); j++) {
                    // optString turns non-string entries into their text form.
                    types.add(typeArray.optString(j));
                }
                category.setTypes(types);
                List<Double> values = new ArrayList<Double>();
                JSONArray valueArray = item.optJSONArray("values");
                for (int j = 0; valueArray != null && j < valueArray.length(); j++) {
                    // Entries that cannot be read as numbers become NaN, the optDouble default.
                    values.add(valueArray.optDouble(j));
                }
                category.setValues(values);
                JSONObject rule = item.optJSONObject("rule");
                // Only category "3" gets a rule. Each key of the rule object is a card type code
                // whose value goes to CardInfo.parse. Cards that fail to parse, or whose value is
                // not an object, are left out.
                if (PayCategory.TYPE_CODE_3.equals(category.getCategoryCode()) && rule != null) {
                    List<CardInfo> cards = new ArrayList<CardInfo>();
                    Iterator<String> keys = rule.keys();
                    while (keys.hasNext()) {
                        String typeCode = keys.next();
                        CardInfo card = CardInfo.parse(rule.optJSONObject(typeCode));
                        if (card != null) {
                            // The type code comes from the rule key, since CardInfo.parse does not
                            // read one.
                            card.setTypeCode(typeCode);
                            cards.add(card);
                        }
                    }
                    // A rule object with no usable cards still yields a holder with an empty list.
                    CardInfoHolder holder = new CardInfoHolder();
                    holder.setCardInfos(cards);
                    category.setRule(holder);
                }
                info.categories.add(category);
            }
            return info;
        }

        /**
         * Returns the live list, so callers that change it change this PayInfo.
         */
        public List<PayCategory> getCategories() {
            return categories;
        }
    }
}
