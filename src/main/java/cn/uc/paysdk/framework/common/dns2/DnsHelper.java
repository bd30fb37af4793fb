/*
 * Turns host names in URLs into IP addresses through DnsManager and rewrites URLs to use them.
 * resolveIp asks DnsManager for an address and needs SdkState.context to be set; replaceHostWithIp
 * and replaceUrlHost build on it, while replaceHostInUrl and replaceUrlHostWith insert an address
 * given by the caller. Failed addresses go back to DnsManager via reportFailedIp. Two static flags
 * record a DNS on/off choice, one for the API host taken from ApiConstants and one shared by every
 * other host.
 */
package cn.uc.paysdk.framework.common.dns2;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.framework.common.ApiConstants;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns.DnsManager;
import cn.uc.paysdk.framework.common.dns2.DnsLogger.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsHelper {
	
	/**
	 * 单个 ip 地址串的模式
	 */
	private static Pattern IP_PATTERN = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

	private static boolean logged = false;

	private static boolean apiDnsFlag = false;
	private static boolean otherDnsFlag = false;
	
	/**
	 * 是否是 ip 地址串
	 * @param str
	 * @return
	 */
	public static boolean isIpAddress(String str) {
		if (TextUtils.isEmpty(str)
				|| str.length() < 7 || str.length() > 15) {
			return false;
		}

		Matcher mat = IP_PATTERN.matcher(str);
		return mat.find();
	}

	/**
	 * e.g. the API host returns apiDnsFlag, while any other host, including null, returns
	 * otherDnsFlag.
	 */
	public static boolean getDnsFlag(String host) {
		String apiHost = getHost(ApiConstants.API_URL);
		if (apiHost.equals(host)) {
			return apiDnsFlag;
		} else {
			return otherDnsFlag;
		}
	}
	
	/**
	 * Same host split as getDnsFlag, so setting the flag for one non-API host changes it for all
	 * of them.
	 */
	public static void setDnsFlag(String host, boolean enable) {
		String apiHost = getHost(ApiConstants.API_URL);
		if (apiHost.equals(host)) {
			apiDnsFlag = enable;
		} else {
			otherDnsFlag = enable;
		}
	}
	

	/**
	 * 将主机名对应的ip地址交给 DnsManager 处理
	 * 
	 * @param hostName
	 * @param badIpAddress
	 */
	public static synchronized void reportFailedIp(String hostName, String badIpAddress) {
		// Without a context nothing is reported.
		if (SdkState.context != null) {
			DnsManager dnsManager = DnsManager.getInstance(SdkState.context.getApplicationContext());
			dnsManager.onIpFailed(hostName, badIpAddress);
		}
	}
	
	/**
	 * 请求DNS，返回IP地址。
	 */
	public static String resolveIp(String hostName) {
	    Log.d("", "UCDNSHelper#" + " requestUCDNSForIP hostName: " + hostName);
		// An address needs no lookup, so null is returned here, as it is when no context is set or
		// DnsManager gives an empty result; null is the single "no address" result.
		if (isIpAddress(hostName)) {
			return null;
		}
		if (SdkState.context != null) {
			// request DNS
			DnsManager dnsManager = DnsManager.getInstance(SdkState.context
					.getApplicationContext());
			
			String ip = dnsManager.resolveIp(hostName);
			Logger.log("", "");

			if (TextUtils.isEmpty(ip)) {
				ip = null;
			}

		    return ip;
		}
		
		return null;
	}
	
	/**
	 * 提取url的host
	 */
	public static String getHost(String urlString) {
		// A malformed URL prints its trace and yields the empty string rather than throwing.
		try {
			URL url = new URL(urlString);
			return url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 将urlString中的域名替换成ip返回
	 * @param urlString
	 * @return
	 */
	public static String replaceHostWithIp(String urlString) {
		try {
			final URL url = new URL(urlString);
			final String host = url.getHost();
			
			// use IP as Host
			if (!isIpAddress(host)) {
				String ip = resolveIp(host);

				if (ip != null) {
					// Pattern.quote makes the dots in the host match literally; only the first
					// occurrence is replaced.
					return urlString.replaceFirst(Pattern.quote(host), ip);
				}
				return null;
			}
			return urlString;
		} catch (MalformedURLException e) {
			Log.w("", "replaceHostURLToIpURL originUrlStr: " + urlString);
			e.printStackTrace();
		}
		return null;
	}

	public static URL replaceUrlHost(URL originUrl) {
		// The original URL object comes back when resolution gives null, leaves the text
		// unchanged, or produces text that does not parse.
		String originUrlStr = originUrl.toString();
		String ipUrlStr = replaceHostWithIp(originUrlStr);
		if (ipUrlStr != null && !originUrlStr.equals(ipUrlStr)) {
			try {
				originUrl = new URL(ipUrlStr);
			} catch (MalformedURLException e) {
				Log.w("", " replaceHostURLToIpURL originUrlStr: " + ipUrlStr);
				e.printStackTrace();
			}
		}
		return originUrl;
	}

	/**
	 * 替换Url的Host，使用指定的ip地址
	 * @param url
	 * @param replacementIP
	 * @return
	 */
	public static URL replaceUrlHostWith(URL url, String replacementIP) {
		final String originUrlStr = url.toString();
		
		// replaceHostInUrl returns the input unchanged on a null address, a malformed URL or a
		// host that is already an address, and then no new URL is built.
		final String ipUrlStr = replaceHostInUrl(originUrlStr, replacementIP);
		if (!originUrlStr.equals(ipUrlStr)) {
			try {
				url = new URL(ipUrlStr);
			} catch (MalformedURLException e) {
				Log.w("", " replaceHostURLToIpURL targetUrlStr: " + ipUrlStr
						+ " replacementIP: " + replacementIP);
				e.printStackTrace();
			}
		}

		return url;
	}
	
	public static String replaceHostInUrl(final String originUrlStr, String replacementIP) {
		// A null replacement skips all work and returns the input as it is.
		if (replacementIP != null) {
			URL url;
			try {
				url = new URL(originUrlStr);
			} catch (MalformedURLException e) {
				Log.w("", " replaceHostURLToIpURL originUrlStr: " + originUrlStr
						+ " replacementIP: " + replacementIP);
				e.printStackTrace();
				return originUrlStr;
			}
			
			final String host = url.getHost();
			
			// skip the replace operation ，if the host is IP address
			if (!isIpAddress(host)) {
				return originUrlStr.replaceFirst(Pattern.quote(host), replacementIP);
			}
		}
		return originUrlStr;
	}

	/**
	 * 将解析结果写入 DnsLog
	 */
	public static void logDnsResult(boolean dnsSuccess, String urlString,
			DnsLog log, String reason) {
		if (logged && getHost(urlString).equals(getHost(""))) {
			logged = true;
			return;
		}

		// With a null log nothing is recorded; otherwise the host part is stored, or the whole
		// string if it does not parse, together with the outcome and the reason.
		if (log != null) {
			try {
				URL url = new URL(urlString);
				log.setHostName(url.getHost());
			} catch (MalformedURLException e) {
				e.printStackTrace();
				log.setHostName(urlString);
			}
			log.setSuccess(dnsSuccess);
			log.setReason(reason);
		}
	}

	/**
	 * 得到URL的地址和端口
	 * <br/>localhost:8000
	 */
	public static String getHostAndPort(String urlString) {
		String result = "";
		try {
			URL url = new URL(urlString);
			// getPort is -1 when the URL names no port, so an explicit port 8000 gives host:8000
			// and otherwise just the host; a malformed URL gives the empty string.
			int port = url.getPort();
			if (port != -1) {
				result = url.getHost() + ":" + url.getPort();
			} else {
				result = url.getHost();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
