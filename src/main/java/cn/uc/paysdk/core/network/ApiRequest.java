/*
 * Template for one service call. execute fixes the action name, fills the parameter object, sends
 * it through the shared service client and hands the raw reply to the subclass parser.
 */
package cn.uc.paysdk.core.network;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求的基类：子类在setupRequest中设置服务名，在putExtraParams中补充参数，在parseResult中处理返回
 */
public abstract class ApiRequest {
	protected int requestType;
	protected String actionName;
	protected String url;
	protected int processType;
	protected JSONObject requestParams;

	protected abstract void setupRequest();

	protected abstract String parseResult(String result) throws JSONException, SDKError;

	/**
	 * 补充请求参数，子类覆盖
	 */
	protected void putExtraParams(String gameId) {
	}

	/**
	 * 发送请求，返回parseResult处理后的结果
	 *
	 * @param params 请求参数，可为null
	 */
	public String execute(String gameId, JSONObject params) throws Exception {
		// setupRequest runs first so actionName is set before sending. requestParams is assigned
		// before putExtraParams because subclasses write into it. A caller's object is filled in
		// place.
		setupRequest();
		requestParams = params == null ? new JSONObject() : params;
		putExtraParams(gameId);
		return parseResult(ServiceClientHolder.getClient().request(actionName, requestParams));
	}
}
