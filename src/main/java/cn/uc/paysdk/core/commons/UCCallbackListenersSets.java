/*
 * Keeps init, pay and exit callback listeners in three static maps keyed by authKey, and delivers
 * init results to the registered init listener on the main handler. Setters replace any earlier
 * listener for the same key.
 */
package cn.uc.paysdk.core.commons;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCallbackListenersSets {

	private static final String TAG = "UCCallbackListenersSets";
	
	// 初始化、支付、退出的回调集合
	private static Map<String, SDKCallbackListener> initListeners = new ConcurrentHashMap<String, SDKCallbackListener>();
	private static Map<String, SDKCallbackListener> payListeners = new ConcurrentHashMap<String, SDKCallbackListener>();
	private static Map<String, SDKCallbackListener> exitListeners = new ConcurrentHashMap<String, SDKCallbackListener>();

	public static void callbackInitResult(final String authKey, final int initResultCode,
			final String initResultMsg) {
		// The listener is looked up only when the posted task runs, so one registered after this
		// call but before the task runs still receives the result.
		GameStore.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (initListeners == null) {
					return;
				}
				long now = System.currentTimeMillis();
				long timecost = now - GameStore.timestamp;

				// Codes 1 and 4113 both count as success and reach the listener as code 1 with a
				// type-100 Response; any other code goes to onErrorResponse with the given message
				// and code.
				if (initResultCode == 1 || initResultCode == 4113) {
					Logger.succeedTiming("init",timecost,authKey);

					Response response = new Response();
					response.setType(100);
					try {
						if(initListeners.get(authKey)!=null){
							initListeners.get(authKey).onSuccessful(1,
									response);
						}
					} catch (Exception e) {
						Logs.w(TAG, 6013, "CP APP Cause Err:"
								+ e.getMessage() + " when INIT SUCCESS on callback");
					}

					Logs.d(TAG, "Init Success");
				} else {
					Logger.endTiming("init", timecost,authKey);

					if (initListeners.get(authKey) != null) {
						initListeners.get(authKey).onErrorResponse(
								new SDKError(initResultMsg, initResultCode));
					}
				}
			}
		});
	}

	public static void setInitListener(String authKey, SDKCallbackListener listener) {
		// Locking the map keeps the check, remove and put of concurrent setters from interleaving;
		// a null authKey or listener makes ConcurrentHashMap throw NullPointerException.
		synchronized (initListeners) {
			if(initListeners.containsKey(authKey)){
				initListeners.remove(authKey);
			}
			initListeners.put(authKey, listener);
		}
	}

	public static void setPayListener(String authKey, SDKCallbackListener listener) {
		synchronized (payListeners) {
			if(payListeners.containsKey(authKey)){
				payListeners.remove(authKey);
			}
			payListeners.put(authKey, listener);
		}
	}

	public static void setExitListener(String authKey, SDKCallbackListener listener) {
		synchronized (exitListeners) {
			if(exitListeners.containsKey(authKey)){
				exitListeners.remove(authKey);
			}
			exitListeners.put(authKey, listener);
		}
	}

	public static SDKCallbackListener getInitListener(String authKey) {
		// Returns null for an unknown key, and a null authKey throws NullPointerException.
		return initListeners.containsKey(authKey)?initListeners.get(authKey):null;
	}
	
	public static SDKCallbackListener getPayListener(String authKey) {
		return payListeners.containsKey(authKey)?payListeners.get(authKey):null;
	}
	
	public static SDKCallbackListener getExitListener(String authKey) {
		return exitListeners.containsKey(authKey)?exitListeners.get(authKey):null;
	}
}
