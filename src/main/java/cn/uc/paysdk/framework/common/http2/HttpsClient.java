/*
 * Sends GET and POST requests over HttpsURLConnection and returns the response body as text. Every
 * public helper ends in requestWithProperties. That method builds the URL or body, sets the
 * method, timeouts and headers, installs a fresh SSL context and host check, connects, writes the
 * body and then reads all lines. The defaults are 60 s for connect and for read; postWithTimeout
 * and postNotify pass their own values.
 */
package cn.uc.paysdk.framework.common.http2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsClient {

	final static int httpsPort = 443;
	/**
	 * Milliseconds: 60 * 1000 is 60 seconds, applied separately to connecting and to reading.
	 */
	private static int defaultConnectTimeout = 60 * 1000;
	private static int defaultReadTimeout = 60 * 1000;

	/**
	 * get 方式获取上游数据.
	 */
	public static String get(String url, String paras) throws KeyManagementException, NoSuchAlgorithmException, IOException {
		// paras is appended to the URL as it stands, so it must already be in query-string form.
		return request(url, paras, false, null, defaultConnectTimeout, defaultReadTimeout);
	}

	public static String getWithCharset(String url, String paras, String charset)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		// For GET the charset only decodes the response; null falls back to the platform default.
		return request(url, paras, false, charset, defaultConnectTimeout, defaultReadTimeout);
	}

	/**
	 * HTTTP post调用方法
	 */
	public static String post(String url, String paras) throws KeyManagementException, NoSuchAlgorithmException, IOException {
		return request(url, paras, true, null, defaultConnectTimeout, defaultReadTimeout);
	}

	/**
	 * HTTTP post传输参数
	 */
	public static String postParams(String url, Map<String, String> paramMap)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		String paramStr = ParamSigner.encode(paramMap);
		return request(url, paramStr, true, null, defaultConnectTimeout, defaultReadTimeout);
	}

	/**
	 * post，可以自定义timeout设置
	 */
	public static String postWithTimeout(String url, Map<String, String> paras, int connTimeOutForPost, int readTimeOutForPost)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		String paramStr = ParamSigner.encode(paras);
		return request(url, paramStr, true, null, connTimeOutForPost, readTimeOutForPost);
	}

	private static String request(String url, String paras, boolean doPost, String charset, int connectTimeOut, int readsTimeOut)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		return requestWithProperties(url, paras, doPost, null, charset, connectTimeOut, readsTimeOut);
	}

	/**
	 * 请求
	 * 
	 * @param paras
	 *            GET时用?...直接在url上拼接的参数，POST时作为body
	 * @param doPost
	 *            是否为POST
	 * @param requestProperty
	 *            http请求header属性
	 */
	private static String requestWithProperties(String url, String paras, boolean doPost, Map<String, String> requestProperty, String charset,
			int connectTimeOut, int readsTimeOut) throws KeyManagementException, NoSuchAlgorithmException, IOException {

		// For example, "/p?a=1" plus "b=2" gives "/p?a=1&b=2"; null paras leave the URL unchanged.
		if (!doPost) {// 如果是GET请求，则请求参数在URL中
			String linkSymbol = "?";
			if (url.indexOf(linkSymbol) > -1) {
				linkSymbol = "&";
			}
			if (paras != null)
				url = url + linkSymbol + paras;
		}
		// The cast needs an https URL; an http URL yields a plain HttpURLConnection and a
		// ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeOut);
		conn.setReadTimeout(readsTimeOut);

		if (requestProperty != null) {
			for (String key : requestProperty.keySet()) {
				conn.setRequestProperty(key, requestProperty.get(key));
			}
		}

		if (doPost) {// 如果是POST请求，则请求参数在BODY中
			// Must come before connect and getOutputStream, or writing the body throws.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
		} else {
			conn.setRequestMethod("GET");
		}
		// A new context is built for every request; the socket factory and verifier only take
		// effect because they are set before connect.
		SSLContext sc = createSslContext();
		conn.setSSLSocketFactory(sc.getSocketFactory());
		conn.setHostnameVerifier(new PaySslHostnameVerifier());

		conn.connect();
		if (doPost) {
			OutputStream os = conn.getOutputStream();
			// For POST, null paras throw NullPointerException here, after the connection is
			// already open.
			os.write(charset != null ? paras.getBytes(charset) : paras.getBytes());
			os.flush();
			os.close();
		}
		InputStreamReader isReader = null;
		if (charset != null) {
			// getInputStream throws IOException for HTTP error statuses of 400 and above, so those
			// reach the caller as exceptions.
			isReader = new InputStreamReader(conn.getInputStream(), charset);
		} else {
			isReader = new InputStreamReader(conn.getInputStream());
		}
		BufferedReader in = new BufferedReader(isReader);
		StringBuffer sb = new StringBuffer();
		// 行之间用\n分隔，末尾不加\n
		String br = "";
		String line;
		while ((line = in.readLine()) != null) {
			// readLine strips "\r\n" as well, so "a\r\nb\n" comes back as "a\nb".
			sb.append(br).append(line);
			br = "\n";
		}

		in.close();
		conn.disconnect();
		return sb.toString();
	}

	/**
	 * ssl context
	 */
	public static SSLContext createSslContext()
			throws KeyManagementException, NoSuchAlgorithmException {

		SSLContext sc = SSLContext.getInstance("SSL");
		try {
			sc.init(null, new TrustManager[]{new FallbackTrustManager()}, new SecureRandom());
		} catch (KeyStoreException e) {
			// Wraps the KeyStoreException from the trust manager's constructor so that callers see
			// only the declared exception types.
			throw new KeyManagementException(e);
		}

		return sc;
	}

	/**
	 * HTTPs上游建连扩展接口
	 */
	public static class PaySslHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			// A null or empty host fails. Only a host containing one fixed substring is passed to
			// the platform's default verifier; every other host is rejected.
			if (null == hostname || hostname.length() == 0) {
				return false;
			}
			if (hostname.indexOf("payment-host.example") >= 0) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			} else {
				return false;
			}
		}
	}

	// 先用第一个TrustManager验证服务端证书，失败后再用第二个验证
	private static class FallbackTrustManager implements X509TrustManager {

		private X509TrustManager primaryTrustManager;
		private X509TrustManager fallbackTrustManager;

		// 第一个为系统默认证书库；树中没有另备的证书，第二个同为系统默认
		FallbackTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			primaryTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
			fallbackTrustManager = primaryTrustManager;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				primaryTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				// Runs only if the primary check threw; an exception from this second check goes
				// on to the caller.
				fallbackTrustManager.checkServerTrusted(chain, authType);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[]{};
		}
	}

	/**
	 * POST并添加Header
	 */
	public static String postNotify(String body, String postUrl, String charset, String contentType, int notifyTimeout)
			throws Exception {
		Map<String, String> propertyMap = new LinkedHashMap<>();
		propertyMap.put("Pragma", "no-cache");
		propertyMap.put("Cache-Control", "no-cache");
		if (contentType != null) {
			propertyMap.put("Content-Type", contentType);
		}

		// The single notifyTimeout value is used for both connecting and reading.
		return requestWithProperties(postUrl, body, true, propertyMap, charset, notifyTimeout, notifyTimeout);
	}
}
