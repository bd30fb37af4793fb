package cn.uc.paysdk.core.network;

import android.text.TextUtils;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;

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

	public void putParams(JSONObject jsonObject) throws JSONException {
		if (!TextUtils.isEmpty(payParam.getOrderId())) {
			jsonObject.put("order_id", payParam.getOrderId());
		}
		jsonObject.put("user_id", SdkState.userId);
		jsonObject.put("order_amt", payParam.getAmount());
		if (!TextUtils.isEmpty(payParam.getNotifyUrl())) {
			jsonObject.put("notify_url", payParam.getNotifyUrl());
		}
		if (!TextUtils.isEmpty(payParam.getAttachInfo())) {
			jsonObject.put("attach_info", payParam.getAttachInfo());
		}
		jsonObject.put("scene", TextUtils.isEmpty(payParam.getScene()) ? "1" : payParam.getScene());
		jsonObject.put("buy_detail", payParam.getBuyDetail());
	}

	@Override
	protected void setupRequest() {
		actionName = getActionName();
	}

	@Override
	protected void putExtraParams(String gameId) {
		try {
			putParams(requestParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String parseResult(String result) throws JSONException, SDKError {
		return result;
	}
}
