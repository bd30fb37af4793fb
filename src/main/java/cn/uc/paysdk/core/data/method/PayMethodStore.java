/*
 * Holds the payment methods usable for the current order in static state shared across the SDK and
 * answers questions about them. Until setMethods is called, getPayTypes returns an empty list and
 * the finders return null. lastPayType, written by savePayType, steers findPayType toward the
 * user's previous choice. applyPayParam copies the codes into a PayParam as one comma-joined
 * string, and getUpointerCode compares cached U-point account data with the discounted order
 * amount.
 */
package cn.uc.paysdk.core.data.method;

import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.precheck.PreProcessInfo;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.config2.GameStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 本单可用的支付方式
 */
public class PayMethodStore {

    /** U点可用 */
    public static final int UPOINT_OK = 0;
    /** 没有U点信息 */
    public static final int UPOINT_NO_INFO = 1;
    /** U点账户状态不可用 */
    public static final int UPOINT_DISABLED = 2;
    /** U点余额不足 */
    public static final int UPOINT_NOT_ENOUGH = 3;

    /**
     * Null until setMethods is called; the list is kept by reference, so later changes the caller
     * makes to it are seen here.
     */
    private static List<PayType> methods;

    /** 服务端下发的支付方式列表 */
    public static String payTypeList = "";
    /** 上次使用（或用户选择）的支付方式编码 */
    public static String lastPayType;
    public static boolean canUseHuabei = false;

    public static List<PayType> getMethods() {
        return methods;
    }

    public static void setMethods(List<PayType> list) {
        methods = list;
    }

    /**
     * 可用支付方式的编码
     */
    public static List<String> getPayTypes() {
        List<String> codes = new ArrayList<String>();
        if (methods != null) {
            for (PayType type : methods) {
                codes.add(type.getCode());
            }
        }
        return codes;
    }

    /**
     * Comma-joins without spaces, e.g. ["207","401"] gives "207,401"; a null or empty list gives
     * an empty string.
     */
    public static String join(List<String> codes) {
        StringBuilder sb = new StringBuilder();
        if (codes != null) {
            for (String code : codes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(code);
            }
        }
        return sb.toString();
    }

    /**
     * 把可用支付方式写入支付参数
     */
    public static void applyPayParam(PayParam param) {
        if (param != null) {
            param.setPayTypes(join(getPayTypes()));
        }
    }

    /**
     * 该支付方式能否自己下全额优惠（应付0元）的单；不能的改用纯优惠下单，目前只有纯优惠本身可以
     */
    public static boolean supportsPureDiscount(String code) {
        // Only code "100" returns true; null or any other code returns false, since equals is
        // called on the constant's code.
        return PayType.PURE_DISCOUNT.getCode().equals(code);
    }

    /**
     * 记住用户选择的支付方式
     */
    public static void savePayType(String code) {
        lastPayType = code;
    }

    /**
     * 是否有支付方式享有立减
     */
    public static boolean hasReduce(String[] codes) {
        // True as soon as one code has a privilege from DiscountCalc; a null or empty array gives
        // false.
        if (codes != null) {
            for (String code : codes) {
                if (DiscountCalc.getPrivilege(code) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 该类别的可用支付方式：优先上次使用的，其次列表中第一个
     */
    public static PayType findPayType(String categoryCode) {
        // Scans the whole category before falling back. With methods [207, 211] in category "1"
        // and lastPayType "211", 211 is returned. If lastPayType is unset or not in the category,
        // the first match, 207, is returned.
        PayType found = null;
        if (methods != null) {
            for (PayType type : methods) {
                if (type.getCategory().getCode().equals(categoryCode)) {
                    if (type.getCode().equals(lastPayType)) {
                        return type;
                    }
                    if (found == null) {
                        found = type;
                    }
                }
            }
        }
        return found;
    }

    /**
     * 唯一的可用支付方式是运营商短代时返回它，否则null
     */
    public static PayType getSmsPayType() {
        // Requires exactly one method, and it must be an operator type; two operator methods or
        // none give null.
        if (methods != null && methods.size() == 1
                && methods.get(0).getCategory() == PayType.Category.OPERATOR) {
            return methods.get(0);
        }
        return null;
    }

    /**
     * U点状态，见UPOINT_*
     */
    public static int getUpointerCode() {
        // Reads the U-point data cached for the current game; a missing entry, or one of another
        // type, counts as no information.
        Object info = GameStore.getParcelable(SdkState.gameId, GameStore.UPAY_INFO_KEY);
        if (!(info instanceof PreProcessInfo.UPayInfo)) {
            return UPOINT_NO_INFO;
        }
        PreProcessInfo.UPayInfo upay = (PreProcessInfo.UPayInfo) info;
        // The status must be exactly "1" before the balance is compared.
        if (!"1".equals(upay.status)) {
            return UPOINT_DISABLED;
        }
        PayParam param = PayParamHolder.get(SdkState.gameId);
        double amount = 0;
        try {
            // Compares against the discounted payable amount for U-point code 102, not the raw
            // order amount. Any exception here, such as a missing PayParam or an unparsable
            // amount, is reported as no information.
            amount = Double.parseDouble(DiscountCalc.getPayAmount(param.getAmount(), PayType.UPOINTER_PAY_102.getCode()));
        } catch (Exception e) {
            return UPOINT_NO_INFO;
        }
        // A balance equal to the amount is enough: balance 10 against amount 10 gives UPOINT_OK,
        // and 9.99 gives UPOINT_NOT_ENOUGH.
        return upay.balance < amount ? UPOINT_NOT_ENOUGH : UPOINT_OK;
    }
}
