/*
 * Answers network questions from the active ConnectivityManager entry, Wi-Fi info, the interface
 * list and the JVM proxy properties. Most calls taking a Context accept a null or failing service
 * and return a fixed fallback: none, an empty string, 0, false or port 80.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

	/**
	 * Any failure reaching the connectivity service is treated as having no active network.
	 */
	private static NetworkInfo getActiveInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/** 网络是否连通 */
	public static boolean isAvailable(Context context) {
		NetworkInfo info = context == null ? null : getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** 网络类型: wifi, 移动网络子类型名, 无网络时为 none */
	public static String getNetworkType(Context context) {
		NetworkInfo info = context == null ? null : getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile connections report their subtype name, e.g. LTE, and fall back to the type name
		// when it is empty.
		String sub = info.getSubtypeName();
		return TextUtils.isEmpty(sub) ? info.getTypeName() : sub;
	}

	/** 当前接入点名 */
	public static String getApn(Context context) {
		NetworkInfo info = context == null ? null : getActiveInfo(context);
		// Returns the extra info the platform attaches to the active network, or an empty string
		// when there is none.
		return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
	}

	/** WIFI信号强度 */
	public static int getRssi(Context context) {
		try {
			// Uses the application context for the Wi-Fi service. Any failure, including a null
			// context, gives 0.
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? 0 : info.getRssi();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 本机IPv4地址 */
	public static String getIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order, skipping
			// IPv6. If nothing is found, the result is an empty string.
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 移动网络下是否走代理 */
	public static boolean isProxyNetwork(Context context) {
		NetworkInfo info = context == null ? null : getActiveInfo(context);
		// True only on a non-Wi-Fi network while the JVM property http.proxyHost is set and
		// non-empty.
		return info != null && info.getType() != ConnectivityManager.TYPE_WIFI
				&& !TextUtils.isEmpty(getProxyHost(context));
	}

	public static String getProxyHost(Context context) {
		// Reads the JVM property, ignores the context, and can return null.
		return System.getProperty("http.proxyHost");
	}

	public static int getProxyPort(Context context) {
		try {
			// A missing or non-numeric property makes parseInt throw, so the port falls back to
			// 80.
			return Integer.parseInt(System.getProperty("http.proxyPort"));
		} catch (Exception e) {
			return 80;
		}
	}
}
