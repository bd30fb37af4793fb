/*
 * Reads and writes WebView cookies through CookieManager. logCookie looks up the "_rst" cookie for
 * a URL and writes its value, or "null", to the DNS debug log. setCookie stores a name=value
 * cookie scoped to the URL's host with path "/". It reports success when the URL then has any
 * cookie at all.
 */
package cn.uc.paysdk.core.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.dns2.DnsLogger;

/**
 * cookie 工具类
 * 
 * 
 */
public class UrlParamAppender {
    /**
     * 打印cookie值
     * 
     * @param url
     */
    public static void logCookie(String url) {
        String rstCookie = UrlParamAppender.getCookieValue(url, "_rst");
        if (TextUtils.isEmpty(rstCookie)) {
            rstCookie = "null";
        }
        DnsLogger.debug("CookieUtil", rstCookie);
    }

    /**
     * 【返回】为null则没有找到对应的值
     */
    private static String getCookieValue(String url, String name) {
        // Splits the cookie string on ";" and then each part on "=". It returns the value of the
        // first part whose name contains the given name, so "a_rst=1; b=2" with "_rst" returns
        // "1". Parts with an empty side, or more than one "=", are skipped. The result is null
        // when nothing matches.
        String result = null;
        // 根据url获取cookie
        CookieManager cookieManager = CookieManager.getInstance();
        boolean hasValue = true;
        String cookie = cookieManager.getCookie(url);
        if (cookie == null || !cookie.contains(name)) {
            hasValue = false;
        }
        if (hasValue) {
            String[] cookie_parts = cookie.split(";");
            for (int t = 0; t < cookie_parts.length; t++) {
                try {
                    String[] split = cookie_parts[t].split("=");
                    if (split != null && split.length == 2 && !TextUtils.isEmpty(split[0])
                            && !TextUtils.isEmpty(split[1])) {
                        DnsLogger.debug("CookieUtil",
                                "getCookieValueFromWebViewByKey---cookiename--" + split[0]);
                        if (split[0].contains(name)) {
                            return split[1];
                        }
                    }
                } catch (Exception e) {
                    DnsLogger.error("CookieUtil", e.getMessage());
                }
            }
        }
        return result;
    }


    /**
     * 为cookie添加指定的值到指定的key中
     * 
     * @param url 添加的url<br>
     *            <B>注意：</b> <br>
     *            方法将自动解析url中的host作为变量 domain 的值
     * @param cookieName cookie的名称
     * @param cookieValue cookie的值
     * @return 返回值为false有两种情况：<br>
     *         1.三个参数中有任何一个为null或者空字符串<br>
     *         2.设置后url对应的cookie仍为空
     */
    public static boolean setCookie(String url, String cookieName, String cookieValue) {
        boolean isSuc = false;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
            // Below API 21, CookieSyncManager must be created before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(SdkState.context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String host = DnsHelper.getHost(url);
            // The cookie is set on the host rather than the full URL, with domain and path written
            // into the cookie string.
            cookieManager.setCookie(
                    host,
                    cookieName
                            + "="
                            + cookieValue
                            + ";domain=" + host + ";path=/");

            // Success means only that some cookie exists for the URL. An earlier cookie would also
            // make this true even if the new one was not stored.
            String newCookie = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(newCookie)) {
                isSuc = true;
            }
        }
        return isSuc;
    }

}
