/*
 * Sends a form-encoded POST with the Apache HTTP client. It reports success only when the server
 * answers status 200 with a body equal to OK, ignoring case. Each post call builds a new request
 * and client and stores them in fields, so that cancel can abort the request and shut down the
 * connection manager. The client is shut down after every post in the finally block.
 */
package cn.uc.paysdk.framework.common.http;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Post request, we will need to encapsulate the arguments which are sent encapsulation ---> a class, it gives the sdk callers call.
 */
public class HttpPostClient {
	/**
	 * Both timeouts are in milliseconds, 30 seconds each.
	 */
	public static final int SOCKET_TIMEOUT_MS = 30000;
	public static final int CONNECT_TIMEOUT_MS = 30000;
	private HttpClient client=null;
	private HttpPost request=null;
	
	public HttpPostClient() {
		
	}
	
	public HttpPostClient(Context context) {
	}
	
	/**
	 * Returns false on any non-200 status and on any other body. It also returns false on
	 * encoding, protocol or I/O errors, which are printed and not rethrown.
	 */
	public boolean post(String url,HashMap<String,Object> args){
		boolean isSuccess = false;
		try {
			request = new HttpPost(url);
			//拼接参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(args!=null){
				Set<Map.Entry<String, Object>> set = args.entrySet();
				Iterator<Map.Entry<String, Object>> it = set.iterator();
				while(it.hasNext()){
				   Map.Entry<String, Object> entry = it .next();
				   // Keys and values are sent in their toString form; a null value throws
				   // NullPointerException, which none of the catch clauses below handles.
				   params.add(new BasicNameValuePair(entry.getKey().toString(),entry.getValue().toString()));
				}
			}
			// The form body is URL-encoded as UTF-8; for example, a single entry a with value "1
			// b" becomes a=1+b.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			request.setEntity(entity);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT_MS);
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
			//获取 HttpClient 对象
			client = new DefaultHttpClient(httpParameters);
			//发送请求并等待响应
			HttpResponse httpResponse = client.execute(request);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String str_result = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
				if(str_result!=null&&"OK".equalsIgnoreCase(str_result)){
					isSuccess = true;
				}else{
					isSuccess = false;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, so the connection manager of the client created in this call is
			// released even when execute throws.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return isSuccess;
	}

	/**
	 * Aborts the stored request if it has not already been aborted, then shuts down the stored
	 * client. Any exception is swallowed, including the one raised when no post has yet created a
	 * client.
	 */
	public void cancel(){
		try {
			if(request!=null){
				if(!request.isAborted()){
					request.abort();
				}
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}
}
