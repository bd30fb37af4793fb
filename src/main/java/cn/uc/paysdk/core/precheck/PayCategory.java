/*
 * Holds one payment category from the channel configuration: its code, display name, pay types,
 * amount values, and a rule object whose type depends on the category. PayResponse stores a
 * CardInfoHolder for code "3". The static helpers check whether a type code is a number from 1 to
 * 8 and whether a PayType belongs to the Alipay category.
 */
package cn.uc.paysdk.core.precheck;

import android.text.TextUtils;

import cn.uc.paysdk.core.enums.PayType;

import java.util.List;

/**
 * 通道配置信息
 *
 */
public class PayCategory<T> {

    public static final String TYPE_CODE_1 = "1";
    public static final String TYPE_CODE_2 = "2";
    public static final String TYPE_CODE_3 = "3";
    public static final String TYPE_CODE_4 = "4";
    public static final String TYPE_CODE_5 = "5";
    public static final String TYPE_CODE_6 = "6";
    public static final String TYPE_CODE_7 = "7";
    public static final String TYPE_CODE_8 = "8";

    /**
     * These share their values with TYPE_CODE_1, 3 and 5, so equals comparisons cannot tell the
     * two sets apart.
     */
    public static final String TYPE_CODE_1_B = "1";
    public static final String TYPE_CODE_3_B = "3";
    public static final String TYPE_CODE_5_B = "5";

    public static final int TYPE_INT_1 = 1;
    public static final int TYPE_INT_2 = 2;

    private String name;
    private List<Double> values;
    private List<String> types;
    private String categoryCode;
    /**
     * PayResponse.PayInfo.parse sets this only for code "3"; for other categories it stays null
     * there.
     */
    private T rule;

    public PayCategory(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * Accepts only text that parses as an integer from 1 to 8. For example, "8" passes, while "9",
     * "0", "abc", null and " 3" fail, since parseInt does not trim spaces.
     */
    public static boolean isValidType(String typeCode) {
        if (!TextUtils.isEmpty(typeCode)) {
            try {
                int type = Integer.parseInt(typeCode);
                if (type > 0 && type < 9) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /**
     * 是否支付宝类支付方式，null返回false
     */
    public static boolean isAlipay(PayType payType) {
        // Returns false for null instead of throwing, so callers can pass an unresolved type
        // directly.
        return payType != null && payType.getCategory() == PayType.Category.ALIPAY;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public T getRule() {
        return rule;
    }

    public void setRule(T categoryRule) {
        rule = categoryRule;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PayCategory").append("{");
        // Only name and code are printed, and a null shows as the text null.
        sb.append("name='").append(name == null ? "null" : name).append('\'');
        sb.append(", categoryCode='").append(categoryCode == null ? "null" : categoryCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
