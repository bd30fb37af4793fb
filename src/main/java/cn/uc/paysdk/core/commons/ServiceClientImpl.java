/*
 * Builds a signed request for a named service and posts it to the API URL with retries. Common
 * fields from SdkState (ids, versions, device and session data) go into the req_data JSON, and the
 * caller's fields are copied in after them. The outer parameter map is then signed with RSA and
 * sent through HttpRequester, whose listener logs each network status change. A non-empty reply is
 * returned as text, while a null or empty one throws SDKError -257.
 */
package cn.uc.paysdk.core.commons;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.ApiConstants;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns2.DnsLog;
import cn.uc.paysdk.framework.common.http.HttpRequester;
import cn.uc.paysdk.framework.common.http2.SecureModes;
import cn.uc.paysdk.framework.common.security.RsaUtil;
import cn.uc.paysdk.lib.config.DebugConfig;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 服务的客户端实现
 */
public class ServiceClientImpl implements ServiceClient {
	private static final String TAG = ServiceClientImpl.class.getName();

	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	private static ServiceClientImpl INSTANCE = new ServiceClientImpl();

	private ServiceClientImpl() {
	}

	public static ServiceClientImpl getInstance() {

		return INSTANCE;
	}
	@Override
	public String request(String service, JSONObject reqDataObj)
			throws Exception {

		HashMap<String, String> map = new HashMap<String, String>();
		// 请求的参数
		JSONObject reqDataJson = new JSONObject();

		map.put("service", service); // 服务名称
		map.put("version", "1.0"); // 版本号
		map.put("game_id", SdkState.gameId);
		map.put("biz_id", SdkState.bizId); // 业务ID

		// A secureType of 1 selects RSA_BIZ mode, and any other value uses the default mode.
		if (SdkState.secureType != 1) {
			map.put("secure_mode", SecureModes.DEFAULT_MODE);
		} else {
			map.put("secure_mode", "RSA_BIZ");
		}

		reqDataJson.put("game_ver", SdkState.appVersionCode);
		reqDataJson.put("game_sdk_ver", SdkState.gameSdkVersion);
		reqDataJson.put("pay_sdk_ver", SdkState.sdkVersion);
		reqDataJson.put("channel_id", SdkState.channelId);
		reqDataJson.put("operator", SdkState.simOperator);
		reqDataJson.put("user_id", SdkState.userId);
		reqDataJson.put("ucid", SdkState.ucid);
		reqDataJson.put("utdid", SdkState.utdid);
		reqDataJson.put("iccid", SdkState.simSerial);

		// 将内容添加到请求参数中
		Iterator<String> keys = reqDataObj.keys();

		// Optional session and device fields are added only when non-empty, so absent ones are
		// left out of req_data entirely.
		if (!TextUtils.isEmpty(SdkState.sessionId)) {
			reqDataJson.put("sid", SdkState.sessionId);
		}

		if (!TextUtils.isEmpty(SdkState.serviceTicket)) {
			reqDataJson.put("st", SdkState.serviceTicket);
		}

		if (!TextUtils.isEmpty(SdkState.phoneNumber)) {
			reqDataJson.put("phone", SdkState.phoneNumber);
		}

		if (!TextUtils.isEmpty(SdkState.imsi)) {
			reqDataJson.put("imsi", SdkState.imsi);
		}

		if (!TextUtils.isEmpty(SdkState.imei)) {
			reqDataJson.put("imei", SdkState.imei);
		}

		if (!TextUtils.isEmpty(SdkState.macAddress)) {
			reqDataJson.put("mac", SdkState.macAddress);
		}
		reqDataJson.put("model", SdkState.model);
		reqDataJson.put("os", SdkState.platform);
		reqDataJson.put("os_ver", SdkState.osVersion);

		while (keys.hasNext()) {
			// 获取到key值对应的value值
			String key = keys.next();
			// Each caller value is stored in its string form, so a number 5 is sent as "5".
			String value = reqDataObj.getString(key);
			reqDataJson.put(key, value);
		}
		
		map.put("req_data", reqDataJson.toString());

		// The sign content covers the whole map, including req_data, and sign is added only
		// afterwards, so it is not part of its own signed text.
		String text = SecureModes.buildSignContent(map, null, false);

		// 对请求参数签名
		String appSign = RsaUtil.sign(text, SdkState.firstKey);

		map.put("sign", appSign);

		new DnsLog();
		HttpRequester httpconn = new HttpRequester(
				SdkState.context);
		
		//设置打点监听对象
		httpconn.setListener(new HttpRequester.Listener() {
			// Maps each status code to an action name for logging, so status 3 logs "net_suc"; a
			// code not listed keeps the "net_start_req" default.
			@Override
			public void onStatusChanged(int status, String url, String ip, boolean isUseDns, String msg) {
				StringBuilder sb = new StringBuilder();
				sb.append("url=");
				sb.append(url);
				sb.append("&").append("ip=").append(ip);
				sb.append("&").append("userdns=").append(isUseDns);
				sb.append("&").append("reason=").append(msg);

				String action = "net_start_req";
				switch (status) {
					case 0:
						action = "net_start_req";
						break;
					case 2:
						action = "net_start_use_cache_ip";
						break;
					case 3:
						action = "net_suc";
						break;
					case 4:
						action = "net_use_cache_ip_suc";
						break;
					case 5:
						action = "net_use_houyi_ip_suc";
						break;
					case 7:
						action = "net_use_houyi_ip_fail";
						break;
					case 6:
						action = "net_use_cache_ip_fail";
						break;
					case 1:
						action = "net_fail";
						break;
					case 8:
						action = "net_get_dns_fail";
						break;
				}

				Logs.a(TAG,
						action,
						sb.toString(),
						SdkState.gameId);
			}
		});

		// The full parameter map, including req_data, is logged only when the network debug tag is
		// enabled.
		if (DebugConfig.isTagEnabled(DebugConfig.TAG_NETWORK)) {
			Log.i(
					DebugConfig.TAG_NETWORK,
					"发送请求 url = https://pay.sdk.example/game/psdk/api.htmservice = "
							+ service + " params =  " + map);
		}
		
		if(DebugConfig.isTagEnabled(DebugConfig.TAG_THIRD_PAY)){
			Log.i(DebugConfig.TAG_THIRD_PAY, "服务 " + service + " 使用的ucid为 " + reqDataJson.optString("ucid") + " user_id 为 " + reqDataJson.optString("user_id"));
		}
		
		byte[] content = httpconn.postWithRetry(ApiConstants.API_URL, map,
				true);

		if (content != null && content.length > 0) {

			// 将返回数据转为字符串
			String finalContent = new String(content, "UTF-8");

			if (DebugConfig.isTagEnabled(DebugConfig.TAG_NETWORK)) {
				Log.i(DebugConfig.TAG_NETWORK, "收到返回 url = https://pay.sdk.example/game/psdk/api.htmservice = "
						+ service
						+ " content =  " + finalContent);
			}


			return finalContent;
		} else {
			// 网络异常
			throw new SDKError(
					"network occur error,please make sure network is connected.",
					-257);
		}
	}
}
