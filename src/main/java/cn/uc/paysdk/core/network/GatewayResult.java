/*
 * Holds the outcome of one gateway call. errorCode 0 means success, and in Gateway only a
 * successful call carries the pay result as data.
 */
package cn.uc.paysdk.core.network;

/**
 * 网关请求结果。错误码：1无网络，2-4解析错误，5-6验签错误，7编码错误，8超时，9 IO错误，其他为服务端业务错误
 */
public class GatewayResult {
	private Object data;
	private int errorCode;
	private String errorMessage;

	public GatewayResult(Object data, int errorCode, String errorMessage) {
		this.data = data;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public Object getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
