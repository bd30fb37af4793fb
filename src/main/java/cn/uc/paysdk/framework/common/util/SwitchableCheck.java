/*
 * Wraps a replaceable ConnectivityCheck so the network test can be swapped at run time.
 * isAvailable forwards to the current proxy. Both the proxy and the shared static instance can be
 * replaced, and the instance starts out wrapping DEFAULT_CHECK.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;

/**
 * 网络链接检测
 */
public class SwitchableCheck implements ConnectivityCheck {

    public static SwitchableCheck getInstance() {
        return INSTANCE;
    }

    public static void setInstance(SwitchableCheck INSTANCE) {
        SwitchableCheck.INSTANCE = INSTANCE;
    }

    /** 默认实例 */
    private static SwitchableCheck INSTANCE = new SwitchableCheck(ConnectivityCheck.DEFAULT_CHECK);
    private ConnectivityCheck proxy;

    public ConnectivityCheck getProxy() {
        return proxy;
    }

    public void setProxy(ConnectivityCheck proxy) {
        this.proxy = proxy;
    }


    private SwitchableCheck(ConnectivityCheck proxy) {
        this.proxy = proxy;
    }

    public boolean isAvailable(Context context) {
        return proxy.isAvailable(context);
    }

}
