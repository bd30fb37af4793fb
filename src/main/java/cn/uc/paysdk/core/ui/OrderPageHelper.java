/*
 * Keeps cashier flow state in static fields and writes page, input, click, ad and order events to
 * Logs. Callers set the shared counters and call recordPayType before showOrderResult reads them.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 收银台页面流程的统计
 */
public class OrderPageHelper {

    private static final String TAG = "OrderPage";

    /** 退出收银台的来源 */
    public static int exitFrom = 0;
    /** 当前支付步骤（0为从首页开始） */
    public static int stepIndex = 0;
    /** 结果页最后展示的状态 */
    public static int lastStatus = 0;
    /** 本次支付开始时间 */
    public static long startTime = 0;
    /** 用户选中、尚未下单的支付方式 */
    private static String pendingPayType;

    public static void trace(String step) {
        Logs.trace(TAG + ":" + step);
    }

    public static void reportPageShow(int pageNo) {
        Logs.a(TAG, "PageShow", "page=" + pageNo + "&step=" + stepIndex);
    }

    public static void reportPageHide(int pageNo) {
        Logs.a(TAG, "PageHide", "page=" + pageNo);
    }

    public static void notifyPopHidden(int pageNo) {
        Logs.a(TAG, "PopHide", "page=" + pageNo);
    }

    /**
     * 输入校验结果，只记录长度不记录内容
     */
    public static void reportInputCheck(boolean ok, String input, String field) {
        // Only the length is logged, and a null input counts as length 0.
        Logs.a(TAG, "InputCheck", "field=" + field + "&ok=" + ok + "&len=" + (input == null ? 0 : input.length()));
    }

    public static void reportConfirm() {
        Logs.a(TAG, "Confirm", "step=" + stepIndex);
    }

    public static void reportClick(String orderId, String amount, String payType, String key, String tool) {
        Logs.a(TAG, key, "order=" + orderId + "&amount=" + amount + "&payType=" + payType + "&tool=" + tool);
    }

    public static void recordPayType(String payType) {
        // The value is kept until resetOrderState and is included in the next showOrderResult log.
        pendingPayType = payType;
    }

    public static void resetOrderState() {
        // exitFrom and startTime are not reset here, so they keep the values from their last
        // assignment.
        stepIndex = 0;
        lastStatus = 0;
        pendingPayType = null;
    }

    public static void recordAdShow(String link) {
        Logs.a(TAG, "AdShow", "link=" + link);
    }

    public static void recordAdClick(String link) {
        Logs.a(TAG, "AdClick", "link=" + link);
    }

    /**
     * 下单结果
     */
    public static void showOrderResult(PayParam param, boolean ok, String tradeId, String extra, int code, String msg) {
        // Cost is now minus startTime. For example, startTime 1000 and now 4500 log cost=3500, but
        // if startTime was never set, the whole current epoch time is logged. A null param logs
        // order=null.
        Logs.a(TAG, "OrderResult", "order=" + (param == null ? null : param.getOrderId()) + "&ok=" + ok
                + "&trade=" + tradeId + "&code=" + code + "&msg=" + msg + "&payType=" + pendingPayType
                + "&cost=" + (System.currentTimeMillis() - startTime));
    }
}
