/*
 * Writes debug and error logs to Logcat only when DebugConfig reports that debugging is on; the
 * nested Logger forwards to the same checks.
 */
package cn.uc.paysdk.framework.common.dns2;

import android.util.Log;

import cn.uc.paysdk.lib.config.DebugConfig;

/**
 * HTTP-DNS 相关日志，仅在调试开启时输出
 */
public class DnsLogger {

	public static void debug(String tag, String msg) {
		if (DebugConfig.isDebugable()) {
			// String.valueOf turns a null message into "null" instead of passing null to Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		if (DebugConfig.isDebugable()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static class Logger {

		public static void log(String tag, String msg) {
			debug(tag, msg);
		}

		public static void logError(String tag, String msg) {
			error(tag, msg);
		}

		public static void logException(String tag, Throwable t) {
			if (DebugConfig.isDebugable()) {
				Log.e(tag, String.valueOf(t.getMessage()), t);
			}
		}
	}
}
