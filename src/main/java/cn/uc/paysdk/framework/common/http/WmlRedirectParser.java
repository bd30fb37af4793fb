/*
 * Finds a redirect URL in a WML page. getWmlRedirectUrl accepts only a 200 response whose
 * Content-Type contains the WML type, then has extractRedirectUrl take the href of an
 * onenterforward go element. Both methods return an empty string, never null, when nothing usable
 * is found.
 */
package cn.uc.paysdk.framework.common.http;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * 从文本中解析wap网站的重定向url。
 * 
 */
public class WmlRedirectParser {
	private static final String WML_MIME_TYPE = "text/vnd.wap.wml";
	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	
	/**
	 * 无有效重定向url，则返回空字符串
	 */
	public static String getWmlRedirectUrl(String body, HttpResponse response,String curUrl){
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Header contentTypeHeader = response
					.getFirstHeader(CONTENT_TYPE_HEADER);
			if (contentTypeHeader != null
					&& contentTypeHeader.getValue().indexOf(
							WML_MIME_TYPE) > -1) {
				Log.d("getWmlRedirectURL", "wml content type");
				String redirectUrl = extractRedirectUrl(body);
				Log.d("getWmlRedirectURL", "wml redirect url:" + redirectUrl);
				if (redirectUrl.length() > 0) {
					return redirectUrl;
				}
			}
		}
		return "";
	}

	public static String extractRedirectUrl(String body) {
		String result = "";
		// A match needs the onevent and go tags separated by exactly a CRLF. (.*) is greedy and
		// cannot cross a line break.
		String regexString = "<onevent\\stype=\\\"onenterforward\\\">\r\n"
				+ "<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";
		Pattern pattern = Pattern.compile(regexString);
		Matcher matcher = pattern.matcher(body);
		if (matcher.find()) {
			if (matcher.groupCount() >= 1) {
				// Unescapes &amp; and keeps only http or https URLs, so a query of a=1&amp;b=2
				// comes back as a=1&b=2, while a relative href gives "".
				result = matcher.group(1).replace("&amp;", "&");
				if (!(result.startsWith("http://") || result.startsWith("https://"))) {
					result = "";
				}
			}
		}
		return result;
	}

}
