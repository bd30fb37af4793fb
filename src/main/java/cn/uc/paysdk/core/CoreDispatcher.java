/*
 * Routes the shell's three commands. CheckAndDownload goes to a single commander, Init registers
 * the listener under the game id and runs InitController on a worker thread, and Pay goes to the
 * PayCtrl singleton. The class is an eager singleton, so the callback listener the game sets is
 * shared by every caller of getInstance. Only CheckAndDownload returns a result; every other path
 * returns null.
 */
package cn.uc.paysdk.core;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.core.commons.CoreInitStats;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.init.InitController;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.threading.ThreadManager;
import cn.uc.paysdk.upgrade.commands.CheckAndDownloadCommander;

/**
 * 核心命令入口：把壳的命令分发给检查升级、初始化和支付，并持有壳的回调（打开SDK界面的Intent经它交给壳）。
 */
public class CoreDispatcher implements ICall {

	private static final CoreDispatcher INSTANCE = new CoreDispatcher();

	private final CheckAndDownloadCommander checkCommander = new CheckAndDownloadCommander();

	private CallbackListener<?, Bundle> callbackListener;

	public static CoreDispatcher getInstance() {
		return INSTANCE;
	}

	public CallbackListener<?, Bundle> getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(CallbackListener<?, Bundle> listener) {
		this.callbackListener = listener;
	}

	@Override
	public Bundle call(Commands apiName, final Bundle data, final Activity activity, SDKCallbackListener listener) {
		switch (apiName) {
		case CheckAndDownload:
			return checkCommander.call(apiName, data, activity, listener);
		case Init:
			final String gameId = data.getString("game_id");
			// The listener is registered before the worker starts, so both a success and the
			// failure path below can find it by game id.
			UCCallbackListenersSets.setInitListener(gameId, listener);
			GameStore.timestamp = System.currentTimeMillis();
			CoreInitStats.onInitStart();
			// 初始化含网络请求，放到工作线程；结果由UCCallbackListenersSets回到主线程
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					try {
						InitController.init(activity, data);
					} catch (Exception e) {
						// Any Exception from init becomes an init failure with code 0, reported
						// both to the stats and to the stored listener.
						CoreInitStats.onInitFail(0, e.toString());
						UCCallbackListenersSets.callbackInitResult(gameId, 0, "初始化失败:" + e);
					}
				}
			});
			break;
		case Pay:
			PayCtrl.getInstance().startPay(activity, data, listener);
			break;
		default:
			break;
		}
		return null;
	}
}
