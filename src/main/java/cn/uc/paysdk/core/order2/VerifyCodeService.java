/*
 * Submits the SMS code for the current trade on a ThreadManager task. When the server accepts it,
 * the trade is queued in OrderQueryQueue, whose callback later delivers 0 or 1 to the same
 * handler. A refusal delivers the mapped result code, and an exception delivers ErrorResult 10.
 */
package cn.uc.paysdk.core.order2;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.constant.ErrorCodeMapper;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.query.QueryResult;
import cn.uc.paysdk.core.queue.order.OrderQueryQueue;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;
import cn.uc.paysdk.upgrade.util.ResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 短信验证码校验：校验通过后查询交易，结果0为已支付、1为未支付；4为验证码错误，12为会话失效
 */
public class VerifyCodeService {
	private static final String TAG = "VerifyCodeService";
	private final String name;
	/**
	 * Set through setVerifyCode before verify and read once per verify call.
	 */
	private String verifyCode;

	public VerifyCodeService(String name) {
		this.name = name;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void verify(final EventHandler handler) {
		final PayParam payParam = PayParamHolder.get(SdkState.gameId);
		// Both values are read on the calling thread, so a code set after verify returns does not
		// change the request already sent.
		final String code = verifyCode;
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("trade_id", payParam.getOrderId());
					params.put("verify_code", code);
					PayResponse response = new PayResponse(ServiceClientHolder.getClient().request(name, params));
					if (response.isSuccess()) {
						queryTrade(payParam.getOrderId(), payParam.getGameId(), handler);
						return;
					}
					int resultCode = ErrorCodeMapper.toResultCode(response.getJson().optString("error_code"));
					String msg = response.getJson().optString("error_msg");
					// Codes 4 and 12 go to the handler without a pay result report; every other
					// refusal is reported first.
					if (resultCode != 4 && resultCode != 12) {
						PayReporter.reportResult(payParam.getGameId(), resultCode, msg);
					}
					handler.onEvent(new Result(resultCode, msg));
				} catch (Exception e) {
					Logs.d(TAG, "verify error:" + e);
					PayReporter.reportFailure(payParam.getGameId(), SdkState.context, String.valueOf(e), "verify");
					// Any exception, including one from enqueueing the query, ends as ErrorResult
					// 10 after a failure report.
					handler.onEvent(new ErrorResult(10, "验证失败"));
				}
			}
		});
	}

	private void queryTrade(String tradeId, String gameId, final EventHandler handler) throws Exception {
		JSONObject order = new JSONObject();
		// isQuery starts false, and OrderQueryQueue sets it to true before calling the callback.
		order.put("isQuery", false);
		order.put("callback", new ResultCallback<QueryResult>() {
			@Override
			public void onResult(QueryResult result) {
				// Paid maps to 0 and anything else to 1, carrying the query's message.
				handler.onEvent(new Result(result.isSuccess() ? 0 : 1, result.getErrorMsg()));
			}
		});
		HashMap<String, JSONObject> queryData = new HashMap<String, JSONObject>();
		queryData.put(tradeId, order);
		// Passing false as the cancel flag makes the queue poll up to three times, about a second
		// apart.
		OrderQueryQueue.enqueue(queryData, gameId, false);
	}
}
