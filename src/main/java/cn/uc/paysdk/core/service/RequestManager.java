/*
 * Wraps each request code in a PayResultQueryRequest and executes it on a ThreadManager task. The
 * reply or failure reaches the caller's callback from that same task.
 */
package cn.uc.paysdk.core.service;

import android.os.Bundle;

import cn.uc.paysdk.core.network.ApiRequest;
import cn.uc.paysdk.core.order.PayResultQueryRequest;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.threading.ThreadManager;

/**
 * 按请求码在后台线程发送请求，并把结果回调给调用者
 */
public class RequestManager {
	private static final RequestManager INSTANCE = new RequestManager();

	public interface Callback {
		void onRequestSuccess(ApiRequest request, String result);

		void onRequestError(ApiRequest request, String result, int returnCode, int err, String reason);
	}

	public static RequestManager getInstance() {
		return INSTANCE;
	}

	public void send(final int reqCode, final Bundle params, final Callback callback) {
		final ApiRequest request = new PayResultQueryRequest(reqCode, params);
		// The game id comes from the gameID key, and a null bundle gives a null id.
		final String gameId = params == null ? null : params.getString("gameID");
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// onRequestSuccess runs inside the try, so an exception it throws is reported
					// again through onRequestError.
					callback.onRequestSuccess(request, request.execute(gameId, null));
				} catch (SDKError e) {
					// err receives the request code. returnCode is the SDKError code, or -1 for
					// any other exception.
					callback.onRequestError(request, null, e.getCode(), reqCode, e.getMessage());
				} catch (Exception e) {
					callback.onRequestError(request, null, -1, reqCode, String.valueOf(e));
				}
			}
		});
	}
}
