/*
 * Abstracts the network-availability test so callers can swap it. The built-in DEFAULT_CHECK
 * instance forwards each query to NetworkUtils.isAvailable with the given context.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;

/**
 * 网络链接检测
 */
public interface ConnectivityCheck {
    /** 默认实例 */
    ConnectivityCheck DEFAULT_CHECK = new ConnectivityCheck() {
        public boolean isAvailable(Context context) {
            return NetworkUtils.isAvailable(context);
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    };

    boolean isAvailable(Context context);
}
