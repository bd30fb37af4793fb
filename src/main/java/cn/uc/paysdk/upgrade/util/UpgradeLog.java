package cn.uc.paysdk.upgrade.util;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;

/**
 * 升级日志打印
 *
 */
public class UpgradeLog {
	/**TAG*/
	private static final String TAG = "Upgrade";

	/**
	 * 打印INFO日志
	 * 
	 * @param tag
	 * @param content
	 *            内容
	 */
	public static void logInfo(String tag, String content) {
		Logger.info(tag, TAG, content);
	}

	/**
	 * 打印DEBUG日志
	 * 
	 * @param tag
	 * @param code
	 * 			错误码
	 * @param content
	 */
	public static void logDebug(String tag, int code, String content) {
		// The code is not passed on.
		Logger.debug(tag, TAG, content);
	}

	/**
	 * 打印ERROR日志
	 * 
	 * @param tag
	 * @param code
	 * 			错误码
	 * @param content
	 */
	public static void logError(String tag, int code, String content) {
		// Unlike info and debug, errors are reported with their code under the SDK's report
		// option.
		Logger.reportWithCode(tag, TAG, code, content,
                SdkState.gameId);
	}
}
