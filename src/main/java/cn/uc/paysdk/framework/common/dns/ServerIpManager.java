/*
 * Finds the base address of the lookup server by posting to a fixed config URL and reading the
 * first usable entry of the JSON reply. getServerIp returns the stored value once an address has
 * been found. A null result is not stored, so every call retries the fetch until one succeeds.
 * IOExceptions from the HTTP call propagate to DnsListManager.
 */
package cn.uc.paysdk.framework.common.dns;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;
import cn.uc.paysdk.framework.common.http.HttpRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IP Server Manager
 */
public class ServerIpManager {

    private static final String TAG = "HouyiServerManager";

    /**
     * Stays null until a fetch yields an address and is never cleared, so the first address found
     * is used for the life of this instance.
     */
    private String serverIp; // cached server address

    public static final String SERVER_LIST_URL = "https://dns-config.example/v2/m?account_id=YOUR_ACCOUNT_ID";

    public String getServerIp(Context context) throws IOException {

        String ip = getCachedServerIp(context);
        Logger.log("DNS_Manager", "getSuitableServerIp：获取ip=" + ip);
        return ip;
    }

    private String getCachedServerIp(Context context) throws IOException {
        if (serverIp == null) {
            serverIp = fetchServerIp(context);
        }
        return serverIp;
    }

    private String fetchServerIp(Context context) throws IOException {
        HttpRequester requester = new HttpRequester(context, false);
        Map<String, String> params=new HashMap<String, String>();
        // Posts with empty form parameters; the account id travels in the URL's query string.
        byte[] b=requester.postWithRetry(SERVER_LIST_URL, params, false);

        String resStr = null;
        if (b == null) {
            Logger.log("DNS_Manager", "getIpServersFromRemoteServer：content=" + null);
            return null;
        } else {
            String str = new String(b, "utf-8");
            Logger.log("DNS_Manager", "getIpServersFromRemoteServer：content=" + str);

            resStr = parseServerIp(str, context);
        }

        return resStr;
    }

    /**
     * Builds "protocol://ip[:port]" from the first usable item of the
     * "res.network[].item[]" list of the response.
     */
    private String parseServerIp(String body, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A code of "400", compared as text and ignoring case, means the account id was
            // rejected and ends parsing with null; any other code falls through.
            if (jsonObject.has("code")){
                String code = jsonObject.getString("code");
                if ("400".equalsIgnoreCase(code)) {
                    logError(DnsManager.ErrorCode.ACCOUNT_ID_ERROR, "错误的account_id");
                    return null;
                }
            }
            // A missing res or network key throws JSONException, and the method returns null.
            JSONObject res = jsonObject.getJSONObject("res");
            JSONArray network = res.getJSONArray("network");
            if (network != null) {
                int length = network.length();
                JSONObject net;
                String type;
                JSONArray item;
                for (int i=0; i < length; i++) {
                    net = network.getJSONObject(i);
                    // type must be present; an entry without it throws and aborts the whole parse.
                    type = net.getString("type");

                    item = net.getJSONArray("item");
                    Map<String, List<String>> cache = new HashMap<String, List<String>>();
                    int len = item.length();
                    JSONObject server;
                    String protocol;
                    String ip;
                    String port;
                    StringBuilder sb;
                    for (int j=0; j < len; j++) {
                        server = item.getJSONObject(j);
                        protocol = server.getString("protocol");
                        if (!TextUtils.isEmpty(protocol)) {
                            ip = server.getString("ip");
                            if (!TextUtils.isEmpty(ip)) {
                                sb = new StringBuilder();
                                sb.append(protocol).append(":").append("//").append(ip);
                                // The port key must exist, though its value may be empty; a
                                // missing key throws and the whole parse returns null.
                                port = server.getString("port");
                                if (!TextUtils.isEmpty(port)) {
                                    sb.append(":").append(port);
                                }

                                return sb.toString();
                            }
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Both catch branches log the same JSON error code, and the method then returns null.
            logError(DnsManager.ErrorCode.JSON_ERROR,
                    "json 解析错误");
        } catch (Exception e) {
            logError(DnsManager.ErrorCode.JSON_ERROR,
                    "json 解析错误");
        }
        return null;
    }

    private void logError(int errorCode, String errorMsg) {
        Logger.log(TAG, errorCode+errorMsg);
    }
}
