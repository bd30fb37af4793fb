/*
 * Sends core-initialization statistics through StatLogger, keeping one shared start time so the
 * success and plugin reports carry the elapsed milliseconds.
 */
package cn.uc.paysdk.core.commons;

public class CoreInitStats {
	/**
	 * Set only by onInitStart; if that was never called it stays 0, so the durations below become
	 * the raw current time.
	 */
	private static long startTime = 0L;
	public static void onInitStart() {
		startTime = System.currentTimeMillis();
		StatLogger.report("core_init_start", "", "", "","", "", "");
	}

	
	public static void onInitFail(int errorCode, String errorMsg) {
		StatLogger.report("core_init_fail", String.valueOf(errorCode), errorMsg,"", "", "", "");
	}

	
	public static void onInitSuccess() {
		long endTime=System.currentTimeMillis();
		StatLogger.report("core_init_suc", String.valueOf(endTime-startTime), "","", "", "", "");
	}
	
	public static void onAuthTime(long time) {
		StatLogger.report("core_init_auth_time", String.valueOf(time), "","", "", "", "");
	}
	
	public static void onPluginInit(String pluginSid) {
		long endTime=System.currentTimeMillis();
		StatLogger.report("init_suc", pluginSid, String.valueOf(endTime-startTime),"", "", "", "");
	}
}
