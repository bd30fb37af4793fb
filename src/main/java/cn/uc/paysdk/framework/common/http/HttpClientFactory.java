/*
 * Sets up HTTP connections with an optional proxy switch, read from a system property. configure
 * registers https on an Apache SchemeRegistry, and open creates an HttpURLConnection. Both check
 * the property, and when it holds host:port they send https traffic as plain HTTP through that
 * address.
 */
package cn.uc.paysdk.framework.common.http;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 创建 HTTP 客户端。
 * 系统属性 {@link #SERVER}（host:port）设置时，所有请求改为明文并经该地址转发（本机联调用）。
 */
public class HttpClientFactory {

	public static final String SERVER = "paysdk.server";

	public static DefaultHttpClient createClient() {
		return HttpRequester.createHttpClient(SdkState.context, "");
	}

	/**
	 * 注册 https 协议
	 */
	public static void configure(Context ctx, SchemeRegistry schemes, DefaultHttpClient client) {
		// Read on every call, so setting or clearing the property takes effect for the next client
		// or connection.
		String server = System.getProperty(SERVER);
		if (TextUtils.isEmpty(server)) {
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} else {
			schemes.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
			// The proxy is set on the client's parameters, so it applies to every request that
			// client makes.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host(server), port(server)));
		}
	}

	/**
	 * 打开 url 的连接
	 */
	public static HttpURLConnection open(String url) throws IOException {
		String server = System.getProperty(SERVER);
		if (TextUtils.isEmpty(server)) {
			return (HttpURLConnection) new URL(url).openConnection();
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host(server), port(server)));
		// Only a leading "https:" is rewritten to "http:"; the rest of the url is kept as it is.
		return (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection(proxy);
	}

	private static String host(String server) {
		// Splits at the last colon: "proxy:8888" gives host "proxy" and port 8888. A value without
		// a colon throws StringIndexOutOfBoundsException, and a port that isn't a number throws
		// NumberFormatException.
		return server.substring(0, server.lastIndexOf(':'));
	}

	private static int port(String server) {
		return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
	}
}
