/*
 * Writes a debug line to logcat only while SdkState.debugMode is set, and logs a null message as
 * the text null.
 */
package cn.uc.paysdk.framework.common.util.debug.log;

import android.util.Log;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 调试日志, 仅调试模式下输出到logcat
 */
public class DebugLog {

	public static void debug(String tag, String msg) {
		if (SdkState.debugMode) {
			Log.d(tag, msg == null ? "null" : msg);
		}
	}
}
