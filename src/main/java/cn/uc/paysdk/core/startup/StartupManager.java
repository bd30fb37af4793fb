/*
 * Starts crash capture and block monitoring once per process through a shared singleton, reading
 * SdkState.context, which must be set before start is called.
 */
package cn.uc.paysdk.core.startup;

import cn.uc.paysdk.core.crash.CrashHandler;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.a.BlockMonitor;

/**
 * 启动SDK在后台运行的部分：崩溃捕获、卡顿监控
 */
public class StartupManager {

	private static final StartupManager INSTANCE = new StartupManager();

	private boolean started = false;

	public static StartupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 只启动一次
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		// The flag is set before the init calls, so a failing init is not retried on the next
		// start.
		started = true;
		CrashHandler.getInstance().init(SdkState.context);
		new BlockMonitor(SdkState.context).start();
	}
}
