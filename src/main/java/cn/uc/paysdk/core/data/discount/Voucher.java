/*
 * Voucher privilege whose usage rules are kept as raw strings. isUsable checks status and minimum
 * order amount against an order total, isStackable reads the stacking flag, and getDisplayText
 * builds the label.
 */
package cn.uc.paysdk.core.data.discount;

/**
 * 代金券（type 1），金额即券面值
 */
public class Voucher extends Privilege {

    private String last;
    private String minOrderAmount;
    private String status;
    private String superposition;

    public void setLast(String last) {
        this.last = last;
    }

    public void setMinOrderAmount(String minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuperposition(String superposition) {
        this.superposition = superposition;
    }

    /**
     * 可与立减叠加使用
     */
    public boolean isStackable() {
        // Only the exact string "1" allows stacking; null, empty or any other value means the
        // voucher cannot combine with a reduction.
        return "1".equals(superposition);
    }

    /**
     * 状态可用（空或"1"）且订单金额达到使用门槛
     */
    public boolean isUsable(double orderAmount) {
        // A null or empty status counts as usable; any non-empty value other than "1" rejects the
        // voucher before the amount is looked at.
        if (status != null && status.length() > 0 && !"1".equals(status)) {
            return false;
        }
        double min = 0;
        try {
            if (minOrderAmount != null && minOrderAmount.length() > 0) {
                min = Double.parseDouble(minOrderAmount);
            }
        } catch (NumberFormatException e) {
            // An unparsable threshold makes the voucher unusable rather than being treated as
            // zero.
            return false;
        }
        // Equal amounts pass: with minOrderAmount "50", an order of 50 is usable and 49.9 is not;
        // with no threshold any order of 0 or more passes.
        return orderAmount >= min;
    }

    public String getDisplayText() {
        // The amount prints as a Java double, so name "Coupon", amount 10 and an empty last give
        // "Coupon 10.0"; a non-empty last is appended after a space.
        return getName() + " " + getAmount() + (last == null || last.length() == 0 ? "" : " " + last);
    }
}
