/*
 * Resolves a domain name to a list of ips over HTTP and keeps each result in a per-instance map
 * keyed by domain name. resolveIps first checks that map. On a miss it asks ServerIpManager for
 * the lookup server's base address, builds a signed query URL in requestIpList, posts it, and
 * parses the JSON body in parseIpList. removeIp deletes a failed ip from the cached list in place,
 * so later resolveIps calls for that domain return the shortened list; once the list is empty, the
 * next call triggers a fresh request.
 */
package cn.uc.paysdk.framework.common.dns;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;
import cn.uc.paysdk.framework.common.security.SecurityUtil;
import cn.uc.paysdk.framework.common.http.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dns list maintenance class
 * Acts to fetch and maintain the list of ips
 */
public class DnsListManager {

    private static final String TAG = "DnsListManager";

    /**
     * Maps a domain name to the list parseIpList produced. resolveIps returns the stored list
     * object itself, so removeIp also changes lists that callers already hold.
     */
    private Map<String, List<String>> ipCache;

    /**
     * Appended to the domain name before hashing to form the valid query parameter in
     * requestIpList.
     */
    private String signSalt = "YOUR_SIGN_SALT";

    private ServerIpManager serverManager = new ServerIpManager();

    public DnsListManager() {
        ipCache = new HashMap<String, List<String>>();
    }

    /**
     * Returns the cached list when it holds at least one ip; otherwise it fetches, caches and
     * returns a new list, which may be null or empty. Returns null when getServerIp throws
     * IOException.
     */
    public List<String> resolveIps(String domainName, Context context) {
        // First of all to obtain from the cache
        List<String> ips = null;
        if (ipCache != null) {
            ips = ipCache.get(domainName);
            if (ips != null && !ips.isEmpty()) {
                // return the cached list
                return ips;
            }
        }

        String serverIp = null;
        try {
            serverIp = serverManager.getServerIp(context);
            ips = requestIpList(serverIp, domainName, context);

            if (ipCache == null) {
                ipCache = new HashMap<String, List<String>>();
            }
            // A null result is stored too; the lookup at the top treats null like a miss, so the
            // next call requests again.
            ipCache.put(domainName, ips);
        } catch (IOException e) {
            logError(DnsManager.ErrorCode.IO_ERROR, e.getMessage());
            // serverIp is still null here when getServerIp itself threw.
            Logger.log(TAG, serverIp);
            return null;
        }

        return ips;
    }

    private List<String> requestIpList(String serverIp, String domainName, Context context) {
        // The valid parameter is the md5 of the domain name followed by the salt, so the server
        // can check that the request was built with the same salt.
        String verify = SecurityUtil.md5(domainName + signSalt);
        // serverIp already carries the scheme and optional port built by ServerIpManager, so the
        // path and query are appended directly.
        String url = serverIp + "/v2/d?" + "dn=" + domainName + "&accountId=YOUR_ACCOUNT_ID" + "&valid=" + verify;

        HttpRequester requester = new HttpRequester(context, false);
        Map<String, String> params=new HashMap<String, String>();

        List<String> ipList = null;
        try {
            // The form parameters are empty; everything the server needs is in the query string.
            byte[] content = requester.postWithRetry(url, params, false);
            // A null body leaves ipList null, which resolveIps caches as a miss.
            if (content == null) {
                Logger.log("DNS_Manager", "getIpListFromRemoteServer：content=" + null);
            } else {
                String str = new String(content, "utf-8");
                Logger.log("DNS_Manager", "getIpListFromRemoteServer：content=" + str);
                ipList = parseIpList(context, str);
            }
        } catch (IOException e) {
            logError(DnsManager.ErrorCode.REMOTE_IP_ERROR, e.getMessage());
        }

        return ipList;
    }

    /**
     * Parses the response body and returns the ips of the first domain that has any.
     */
    private List<String> parseIpList(Context context, String body) {
        List<String> ipList = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // A missing res key, or a missing dn or ttl key in any entry, throws
                // JSONException, which drops the whole response and returns null.
                JSONArray resIps = jsonObject.getJSONArray("res");
                List<DnsResponse.IpDomain> domains = new ArrayList<DnsResponse.IpDomain>();
                int length = resIps.length();
                for (int i=0; i < length; i++) {
                    JSONObject json = resIps.getJSONObject(i);
                    DnsResponse dnsResponse = new DnsResponse();
                    // IpDomain is a non-static inner class, so each one needs an enclosing
                    // DnsResponse instance.
                    DnsResponse.IpDomain ipDomain = dnsResponse.new IpDomain();
                    ipDomain.setDomainName(json.getString("dn"));
                    ipDomain.setTtl(json.getString("ttl"));
                    // Entries whose ips is missing or JSON null are skipped, but an empty array is
                    // kept and yields an empty list.
                    if (!json.isNull("ips")) {
                        JSONArray ips = json.getJSONArray("ips");
                        int jsonLength = ips.length();
                        List<String> domainIps = new ArrayList<String>(jsonLength);
                        for (int j=0; j < jsonLength; j++) {
                            domainIps.add(ips.getString(j));
                        }
                        ipDomain.setIps(domainIps);
                        domains.add(ipDomain);
                    }
                }
                if (!domains.isEmpty()) {
                    ipList = domains.get(0).getIps();
                }
            } catch (JSONException e) {
                logError(DnsManager.ErrorCode.RESPONSE_ERROR, e.getMessage());
            } catch (Exception e) {
                logError(DnsManager.ErrorCode.RESPONSE_ERROR, e.getMessage());
            }
        }
        return ipList;
    }

    private void logError(int errorCode, String errorMsg) {
        // The code is concatenated directly with the message; for example, 5 and "bad" log as
        // "5bad".
        Logger.log(TAG, errorCode+errorMsg);
    }

    /**
     * Removes the first equal ip string from the cached list in place; unknown domains and unknown
     * ips are ignored.
     */
    public void removeIp(String domainName, String ip) {
        if (ipCache == null || ipCache.isEmpty()) {
            return;
        }
        List<String> ipList = ipCache.get(domainName);
        if (ipList != null) {
            ipList.remove(ip);
        }
    }
}
