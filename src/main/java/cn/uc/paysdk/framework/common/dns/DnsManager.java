/*
 * Process-wide entry point for resolving a domain to a single ip. resolveIp takes the first ip of
 * the list from DnsListManager and reports the start, the result and any errors to an optional
 * static listener. onIpFailed lets callers drop an ip that did not work, so the next resolveIp
 * returns the following one. The static enabled flag turns both calls into no-ops.
 */
package cn.uc.paysdk.framework.common.dns;

import android.content.Context;

import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;

import java.util.List;

/**
 * Resolves domain names to ips through the HTTP-DNS service
 */
public class DnsManager {

    private static final String TAG = "DnsManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DnsManager instance;
    private Context context;
    public static boolean enabled = true;   // Switch, on by default

    private static DnsListener listener;

    private DnsListManager listManager = new DnsListManager();

    /**
     * Only the context passed on the first call is kept; the contexts of later calls are ignored.
     */
    public static DnsManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager(appContext);
                }
            }
        }
        return instance;
    }

    private DnsManager(Context appContext) {
        context = appContext;
    }

    /**
     * Returns null when disabled, when no ip is found, or when anything is thrown; the Throwable
     * catch keeps every failure away from callers.
     */
    public String resolveIp(String domainName) {

        if (!enabled) {
            Logger.log("DNS_Manager_HTTPDNS_API", "后羿开关关闭");
            return null;
        }

        List<String> ipList = null;
        String ip = null;
        try {
            if (listener != null) {
                listener.onResolveStart(domainName);
            }
            ipList = listManager.resolveIps(domainName, context);
            // onResolved fires only when an ip is found; a null or empty list produces no callback
            // at all.
            if (ipList != null && !ipList.isEmpty()) {
                Logger.log(TAG, ipList.get(0));
                ip = ipList.get(0);
                if (listener != null) {
                    listener.onResolved(domainName, ip);
                }
                Logger.log("DNS_Manager", "getSuitableDnsIp：获取ip=" + ip);
            }
        } catch (Throwable throwable) {
            Logger.logException(TAG, throwable);
            if (listener != null) {
                listener.onError(domainName, DnsManager.ErrorCode.IO_ERROR, throwable.getMessage());
            }
        }

        return ip;
    }

    /**
     * The listener is told before removal, even when the ip is not in the cache.
     */
    public void onIpFailed(String domainName, String ip) {
        if (!enabled) {
            return;
        }
        try {
            if (listener != null) {
                listener.onIpRemoved(domainName, ip);
            }
            listManager.removeIp(domainName, ip);
        } catch (Throwable throwable) {
            Logger.logException(TAG, throwable);
        }
    }

    /**
     * Static and shared by all callers; passing null turns the callbacks off.
     */
    public static void setListener(DnsListener dnsListener) {
        listener = dnsListener;
    }

    public static interface DnsListener {
        void onResolveStart(String domainName);
        void onError(String domainName, int type, String message);
        void onResolved(String domainName, String ip);
        void onIpRemoved(String domainName, String ip);
    }

    /**
     * Numeric codes passed to DnsListener.onError and prepended to log messages by the list and
     * server managers.
     */
    public static class ErrorCode {
        public static final int ACCOUNT_ID_ERROR = 1;  // account error
        public static final int JSON_ERROR = 2;        // json parse error
        public static final int IO_ERROR = 3;          // io exceptions
        public static final int REMOTE_IP_ERROR = 4;   // Remote acquisition of IP list of service errors
        public static final int RESPONSE_ERROR = 5;    // Return information errors
    }
}
