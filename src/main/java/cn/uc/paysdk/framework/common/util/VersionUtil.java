/*
 * Compares dotted numeric version strings one segment at a time, as integers, and returns 1, -1 or
 * 0.
 */
package cn.uc.paysdk.framework.common.util;

public class VersionUtil {
	/** 描述 : 比较version1和version2，大于返回1，小于返回-1，相等或出错返回0. */
	public static int compareVersion(String version1, String version2) {
		int result = 1;
		// 注意此处为正则匹配，不能用"."；
		try {
			String[] version1Array = version1.split("\\.");
			String[] version2Array = version2.split("\\.");
			int index = 0;
			// 获取最小长度值
			int minLen = version1Array.length < version2Array.length ? version1Array.length
					: version2Array.length;
			// diff holds the first nonzero segment comparison; it stays 0 if all shared segments
			// are equal.
			int diff = 0;
			// 循环判断每位的大小
			while (index < minLen
					&& (diff = Integer.valueOf(version1Array[index].trim())
							.compareTo(Integer.valueOf(version2Array[index].trim()))) == 0) {
				index++;
			}
			if (diff > 0) {
				result = 1;
			} else if (diff < 0) {
				result = -1;
			} else if (version1Array.length <= version2Array.length) {
				// When the shared segments are equal, the shorter version ranks lower, so "1.2"
				// against "1.2.0" gives -1. A longer version1 keeps the starting value of 1.
				result = version1Array.length < version2Array.length ? -1 : 0;
			}
		} catch (Throwable e) {
			// A non-numeric segment or a null input gives 0.
			result = 0;
		}
		return result;
	}
}
