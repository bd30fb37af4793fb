/*
 * Logs a pay result and hands it to the game's pay listener on the main handler. The two failure
 * helpers funnel into reportResult with CODE_FAILED.
 */
package cn.uc.paysdk.core.stat.report;

import android.content.Context;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.config2.GameStore;

/**
 * 把支付的结果交给游戏的支付回调（在主线程）。
 * 结果码：0已支付（onSuccessful），1未支付，2失败，3会话失效，4用户取消（onErrorResponse）
 */
public class PayReporter {
	public static final int CODE_PAID = 0;
	public static final int CODE_NOT_PAID = 1;
	public static final int CODE_FAILED = 2;
	public static final int CODE_CANCELED = 4;
	/** 支付结果的Response类型 */
	public static final int RESPONSE_TYPE_PAY = 101;

	public static void reportResult(String gameId, final int code, final String msg) {
		// Logging comes before the listener lookup, so results are logged even when no listener is
		// registered.
		Logger.reportWithCode("PayReporter", "pay_result", code, msg, gameId);
		final SDKCallbackListener listener = UCCallbackListenersSets.getPayListener(gameId);
		if (listener == null) {
			return;
		}
		// Posting means the listener always runs on the main thread, whatever thread reported, and
		// only after this method returns.
		GameStore.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (code == CODE_PAID) {
					Response response = new Response();
					response.setType(RESPONSE_TYPE_PAY);
					listener.onSuccessful(code, response);
				} else {
					listener.onErrorResponse(new SDKError(msg, code));
				}
			}
		});
	}

	/**
	 * 下单失败
	 */
	public static void reportFailure(String gameId, Context context, String reason, String detail) {
		Logger.failWithReason("pay.order", reason + ";" + detail, gameId);
		// A null reason becomes "order failed" for the listener, while the log line still gets
		// "null;" followed by the detail.
		reportResult(gameId, CODE_FAILED, reason == null ? "order failed" : reason);
	}

	/**
	 * 某支付方式下单失败
	 */
	public static void reportOrderFailure(String gameId, String payType, String reason, String detail) {
		// For example, payType "x", reason "timeout" and detail "d" log "timeout;payType=x;d" and
		// report code 2 with the message "timeout".
		reportFailure(gameId, null, reason, "payType=" + payType + ";" + detail);
	}
}
