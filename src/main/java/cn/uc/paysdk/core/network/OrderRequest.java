/*
 * Base for order requests: the subclass supplies the action name. Before sending, the shared order
 * fields built from PayParam are merged into the request parameters.
 */
package cn.uc.paysdk.core.network;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单请求：子类给出服务名和各自的参数，公共的订单字段由putParams加入
 */
public abstract class OrderRequest extends ApiRequest {
	protected PayParam payParam;

	public OrderRequest(PayParam payParam) {
		this.payParam = payParam;
	}

	public abstract String getActionName();

	/**
	 * 加入{@link OrderService#buildOrderParams}的订单字段（含优惠），子类已放的字段不覆盖
	 */
	public void putParams(JSONObject jsonObject) throws JSONException {
		JSONObject order = OrderService.buildOrderParams(payParam);
		// Keys already present win. If the caller put pay_type and the built fields also hold
		// pay_type, the caller's value stays.
		for (Iterator<String> keys = order.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!jsonObject.has(key)) {
				jsonObject.put(key, order.get(key));
			}
		}
	}

	@Override
	protected void setupRequest() {
		actionName = getActionName();
	}

	@Override
	protected void putExtraParams(String gameId) {
		try {
			// A JSON failure is only printed, so the request still goes out with whatever fields
			// were merged so far.
			putParams(requestParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String parseResult(String result) throws JSONException, SDKError {
		// The raw reply is returned unparsed, and Gateway wraps it in a PayResponse itself.
		return result;
	}
}
