package cn.uc.paysdk.framework.common.event;

import android.os.Parcelable;

/**
 * 事件源，即所有事件发起者都要实现这个接口
 */
public interface EventSource<E extends Parcelable> {

    /**
     * 事件源名称
     */
    String getName();

    /**
     * 在事件源上增加监听器，监听器将会得到事件发生的通知
     * 如果该监听器已被添加 则不再重复添加
     *
     * @param listener
     */
    void addListener(EventListener<E> listener);

    /**
     * 删除监听器
     *
     * @param listener
     */
    void removeListener(EventListener<E> listener);

    /**
     * 触发事件
     *
     * @param e 事件
     */
    void dispatch(E e);

}
