/*
 * Checks the game's authorization by sending an auth request. Server refusals map to their codes,
 * and each check records how long it took.
 */
package cn.uc.paysdk.core.order2;

import cn.uc.paysdk.core.commons.CoreInitStats;
import cn.uc.paysdk.core.order.AuthRequest;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;

/**
 * 授权服务：向服务器校验游戏的授权（游戏ID、秘钥与会话）
 */
public class SessionService {

	/** 网络异常，见ServiceClientImpl */
	private static final int NETWORK_ERROR = -257;

	/**
	 * @return 1 已授权；其他为服务端返回的错误码（4107、-9 秘钥或游戏ID错误，3 会话无效）；请求失败时为SDKError的错误码或-256
	 */
	public int getAuthResult() {
		try {
			return queryStatus();
		} catch (SDKError e) {
			return e.getCode();
		} catch (Exception e) {
			// Any failure other than SDKError, such as a runtime exception, becomes -256.
			return -256;
		}
	}

	/**
	 * @return 1 已授权；其他为服务端返回的错误码
	 * @throws Exception 网络或解析失败
	 */
	public int queryStatus() throws Exception {
		long start = System.currentTimeMillis();
		try {
			new AuthRequest(0).execute(SdkState.gameId, null);
			return 1;
		} catch (SDKError e) {
			// Network failure is rethrown, so getAuthResult reports -257 through the SDKError
			// code. Other refusals are returned as the status.
			if (e.getCode() == NETWORK_ERROR) {
				throw e;
			}
			return e.getCode();
		} finally {
			// Runs on success, refusal and exception alike, so every attempt is timed.
			CoreInitStats.onAuthTime(System.currentTimeMillis() - start);
		}
	}
}
