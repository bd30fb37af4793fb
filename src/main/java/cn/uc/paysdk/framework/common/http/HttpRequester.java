/*
 * Sends signed form POSTs and picks between a host-name request and an IP-address request based on
 * DnsHelper state. postWithRetry chooses the target URL. postEncrypted signs the parameters
 * natively under a random request id and checks the reply with that same id. postRequest then
 * picks, by API level and proxy state, between the shared UrlPoster and a fresh Apache HttpClient.
 * The Host header always comes from the original URL, so a request sent to an IP still names the
 * domain, and a Listener, if set, hears each state change.
 */
package cn.uc.paysdk.framework.common.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.common.http2.ParamSigner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequester {
	private static final String TAG = "HttpConnection";
	
	/**
	 * Status codes given to onStatusChanged. host carries the original URL, and ip is filled only
	 * for STATE_IP_REQUEST. fallback is true once the domain attempt has failed with an I/O error.
	 */
	public static interface Listener {
		int STATE_START = 0;
		int STATE_DOMAIN_FAILED = 1;
		int STATE_IP_REQUEST = 2;
		int STATE_DOMAIN_OK = 3;
		int STATE_IP_OK = 4;
		int STATE_FALLBACK_OK = 5;
		int STATE_IP_FAILED = 6;
		int STATE_FALLBACK_FAILED = 7;
		int STATE_BACKUP_SKIPPED = 8;
		void onStatusChanged(int status, String host, String ip, boolean fallback, String msg);
	}
	
	public HttpRequester(Context context) {
		super();
		this.context = context;
		urlPoster = new UrlPoster();
	}
	
	/**
	 * With needValid false, postEncrypted returns the reply bytes without passing them through
	 * NativeBridge.validateData.
	 */
	public HttpRequester(Context context, boolean needValid) {
		this(context);
		
		this.needValid = needValid;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Milliseconds used for both connect and read timeouts: 40000 on a proxy network, otherwise
	 * 15000.
	 */
	public static int getTimeout(Context ctx) {
		return NetworkUtils.isProxyNetwork(ctx) ? SLOW_TIMEOUT_MS : CONNECT_TIMEOUT_MS;
	}

	/**
	 * Levels 9 and up always use UrlPoster. Below 9, a proxy network or level 7 or lower uses
	 * postWithHttpClient, so only level 8 without a proxy stays on UrlPoster; level 8 behind a
	 * proxy goes to HttpClient. src supplies the Host header and url is where the bytes go.
	 */
	private byte[] postRequest(String src, String url,Map<String,String> params) throws ClientProtocolException, IOException
	{
	    if(Integer.parseInt(Build.VERSION.SDK) >=Build.VERSION_CODES.GINGERBREAD) {
	        // UrlPoster takes a finished body, so the map is encoded through ParamSigner here,
	        // while the HttpClient path builds its own form entity from the map.
	        return urlPoster.post(context,src,url,ParamSigner.encode(params).getBytes());
	    } else {
	        if(NetworkUtils.isProxyNetwork(this.context)) {
	            return postWithHttpClient(src, url, params);
	        } else {
	            if(Integer.parseInt(Build.VERSION.SDK) <=Build.VERSION_CODES.ECLAIR_MR1 ) {
	                return postWithHttpClient(src, url,params);
	            }
	            else
	            {
	                return urlPoster.post(context,src,url,ParamSigner.encode(params).getBytes());
	            }
	        }
	    }
	}
	
	/**
	 * Returns the reply bytes, or null when no attempt could be made or the reply was empty. If
	 * the host's DNS flag is set and an IP URL can be built, only the IP is tried. Otherwise the
	 * domain is tried first and, on an I/O failure with retry true, a resolved IP is tried once.
	 * Failed IPs are reported to DnsHelper and the exception is rethrown.
	 */
	public byte[] postWithRetry(String url, Map<String, String> data, boolean retry) throws ClientProtocolException, IOException {
		byte[] body = null;
		
		String ip = null;
		// With the flag set, a stored IP URL is used first and a fresh resolution only when none
		// is stored; ip ends up holding a full URL, not a bare address.
		if (DnsHelper.getDnsFlag(DnsHelper.getHost(url))) {
			ip = DnsHelper.replaceHostWithIp(url);
			if (TextUtils.isEmpty(ip)) {
				ip = DnsHelper.resolveIp(DnsHelper.getHost(url));
				ip = TextUtils.isEmpty(ip) ? null : DnsHelper.replaceHostInUrl(url, ip);
			}
		}
		notifyListener(Listener.STATE_START, url, "", false, "");
		if (!TextUtils.isEmpty(ip)) {
			// 使用ip请求
			notifyListener(Listener.STATE_IP_REQUEST, url, ip, false, "");
			try {
				Logger.log("HTTPDNS_API", "getBodyStrByPostEx " + "使用后羿缓存的ip：" + ip);
				// The first argument stays the original URL so the Host header keeps the domain
				// while the bytes go to the IP URL.
				body = postEncrypted(url,ip, data);
				notifyListener(Listener.STATE_IP_OK, url, "", false, "");
			} catch (IOException e) {
				// ip is a URL here, so getHost pulls out its address part to report along with the
				// domain.
				DnsHelper.reportFailedIp(DnsHelper.getHost(url), DnsHelper.getHost(ip));
				notifyListener(Listener.STATE_IP_FAILED, url, "", false, "");
				throw e;
			}
		} else {
			try {
				// 使用域名请求
				Logger.log("HTTPDNS_API", "getBodyStrByPostEx 使用域名访问：" + url);
				body = postEncrypted(url,url, data);
				notifyListener(Listener.STATE_DOMAIN_OK, url, "", false, "");
				// Returning on domain success means the IP block below runs only after the domain
				// attempt threw.
				return body;
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(TAG, " " + e.getMessage());
				notifyListener(Listener.STATE_DOMAIN_FAILED, url, "", true, e.getMessage());
				Log.d("HTTPDNS_API", "https://httpdns.example/v2/m?account_id=paysdk:"+ url);
				// Without retry, a domain I/O failure ends in null instead of an exception.
				if (!retry) {
					Logger.log("HTTPDNS_API", "不走后裔");
					return null;
				} else {
					// 走后裔
					ip = DnsHelper.resolveIp(DnsHelper.getHost(url));
					Logger.log("HTTPDNS_API", "走后裔");
					if (TextUtils.isEmpty(ip)) {
						notifyListener(Listener.STATE_BACKUP_SKIPPED, url, "", true, e.getMessage());
						return null;
					}
				}
			}catch(Exception e1){
			    notifyListener(Listener.STATE_DOMAIN_FAILED, url, "", false, e1.getMessage());
			}
			try {
				// Builds the request URL from the bare resolved address.
				ip = DnsHelper.replaceHostInUrl(url, ip);
				Logger.log("HTTPDNS_API", "getBodyStrByPostEx " + "域名失败使用后羿ip：" + ip);
				body = postEncrypted(url,ip, data);
				// Marking the host sends later calls straight down the IP path at the top instead
				// of trying the domain first.
				DnsHelper.setDnsFlag(DnsHelper.getHost(url), true);
				notifyListener(Listener.STATE_FALLBACK_OK, url, "", true, "");
			} catch (IOException e) {
				DnsHelper.reportFailedIp(DnsHelper.getHost(url), DnsHelper.getHost(ip));
				notifyListener(Listener.STATE_FALLBACK_FAILED, url, "", true, "");
				Logger.log("HTTPDNS_API", "getBodyStrByPostEx ,无效ip，标记一下：" + ip);
				throw e;
			}
		}
		return body;
	}
	
    private void notifyListener(int status, String host, String ip, boolean fallback, String msg) {
        if (listener != null) {
            listener.onStatusChanged(status, host, ip, fallback, msg);
        }
    }

	/**
	 * 使用加密通道进行请求
	 */
	private byte[] postEncrypted(String src, String url, Map<String, String> data) throws ClientProtocolException, IOException, NullPointerException {
	    // Posts the JSON form of data as a native signature in the single form field "d".
	    // requestId must reach validateData unchanged, so it stays local for the whole exchange.
	    JSONObject obj = new JSONObject(data);
	    // 产生一个1000W以内的数做为请求序列号
	    int requestId = new Random().nextInt(10000001);
	    byte[] signedData = NativeBridge.signData(requestId, obj.toString().getBytes("UTF-8"), 0);
	    HashMap<String,String> params = new HashMap<String,String>();
	    if(signedData != null) {
	        String strData = new String(signedData,"UTF-8");
	        params.put("d", strData);
	    }else{
	        //加签出错
	        throw new NullPointerException("sign parameter occur error!");
	    }
	    byte[] result = postRequest(src,url,params);
	    // A null or zero-length reply becomes null and skips validation.
	    if (null != result && result.length > 0) {
            if(needValid){
    	        // 直接对string进行校验
    	        try {
                    result = NativeBridge.validateData(requestId, result);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Rewrapping a validation failure as IOException makes postWithRetry treat a
                    // bad reply like a network failure, reporting the IP and notifying the
                    // listener.
                    throw new IOException("data is invalid");
                } 
    	    }
	    }else{
	        result = null;
	    }
	    
	    return result;
	}

	/**
	 * These three fields serve postWithHttpClient; its finally block resets aborted and httpClient
	 * after every call.
	 */
	private boolean aborted = false;
	private HttpClient httpClient = null;
	private int lastStatusCode = 500;
	/**
	 * Posts data as a URL-encoded form through a client built for this call. It returns the raw
	 * entity bytes, or null when the network is unavailable. Protocol and I/O errors are rethrown
	 * unless aborted is set; any other exception is printed and leaves the result null.
	 */
	private byte[] postWithHttpClient(String src, String url,
			Map<String, String> data) throws ClientProtocolException,
			IOException {
		byte[] result = null;
		// 网络状态判断
		if (!NetworkUtils.isAvailable(context)) {
			return null;
		}

		try {
			httpClient = createHttpClient(context, userAgent);
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE_FORM);
			// Taking the Host header from src lets url carry an IP address while the server still
			// sees the domain.
			String host = DnsHelper.getHost(src);
			if (!TextUtils.isEmpty(host)) {
				httppost.setHeader(HEADER_HOST, host);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			if (data != null) {
				Set<String> keys = data.keySet();
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String key = it.next();
					params.add(new BasicNameValuePair(key, data.get(key)));
				}
			}

			UrlEncodedFormEntity reqData = new UrlEncodedFormEntity(params,
					CHARSET_UTF8);

			httppost.setEntity(reqData);

			if (!aborted) {
				HttpResponse response = httpClient.execute(httppost);
				result = EntityUtils.toByteArray(response.getEntity());
				// Recorded after the body is read; getStatusCode reads it only when urlPoster is
				// null.
				lastStatusCode = response.getStatusLine().getStatusCode();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (aborted) {
				Logger.log("getBodyStrByPostHttpClient", "主动断开HTTP连接");
			} else {
				throw e;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (aborted) {
				Logger.log("getBodyStrByPostHttpClient", "主动断开HTTP连接");
			} else {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (aborted) {
				result = null;
			}

			if (httpClient != null) {
				// Shutting the connection manager down on every exit releases its connections, so
				// no client outlives one request.
				httpClient.getConnectionManager().shutdown();
			}
			aborted = false;
			httpClient = null;
		}
		return result;
	}

	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	protected static final String ENCODING_GZIP = "gzip";
	protected static final String HEADER_HOST = "Host";
	
	
	/**
	 * Builds a client with only plain http on port 80 registered before
	 * HttpClientFactory.configure runs. Timeouts come from getTimeout and the proxy from
	 * applyProxy, and interceptors ask for gzip and unwrap gzip replies. userAgent is applied only
	 * when non-empty.
	 */
	protected static DefaultHttpClient createHttpClient( Context ctx, String userAgent) {
		// 注册http协议并创建 HttpParams 以用来设置 HTTP 参数
		SchemeRegistry supportSchemes = new SchemeRegistry();
		supportSchemes.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		HttpParams params = new BasicHttpParams();
		// params is the same object later handed to the client, so the user agent and timeouts set
		// after this line still take effect.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				supportSchemes);

		if (userAgent.length() > 0) {
			// 设置 user-agent
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		}

		HttpConnectionParams.setConnectionTimeout(params, getTimeout(ctx));
		HttpConnectionParams.setSoTimeout(params, getTimeout(ctx));

		DefaultHttpClient httpclient = new DefaultHttpClient(ccm, params);
		HttpClientFactory.configure(ctx, supportSchemes, httpclient);

		applyProxy(httpclient, ctx);

		httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(final HttpRequest request, final HttpContext cxt)
					throws HttpException, IOException {
				// A caller-supplied Accept-Encoding is left as it is.
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});

		httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					Header ceheader = entity.getContentEncoding();
					if (null != ceheader) {
						HeaderElement[] codecs = ceheader.getElements();
						// Stopping at the first gzip element means the entity is wrapped only
						// once.
						for (int i = 0; i < codecs.length; i++) {
							if (codecs[i].getName().equalsIgnoreCase(
									ENCODING_GZIP)) {
								response.setEntity(new GzipDecompressEntity(
										response.getEntity()));
								return;
							}
						}
					}
				}
			}
		});

		return httpclient;
	}

	/**
	 * Sets a default proxy only on a proxy network with a known host; otherwise the client
	 * connects directly.
	 */
	private static void applyProxy(DefaultHttpClient client, Context ctx) {
		boolean useProxy = NetworkUtils.isProxyNetwork(ctx);
		if (useProxy) {

			String proxyHost = NetworkUtils.getProxyHost(ctx);
			if (proxyHost != null) {
				HttpHost proxy = new HttpHost(proxyHost,
						NetworkUtils.getProxyPort(ctx));
				client.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * Wraps the entity so each getContent call returns a fresh GZIPInputStream over the wrapped
	 * content.
	 */
	private static class GzipDecompressEntity extends HttpEntityWrapper {

		public GzipDecompressEntity(final HttpEntity entity) {
			super(entity);
		}

		public InputStream getContent() throws IOException,
				IllegalStateException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		public long getContentLength() {
			// -1 marks the length as unknown, since the wrapped length is the compressed size.
			return -1;
		}
	}

	public int getStatusCode() {
		return urlPoster != null ? urlPoster.getStatusCode() : lastStatusCode;
	}

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int SLOW_TIMEOUT_MS = 40000;
	private String userAgent = "";
	private Listener listener;
	private Context context = null;
	private UrlPoster urlPoster = null;
	/**
	 * True by default, so replies are validated unless the two-argument constructor passes false.
	 */
	private boolean needValid = true; // 默认需要校验签名

}
