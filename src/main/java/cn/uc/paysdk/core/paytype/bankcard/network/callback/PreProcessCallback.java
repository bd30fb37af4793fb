package cn.uc.paysdk.core.paytype.bankcard.network.callback;

/**
 * 预处理请求的回调
 */
public interface PreProcessCallback {
}
