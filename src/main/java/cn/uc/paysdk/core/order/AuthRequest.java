/*
 * API request for the authorization action. setupRequest fixes the endpoint URL and action name.
 * parseResult hands the raw response to AuthResultHandler together with the current
 * SdkState.gameId, then returns it unchanged.
 */
package cn.uc.paysdk.core.order;

import cn.uc.paysdk.core.data.pay.AuthResultHandler;
import cn.uc.paysdk.core.network.ApiRequest;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;

import org.json.JSONException;

public class AuthRequest extends ApiRequest {
	/**
	 * The mode is kept in the inherited requestType field for ApiRequest to use.
	 */
	public AuthRequest(int reqMode) {
		requestType = reqMode;
	}

	@Override
	protected void setupRequest() {
		url = "https://paycenter.example/game/psdk/api.htm";
		actionName = "cn.uc.paysdk.pay.auth";
	}

	@Override
	protected String parseResult(String result) throws JSONException, SDKError {
		AuthResultHandler.handle(SdkState.gameId, result);
		return result;
	}
}
