/*
 * Parses one recharge-card type's configuration from JSON: its name, default value, list of
 * integer values, and an object of sub-cards keyed by numeric strings. parse builds the CardInfo
 * and its SubCardInfo entries. As a side effect it raises the static maxSubCardKey and
 * maxPassLength to the largest sub-card key and pass value seen. Those statics are shared across
 * all parses and are only ever raised here, so they hold the maximum over every configuration
 * parsed in the process.
 */
package cn.uc.paysdk.core.precheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡渠道配置信息
 *
 */
public class CardInfo {
    /**
     * Largest numeric sub-card key from any parse. It starts at 0, so zero or negative keys never
     * change it.
     */
    public static int maxSubCardKey = 0;
    /**
     * Largest entry in any sub-card's pass-value list from any parse; starts at 0.
     */
    public static int maxPassLength = 0;
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUES = "values";
    private static final String KEY_PASS_VALUES = "";
    private static final String KEY_SUB_CARDS = "cardNo";
    private static final String KEY_DEF_VALUE = "defValue";
    /**
     * Not read from JSON. PayResponse.PayInfo.parse sets it afterwards from the rule key that held
     * this card's object.
     */
    private String typeCode;
    private Integer defaultValue;
    private List<Integer> values;
    private String name;
    private List<SubCardInfo> subCards;

    public static CardInfo parse(JSONObject json) {
        CardInfo cardInfo = null;
        if (json == null) {
            return null;
        }
        cardInfo = new CardInfo();
        List<SubCardInfo> subInfos = new ArrayList<SubCardInfo>();
        cardInfo.setSubCards(subInfos);

        try {
            // optInt gives 0 when defValue is missing or not numeric, so defaultValue is never
            // null after parse.
            cardInfo.setDefaultValue(json.optInt(KEY_DEF_VALUE));

            // A missing name, values array or cardNo object throws JSONException, which the outer
            // catch turns into a null result.
            cardInfo.setName(json.getString(KEY_NAME));

            List<Integer> values = new ArrayList<Integer>();
            cardInfo.setValues(values);

            JSONArray arr = json.getJSONArray(KEY_VALUES);
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    Integer value = (Integer) arr.get(i);
                    values.add(value);
                }
            }

            JSONObject subCardsJson = json.getJSONObject(KEY_SUB_CARDS);
            if (subCardsJson != null) {
                Iterator<String> cardNums = subCardsJson.keys();
                while (cardNums.hasNext()) {
                    // A JSONException from one sub-card skips only that entry; the remaining
                    // sub-cards are still parsed.
                    try {
                        String cardNum = cardNums.next();
                        JSONObject subCardJson = subCardsJson.getJSONObject(cardNum);
                        SubCardInfo subCardInfo = SubCardInfo.parse(subCardJson);
                        if (subCardInfo != null) {
                            // The key comes from the JSON property name. For example, property
                            // "12" gives key 12 and raises maxSubCardKey to 12 if it was lower.
                            subCardInfo.key = Integer.parseInt(cardNum);
                            subInfos.add(subCardInfo);
                            if (subCardInfo.key > maxSubCardKey) {
                                maxSubCardKey = subCardInfo.key;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException outside the per-sub-card loop drops the whole CardInfo, even if
            // some sub-cards were already added.
            cardInfo = null;
        }
        return cardInfo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SubCardInfo> getSubCards() {
        return subCards;
    }

    public void setSubCards(List<SubCardInfo> subCards) {
        this.subCards = subCards;
    }

    /**
     * 充值卡子渠道封装对象
     *
     */
    public static class SubCardInfo {
        public String name;
        /**
         * Filled by CardInfo.parse from the JSON property name, not by SubCardInfo.parse.
         */
        public Integer key;
        public List<Integer> passValues;
        public List<Integer> values;

        /**
         * Unlike CardInfo.parse, this tolerates missing data through opt calls. An absent values
         * or pass array gives an empty list, and an absent name gives an empty string. Only a null
         * json returns null.
         */
        public static SubCardInfo parse(JSONObject json) throws JSONException {
            SubCardInfo subCardInfo = null;
            if (json == null)
                return null;

            subCardInfo = new SubCardInfo();
            subCardInfo.values = new ArrayList<Integer>();
            JSONArray arr = json.optJSONArray(KEY_VALUES);
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    Integer value = (Integer) arr.get(i);
                    subCardInfo.values.add(value);
                }
            }

            subCardInfo.name = json.optString(KEY_NAME);

            subCardInfo.passValues = new ArrayList<Integer>();
            arr = json.optJSONArray(KEY_PASS_VALUES);
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    Integer value = (Integer) arr.get(i);
                    subCardInfo.passValues.add(value);
                    // Each pass value feeds the shared maximum. For example, pass values [6, 8]
                    // with maxPassLength at 0 leave it at 8.
                    if (value > maxPassLength) {
                        maxPassLength = value;
                    }
                }
            }
            return subCardInfo;
        }
    }
}
