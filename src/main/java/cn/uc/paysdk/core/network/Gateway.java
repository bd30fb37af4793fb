/*
 * Sends an order request and checks the signature of a successful reply through
 * OrderService.verify before returning its pay result. Server refusals and every exception become
 * numbered GatewayResult codes instead of being thrown.
 */
package cn.uc.paysdk.core.network;

import cn.uc.paysdk.core.constant.ErrorCodeMapper;
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * 发送下单请求，校验返回的签名并把结果包装为{@link GatewayResult}
 */
public class Gateway {
	private static final String TAG = "Gateway";

	public static GatewayResult execute(String payType, String gameId, OrderRequest request) {
		try {
			PayResponse response = new PayResponse(request.execute(gameId, null));
			// A server-side failure maps its error_code through ErrorCodeMapper, so its code does
			// not come from the local codes used below.
			if (!response.isSuccess()) {
				String errorCode = response.getJson().optString("error_code");
				Logs.e(TAG, 6002, "payType:" + payType + ";errorCode:" + errorCode, gameId);
				return new GatewayResult(null, ErrorCodeMapper.toResultCode(errorCode),
						response.getJson().optString("error_msg"));
			}
			if (!verify(response)) {
				return new GatewayResult(null, 5, "invalid sign");
			}
			return new GatewayResult(response.getPayResult(), 0, "");
		} catch (SDKError e) {
			return new GatewayResult(null, 1, e.getMessage());
		} catch (JSONException e) {
			return new GatewayResult(null, 2, e.getMessage());
		} catch (UnsupportedEncodingException e) {
			return new GatewayResult(null, 7, e.getMessage());
		} catch (SocketTimeoutException e) {
			return new GatewayResult(null, 8, e.getMessage());
		} catch (IOException e) {
			return new GatewayResult(null, 9, e.getMessage());
		} catch (Exception e) {
			return new GatewayResult(null, 9, e.getMessage());
		}
	}

	/**
	 * 校验返回数据的签名，同{@link OrderService#verify}
	 */
	public static boolean verify(PayResponse response) {
		// The status, the secure mode and the string form of the pay result are checked against
		// the sign.
		return OrderService.verify(response.getStatus(), response.getSecureMode(), String.valueOf(response.getPayResult()),
				response.getSign());
	}
}
