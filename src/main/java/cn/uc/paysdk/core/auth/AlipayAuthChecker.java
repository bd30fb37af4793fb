/*
 * Reports whether the Alipay auth class can be loaded; any Throwable, linkage errors included,
 * means false.
 */
package cn.uc.paysdk.core.auth;

/**
 * 检查是否带有支付宝授权SDK
 */
public class AlipayAuthChecker {

	public static boolean isSupported() {
		try {
			Class.forName("com.alipay.sdk.app.AuthTask");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
