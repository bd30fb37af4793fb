package cn.uc.paysdk.framework.common.event;

import android.os.Parcelable;

/**
 * 注册事件的监听
 */
public interface EventListener<E extends Parcelable> {

    /**
     * 事件开始
     *
     * @param e 事件
     */
    void onStart(E e);

    /**
     * 事件失败
     *
     * @param errorResult 错误结果
     */
    void onError(ErrorResult errorResult);

    /**
     * 事件触发的响应逻辑
     *
     * @param e 事件
     */
    void onEvent(E e);

}
