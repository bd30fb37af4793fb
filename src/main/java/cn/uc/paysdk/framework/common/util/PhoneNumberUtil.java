/*
 * Strips spaces, hyphens and a China country code from a phone number.
 */
package cn.uc.paysdk.framework.common.util;

/**
 * 手机号格式化
 */
public class PhoneNumberUtil {

	/** 去掉空格、横线和国家码 +86/86, null 返回 "" */
	public static String format(String number) {
		if (number == null) {
			return "";
		}
		String n = number.replaceAll("[\\s-]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return n;
	}
}
