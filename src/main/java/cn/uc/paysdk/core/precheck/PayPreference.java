/*
 * Holds payment-preference statistics from JSON: a recommended category plus four numeric factors
 * for last payment, chosen count, success and order reduction. parse returns null for a null
 * object and otherwise fills every field. A missing recommendation becomes an empty string, and a
 * missing or non-numeric factor becomes 0.
 */
package cn.uc.paysdk.core.precheck;

import org.json.JSONObject;

public class PayPreference {
    public static final String KEY_SORT_FACTOR = "sort_factor";
    public static final String KEY_PREFER_CTG = "prefer_ctg";
    public static final String KEY_LAST_PAY = "last_pay";
    public static final String KEY_PAY_CHOSEN = "pay_chosen";
    public static final String KEY_PAY_SUCCESS = "pay_success";
    public static final String KEY_ORDER_REDUCE = "order_reduce";

    /**
     * Read from prefer_ctg, not from a key named after the field.
     */
    private String sysRecommend;
    private double lastPay;
    private double payChosen;
    private double paySuccess;
    private double reduceOrder;

    public String getSysRecommend() {
        return sysRecommend;
    }

    public void setSysRecommend(String sysRecommend) {
        this.sysRecommend = sysRecommend;
    }

    public double getLastPay() {
        return lastPay;
    }

    public void setLastPay(double lastPay) {
        this.lastPay = lastPay;
    }

    public double getPayChosen() {
        return payChosen;
    }

    public void setPayChosen(double payChosen) {
        this.payChosen = payChosen;
    }

    public double getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(double paySuccess) {
        this.paySuccess = paySuccess;
    }

    public double getReduceOrder() {
        return reduceOrder;
    }

    public void setReduceOrder(double reduceOrd) {
        this.reduceOrder = reduceOrd;
    }

    public static PayPreference parse(JSONObject json) {
        PayPreference orderStatistics = null;
        if (json != null) {
            orderStatistics = new PayPreference();
            orderStatistics.setSysRecommend(json.optString(KEY_PREFER_CTG));
            // optDouble also converts numeric strings, so both 2.5 and "2.5" give 2.5, while "abc"
            // falls back to 0.
            orderStatistics.setLastPay(json.optDouble(KEY_LAST_PAY, 0));
            orderStatistics.setPayChosen(json.optDouble(KEY_PAY_CHOSEN, 0));
            orderStatistics.setPaySuccess(json.optDouble(KEY_PAY_SUCCESS, 0));
            orderStatistics.setReduceOrder(json.optDouble(KEY_ORDER_REDUCE, 0));
        }
        return orderStatistics;
    }
}
