/*
 * Fixed catalogue of payment methods. Each constant ties the string code exchanged with the server
 * to a category and an optional sub-type. fromCode maps a code to its constant, and
 * Category.getCode gives the category code that PayMethodStore.findPayType compares. Several
 * constants share one category.
 */
package cn.uc.paysdk.core.enums;

/**
 * 支付方式：code为与服务端约定的支付方式编码
 */
public enum PayType {
    ALIPAY_207("207", Category.ALIPAY, null),
    ALIPAY_211("211", Category.ALIPAY, null), // 支付宝快捷支付
    ALIPAY_BANK("208", Category.BANK, null), // 支付宝网银
    HUABEI("209", Category.ALIPAY, null), // 花呗
    WECHAT("401", Category.WECHAT, "app"),
    NOW_WECHAT_SDK("402", Category.WECHAT, "sdk"),
    WECHAT_H5PAY("403", Category.WECHAT, "h5"),
    QQ_H5PAY("404", Category.OTHER, null),
    BANK("519", Category.BANK, null), // 银行卡
    UPOINTER_PAY_102("102", Category.UPOINT, null), // U点
    OPERATOR_CHINA_MOBILE("990", Category.OPERATOR, null),
    OPERATOR_CHINA_UNICOM("991", Category.OPERATOR, null),
    OPERATOR_CHINA_TELECOM("992", Category.OPERATOR, null),
    CARD_301_MOBILE("301", Category.CARD, null),
    CARD_302_UNICOM("302", Category.CARD, null),
    CARD_303_TELECOM("303", Category.CARD, null),
    CARD_PAY_UNIFY("300", Category.CARD, null), // 充值卡统一入口
    PURE_DISCOUNT("100", Category.DISCOUNT, null); // 纯优惠下单

    /**
     * 支付方式大类，code对应PayCategory的categoryCode
     */
    public enum Category {
        /**
         * Category codes are the strings "1" to "8" and are compared exactly by callers.
         */
        ALIPAY("1"), WECHAT("2"), CARD("3"), BANK("4"), OPERATOR("5"), UPOINT("6"), OTHER("7"), DISCOUNT("8");

        private final String code;

        Category(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private final String code;
    private final Category category;
    /**
     * Only the three WeChat constants set it, to "app", "sdk" or "h5"; all other constants hold
     * null.
     */
    private final String subType;

    PayType(String code, Category category, String subType) {
        this.code = code;
        this.category = category;
        this.subType = subType;
    }

    public String getCode() {
        return code;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * 需先展示红包页再下单的子类型，没有为null
     */
    public String getSubType() {
        return subType;
    }

    /**
     * 按编码查找，未知或null返回null
     */
    public static PayType fromCode(String code) {
        // Linear scan with an exact, case-sensitive match and no trimming, so " 207" returns null;
        // PayTypeChecker trims before calling.
        if (code != null) {
            for (PayType type : values()) {
                if (type.code.equals(code)) {
                    return type;
                }
            }
        }
        return null;
    }
}
