/*
 * Checks an authorization response and turns a failed one into a logged SDKError that carries the
 * server's code and message.
 */
package cn.uc.paysdk.core.data.pay;

import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.logger.Logs;

import org.json.JSONException;

/**
 * 处理授权请求的返回：未授权时抛出带服务端错误码的SDKError（4107 秘钥错误，-9 游戏ID错误）
 */
public class AuthResultHandler {

	private static final String TAG = "AuthResultHandler";

	public static void handle(String gameId, String json) throws JSONException, SDKError {
		PayResponse response = new PayResponse(json);
		if (!response.isSuccess()) {
			// A missing error_code becomes -1, so the thrown error always has a code.
			int code = response.getJson().optInt("error_code", -1);
			String msg = response.getJson().optString("error_msg");
			Logs.e(TAG, 6010, "授权失败:code=" + code + ";msg=" + msg, gameId);
			throw new SDKError(msg, code);
		}
	}
}
