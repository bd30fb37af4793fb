/*
 * Marks init success in the core stats, then logs the init info under init_info with empty extra
 * fields.
 */
package cn.uc.paysdk.core.report.init;

import cn.uc.paysdk.core.commons.CoreInitStats;
import cn.uc.paysdk.core.commons.StatLogger;

/**
 * 初始化成功上报
 */
public class InitReporter {

	public static void report(String initInfo) {
		CoreInitStats.onInitSuccess();
		StatLogger.report("init_info", initInfo, "", "", "", "", "");
	}
}
