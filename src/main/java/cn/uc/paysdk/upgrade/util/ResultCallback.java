package cn.uc.paysdk.upgrade.util;

/**
 * 结果回调
 * @param <T>   结果的类型
 */
public interface ResultCallback<T> {
    /**
     * 返回结果
     */
    void onResult(T result);

}
