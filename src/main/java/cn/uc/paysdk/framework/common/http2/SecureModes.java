/*
 * Names the signing mode and builds the text to be signed by appending an optional key to
 * ParamSigner's sorted string, optionally URL-encoding the whole result.
 */
package cn.uc.paysdk.framework.common.http2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求/返回的安全模式及签名原文
 */
public class SecureModes {

	public static final String RSA = "RSA";

	/** 请求总是以 RSA 签名 */
	public static final String DEFAULT_MODE = RSA;

	/**
	 * 签名原文；key 非空时附在末尾，encode 时对原文做 URL 编码
	 */
	public static String buildSignContent(Map<String, String> params, String key, boolean encode)
			throws UnsupportedEncodingException {
		// The key is appended with no separator, e.g. a=1&b=2 with key k gives a=1&b=2k.
		String content = ParamSigner.buildSignSource(params) + (key == null ? "" : key);
		return encode ? URLEncoder.encode(content, "UTF-8") : content;
	}
}
