/*
 * Reports the start of a card removal, then whether it succeeded.
 */
package cn.uc.paysdk.core.paytype.bankcard.network.callback;

/**
 * 删除银行卡的过程回调
 */
public interface RemoveCardListener {
    void onRemoveStart();

    void onRemoveResult(boolean success);
}
