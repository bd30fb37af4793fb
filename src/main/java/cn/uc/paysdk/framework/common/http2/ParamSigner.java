/*
 * Turns a parameter map into two strings: a form body whose values are UTF-8 URL-encoded, and a
 * signing source whose keys are sorted and whose values stay raw. The methods share no state.
 * SecureModes.buildSignContent builds on the signing source.
 */
package cn.uc.paysdk.framework.common.http2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的表单编码与签名原文
 */
public class ParamSigner {

	/**
	 * 表单编码：key=urlencode(value)，以 & 连接
	 */
	public static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's own iteration order, so the body order is only as fixed as
			// that map's.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, e.g. a null under a gives a=.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM must support, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * 签名原文：除 sign 外的参数按 key 排序，key=value 以 & 连接
	 */
	public static String buildSignSource(Map<String, String> params) {
		// Works on a copy, so removing sign leaves the caller's map untouched.
		List<String> keys = new ArrayList<String>(params.keySet());
		keys.remove("sign");
		// Natural String order is case-sensitive, so uppercase keys sort before lowercase ones;
		// e.g. {b=2, a=1, sign=x} gives a=1&b=2.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is appended as the text null.
			sb.append(key).append('=').append(params.get(key));
		}
		return sb.toString();
	}
}
