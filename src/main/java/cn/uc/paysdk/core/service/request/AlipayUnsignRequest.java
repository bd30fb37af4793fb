/*
 * Sends an unsign request for the current user and the order's game on a ThreadManager task, then
 * reports 0 or 1 to the callback.
 */
package cn.uc.paysdk.core.service.request;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;

import org.json.JSONObject;

/**
 * 支付宝快付解约
 */
public class AlipayUnsignRequest {
	public static final String ACTION_NAME = "cn.uc.paysdk.alipay.unsign";

	public interface Callback {
		/** code为0表示解约成功 */
		void onResult(int code);
	}

	public static void unsign(final PayParam payParam, final Callback callback) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				// Starts as failure, so an exception or a failed reply both give 1.
				int code = 1;
				try {
					JSONObject params = new JSONObject();
					params.put("user_id", SdkState.userId);
					params.put("game_id", payParam.getGameId());
					if (new PayResponse(ServiceClientHolder.getClient().request(ACTION_NAME, params)).isSuccess()) {
						code = 0;
					}
				} catch (Exception e) {
					Logs.d("AlipayUnsignRequest", "unsign error:" + e);
				}
				// Called exactly once, on the worker task itself rather than posted to the main
				// thread.
				callback.onResult(code);
			}
		});
	}
}
