/*
 * Static callback for native crashes. It logs the dump path at debug level and, only when the path
 * is non-null and non-empty, passes it to Logs.fn as a crash-type entry.
 */
package cn.uc.paysdk.core.crash;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * JNI崩溃之后，监听回调，记录错误日志的类
 * 
 */

public class JNICrashReporter {
    private static final String TAG = "JNICrashCallback";

    /**
     * JNI崩溃时的回调方法
     * @param dumpPath 崩溃转储文件路径
     */
    public static void reportNativeCrash(String dumpPath) {
        Logs.d(TAG, "" + dumpPath);

        if (!TextUtils.isEmpty(dumpPath)) {
            Logs.fn(dumpPath, SdkState.LOG_TYPE_CRASH);
        }
    }
}
