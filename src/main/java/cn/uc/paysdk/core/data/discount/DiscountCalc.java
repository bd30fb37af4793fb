/*
 * Holds the current order's discount state in static fields: reductions and vouchers from the data
 * layer, the flattened allPrivileges list, the selected pay type and the picks made on the
 * discount page. choose is the core: calcDiscount, getPayAmount and getSelectedPrivileges all go
 * through it. hasPrivilege and getPrivileges read the order amount from the game's PayParam. Null
 * or non-numeric amounts parse as 0 and get no discount.
 */
package cn.uc.paysdk.core.data.discount;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠计算：按支付方式和订单金额选出立减与代金券
 * <p>
 * 立减取适用于该支付方式的最大一项；代金券取状态可用且达到门槛的最大一张。两者都有时，
 * 券可叠加则同时使用，否则取金额大的一项（相同取立减）。优惠页上为某支付方式点选的一项
 * 代替最优的。优惠总额不超过订单金额。
 */
public class DiscountCalc {

    /** 本单可见的全部优惠（立减+代金券） */
    public static List<Privilege> allPrivileges = new ArrayList<Privilege>();
    public static List<Voucher> vouchers = new ArrayList<Voucher>();
    /** 立减数据版本（预查询的timestamp） */
    public static long reduceVersion = 0;

    private static List<ReduceBean> reduceList = new ArrayList<ReduceBean>();
    private static String selectedPayType;
    /** 优惠页上点选的优惠，按支付方式 */
    private static Map<String, Privilege> choices = new HashMap<String, Privilege>();

    /**
     * allPrivileges is cleared in place rather than replaced, so holders of that list see it
     * empty. selectedPayType and reduceVersion are left untouched.
     */
    public static void reset() {
        reduceList = new ArrayList<ReduceBean>();
        vouchers = new ArrayList<Voucher>();
        allPrivileges.clear();
        choices.clear();
    }

    /**
     * 立减数据版本更新，清掉按旧数据做的选择
     */
    public static void refresh() {
        selectedPayType = null;
    }

    public static void clearCache() {
        allPrivileges.clear();
    }

    /**
     * 按本单可用的支付方式重建优惠列表，payTypes为null时不过滤
     */
    public static void loadFromPayInfo(String[] payTypes) {
        // The list is rebuilt from scratch each call: reductions that apply to at least one of the
        // given pay types come first, then every voucher, unfiltered.
        allPrivileges.clear();
        for (ReduceBean bean : reduceList) {
            if (bean.getPrivilege() != null && appliesToAny(bean, payTypes)) {
                allPrivileges.add(bean.getPrivilege());
            }
        }
        allPrivileges.addAll(vouchers);
    }

    private static boolean appliesToAny(ReduceBean bean, String[] payTypes) {
        if (payTypes == null) {
            return true;
        }
        for (String payType : payTypes) {
            if (bean.appliesTo(payType)) {
                return true;
            }
        }
        return false;
    }

    public static void setReduceList(List<ReduceBean> list) {
        // null is stored as an empty list, so the loops over reduceList never see null.
        reduceList = list == null ? new ArrayList<ReduceBean>() : list;
    }

    public static List<ReduceBean> getReduceList() {
        return reduceList;
    }

    /**
     * 适用于该支付方式的立减活动
     */
    public static List<ReduceBean> getReduceList(String payType) {
        List<ReduceBean> list = new ArrayList<ReduceBean>();
        for (ReduceBean bean : reduceList) {
            if (bean.getPrivilege() != null && bean.appliesTo(payType)) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * 该支付方式选用的立减：点选的那项，否则金额最大的；没有为null
     */
    public static Privilege getPrivilege(String payType) {
        Privilege best = null;
        for (ReduceBean bean : getReduceList(payType)) {
            // This is an identity comparison with the pick for this pay type. With no pick,
            // choices.get returns null, which never equals a reduction's privilege, so the largest
            // amount wins, and the strict > keeps the first of equal ones.
            if (bean.getPrivilege() == choices.get(payType)) {
                return bean.getPrivilege();
            }
            if (best == null || bean.getPrivilege().getAmount() > best.getAmount()) {
                best = bean.getPrivilege();
            }
        }
        return best;
    }

    private static Voucher getBestVoucher(double amount) {
        Voucher best = null;
        for (Voucher v : vouchers) {
            // isUsable decides whether a voucher's status and threshold allow it at this amount;
            // among equal amounts the first one found is kept.
            if (v.isUsable(amount) && (best == null || v.getAmount() > best.getAmount())) {
                best = v;
            }
        }
        return best;
    }

    /**
     * 该金额和支付方式下选用的优惠（立减在前）
     */
    public static List<Privilege> choose(String amount, String payType) {
        List<Privilege> chosen = new ArrayList<Privilege>();
        double amt = parse(amount);
        // Nothing is chosen for a zero, negative or unparsable amount, for example "abc" or null.
        if (amt <= 0) {
            return chosen;
        }
        Privilege reduce = getPrivilege(payType);
        Voucher voucher = getBestVoucher(amt);
        Privilege choice = choices.get(payType);
        // A picked voucher replaces the best one only if it is usable at this amount; otherwise
        // the best usable voucher stays.
        if (choice instanceof Voucher && ((Voucher) choice).isUsable(amt)) {
            voucher = (Voucher) choice;
        }
        // Only a non-stackable pair needs resolving. With a reduction of 5 and a voucher of 8 and
        // no pick, 8 > 5 drops the reduction. If the reduction was picked, the voucher is dropped
        // instead.
        if (reduce != null && voucher != null && !voucher.isStackable()) {
            // 点选的一项优先，都没点选时取金额大的
            if (choice == voucher || (choice != reduce && voucher.getAmount() > reduce.getAmount())) {
                reduce = null;
            } else {
                voucher = null;
            }
        }
        if (reduce != null) {
            chosen.add(reduce);
        }
        if (voucher != null) {
            chosen.add(voucher);
        }
        return chosen;
    }

    /**
     * 优惠金额，没有优惠为"0"
     */
    public static String calcDiscount(String amount, String payType) {
        double total = 0;
        for (Privilege p : choose(amount, payType)) {
            total += p.getAmount();
        }
        // For example, a reduction of 5 plus a stackable voucher of 8 on amount "10" totals 13,
        // which is capped to 10 and returned as "10.00".
        if (total <= 0) {
            return "0";
        }
        total = Math.min(total, parse(amount));
        return BigDecimal.valueOf(total).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 优惠后应付金额，不小于0
     */
    public static String getPayAmount(String amount, String payType) {
        BigDecimal pay = BigDecimal.valueOf(parse(amount)).subtract(new BigDecimal(calcDiscount(amount, payType)));
        // For "10" with a discount of "10.00", the pay amount is 0, giving "0.00". An amount of
        // "-3" gets no discount, so it would go negative, and it is raised to "0.00" here.
        if (pay.signum() < 0) {
            pay = BigDecimal.ZERO;
        }
        return pay.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 该支付方式有立减；withVoucher时可用的代金券也算
     */
    public static boolean hasPrivilege(String payType, boolean withVoucher) {
        // This uses the current order amount from PayParam rather than a passed amount; without a
        // PayParam the amount is 0.
        return getPrivilege(payType) != null || (withVoucher && getBestVoucher(currentAmount()) != null);
    }

    /**
     * 本单金额下可用的优惠
     */
    public static List<Privilege> getPrivileges() {
        double amt = currentAmount();
        List<Privilege> list = new ArrayList<Privilege>();
        for (Privilege p : allPrivileges) {
            // Reductions are always kept, while vouchers are kept only if usable at the current
            // amount.
            if (!(p instanceof Voucher) || ((Voucher) p).isUsable(amt)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * 当前选中支付方式下选用的优惠
     */
    public static List<Privilege> getSelectedPrivileges() {
        PayParam param = PayParamHolder.get(SdkState.gameId);
        return choose(param == null ? null : param.getAmount(), selectedPayType);
    }

    public static void selectPayType(String payType) {
        selectedPayType = payType;
    }

    /**
     * 为当前选中的支付方式选用该优惠（优惠页上点选一行）
     */
    public static void selectPrivilege(Privilege privilege) {
        // The pick is keyed by selectedPayType, which stays null until selectPayType runs and
        // again after refresh; HashMap accepts that null key.
        choices.put(selectedPayType, privilege);
    }

    public static boolean isDiscountAvailable() {
        return !getPrivileges().isEmpty();
    }

    private static double currentAmount() {
        PayParam param = PayParamHolder.get(SdkState.gameId);
        return param == null ? 0 : parse(param.getAmount());
    }

    private static double parse(String amount) {
        try {
            // The amount is trimmed before parsing, so " 12.5 " gives 12.5.
            return amount == null ? 0 : Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
