/*
 * Wraps Android Base64 so encoded output is one line with no breaks, and turns decoding failures
 * into CryptoException with the original message.
 */
package cn.uc.paysdk.framework.common.security;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) throws CryptoException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new CryptoException(e.getMessage());
		}
	}
}
