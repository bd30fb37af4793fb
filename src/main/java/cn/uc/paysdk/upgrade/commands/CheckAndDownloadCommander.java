/*
 * Runs the upgrade check at most once per process: the first CheckAndDownload call with a non-null
 * activity initialises SDK state, sets the log folder and starts an UpgradeChecker, while later
 * calls get an error through the listener.
 */
package cn.uc.paysdk.upgrade.commands;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.upgrade.check.UpgradeChecker;

import java.util.concurrent.atomic.AtomicInteger;

public class CheckAndDownloadCommander implements ICall {
	
	/**
	 * Static, so the once-only guard covers every instance; nothing here ever lowers it again.
	 */
	private static final AtomicInteger checkCount = new AtomicInteger(0);

	@Override
	public Bundle call(Commands apiName, Bundle data, Activity activity, SDKCallbackListener listener) {
		switch (apiName) {
		case CheckAndDownload:
			if (checkCount.get() == 0 && activity != null) {
				checkCount.getAndIncrement();
				SDKError errorResp = SdkState.init(activity, data);
				if (errorResp != null) {
					listener.onErrorResponse(errorResp);
				} else {
					//设置日志打印,默认logs
					Logger.loadLogFolder("logs");
					//检查升级
					new UpgradeChecker(activity, listener).check();
				}
			} else {
				listener.onErrorResponse(new SDKError("已经运行过检查升级流程!"));
			}
			break;
			
		default:
			break;
		}
		// Always null; results reach the caller only through the listener.
		return null;
	}

}
