/*
 * Callback types for bank card calls. BankCardUnbindRequest calls onResult, then onFinish, on the
 * main thread.
 */
package cn.uc.paysdk.core.paytype.bankcard.network;

/**
 * 银行卡接口回调
 */
public class BankCardApi {

    /**
     * 解绑结果
     */
    public interface UnbindCallback {
        void onResult(boolean success);

        void onFinish();
    }
}
