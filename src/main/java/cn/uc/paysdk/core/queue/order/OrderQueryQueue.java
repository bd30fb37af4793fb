/*
 * Each map entry becomes its own ThreadManager task, so trades are queried independently and in no
 * fixed order. A task queries until the trade is paid or the tries run out, and marks its order
 * JSON with isQuery true. It then calls the ResultCallback stored under callback and reports a
 * paid, canceled or not-paid code. query wraps one signed OrderQueryRequest and treats any failure
 * as unpaid.
 */
package cn.uc.paysdk.core.queue.order;

import cn.uc.paysdk.core.network.Gateway;
import cn.uc.paysdk.core.order.OrderQueryRequest;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.query.QueryResult;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;
import cn.uc.paysdk.upgrade.util.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交易查询队列：每个交易在后台轮询支付结果，查到已支付或次数用完后回调，并把结果交给游戏。
 * 用户取消时只查一次，未支付即按取消通知游戏。
 */
public class OrderQueryQueue {
	private static final String TAG = "OrderQueryQueue";
	private static final int MAX_TIMES = 3;
	private static final long INTERVAL = 1000L;

	public static void enqueue(HashMap<String, JSONObject> queryData, final String gameId, final boolean isCancel) {
		for (final Map.Entry<String, JSONObject> entry : queryData.entrySet()) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					QueryResult result = null;
					// A normal run makes at most 3 queries, with a 1000 ms sleep before the second
					// and third, about 2 seconds of waiting. A cancel makes one query.
					for (int i = 0; i < (isCancel ? 1 : MAX_TIMES); i++) {
						if (i > 0) {
							try {
								Thread.sleep(INTERVAL);
							} catch (InterruptedException e) {
								// Interruption stops polling but keeps the last result. The first
								// query runs before any sleep, so result is never null after the
								// loop.
								break;
							}
						}
						result = query(entry.getKey(), gameId);
						if (result.isSuccess()) {
							break;
						}
					}
					JSONObject order = entry.getValue();
					try {
						// isQuery is set before the callback runs. A missing or wrong-typed
						// callback is caught and only logged.
						order.put("isQuery", true);
						((ResultCallback<QueryResult>) order.get("callback")).onResult(result);
					} catch (Exception e) {
						Logs.d(TAG, "callback error:" + e);
					}
					// The report is sent even when the callback failed.
					int code = result.isSuccess() ? PayReporter.CODE_PAID
							: (isCancel ? PayReporter.CODE_CANCELED : PayReporter.CODE_NOT_PAID);
					PayReporter.reportResult(gameId, code, result.getErrorMsg());
				}
			});
		}
	}

	/**
	 * 查询一次交易，pay_result为"S"表示已支付
	 */
	private static QueryResult query(String tradeId, String gameId) {
		try {
			JSONObject params = new JSONObject();
			params.put("trade_id", tradeId);
			PayResponse response = new PayResponse(new OrderQueryRequest(1).execute(gameId, params));
			if (!response.isSuccess()) {
				return new QueryResult(false, response.getJson().optString("error_code"),
						response.getJson().optString("error_msg"));
			}
			// Uses the same signature check as order replies. A reply that fails it counts as
			// unpaid with code sign.
			if (!Gateway.verify(response)) {
				return new QueryResult(false, "sign", "invalid sign");
			}
			JSONObject data = new JSONObject(String.valueOf(response.getPayResult()));
			// Only the exact value S is paid. Any other value, empty included, is returned as
			// errorCode.
			boolean paid = "S".equals(data.optString(PayResponse.KEY_PAY_RESULT));
			return new QueryResult(paid, paid ? "" : data.optString(PayResponse.KEY_PAY_RESULT), paid ? "paid" : "not paid");
		} catch (Exception e) {
			Logs.d(TAG, "query " + tradeId + " error:" + e);
			return new QueryResult(false, "exception", String.valueOf(e));
		}
	}
}
