/*
 * Posts a byte array over an HttpURLConnection opened by HttpClientFactory and returns the
 * response body read by FileUtils. The Host header is src's host and port. Proxy and keep-alive
 * settings go through JVM-wide system properties, so they also reach other HttpURLConnections in
 * the process. statusCode keeps the last code read and starts at 500.
 */
package cn.uc.paysdk.framework.common.http;

import android.content.Context;
import android.os.Build;

import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.util.FileUtils;
import cn.uc.paysdk.framework.common.util.NetworkUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.client.ClientProtocolException;

/**
 * 提交数据
 * 
 */
public class UrlPoster {

	private boolean cancelled = false;
	private int statusCode = 500;

	public byte[] post(Context context, String src, String url, byte[] data)
			throws ClientProtocolException, IOException {

		byte[] result = null;

		// 网络状态判断
		if (!NetworkUtils.isAvailable(context)) {
			return null;
		}

		try {
			HttpURLConnection conn = HttpClientFactory.open(url);
			conn.setConnectTimeout(HttpRequester.getTimeout(context));
			conn.setReadTimeout(HttpRequester.getTimeout(context));
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Host", DnsHelper.getHostAndPort(src));

			configureKeepAlive();
			
			// The proxy properties are set or cleared on every call, so a proxy from an earlier
			// call is not carried over.
			if(NetworkUtils.isProxyNetwork(context)){
				String proxyHost = NetworkUtils.getProxyHost(context);
				
				if(proxyHost!=null){
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort", String.valueOf(NetworkUtils.getProxyPort(context)));
				}else{
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			}else{
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			conn.connect();
			
			// POST REQUEST
			if (!cancelled) {
				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				out.write(data);
				out.flush();
				out.close();

				// The body is read before the status code. getInputStream throws on error
				// statuses, and statusCode then keeps its earlier value.
				result = FileUtils.readStream(conn.getInputStream());

				statusCode = conn.getResponseCode();

				conn.disconnect();
			}
		} finally {
			// cancelled is reset even when the request throws.
			cancelled = false;
		}
		return result;
	}

	/**
	 * The property is global and never set back here, so once set it stays false for the rest of
	 * the process.
	 */
	private void configureKeepAlive() {
		// Disable connection reuse before Froyo
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public int getStatusCode() {
		return statusCode;
	}
}
