/*
 * Formats and parses dates with SimpleDateFormat objects cached per pattern string and per thread,
 * because one SimpleDateFormat must not be shared across threads. getFormat looks up the pattern's
 * ThreadLocal in a concurrent map, creating and storing one under a lock on first use. Both format
 * and parse go through it.
 */
package cn.uc.paysdk.framework.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {
	private static final Object LOCK = new Object();
	private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

	@SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat getFormat(final String pattern) {
		ThreadLocal<SimpleDateFormat> tl = formatCache.get(pattern);
		if (tl == null) {
			synchronized (LOCK) {
				// Re-reading the map inside the lock keeps two threads that missed at the same
				// time from installing two ThreadLocals for one pattern.
				tl = formatCache.get(pattern);
				if (tl == null) {
					tl = new ThreadLocal<SimpleDateFormat>() {
						@Override
						protected SimpleDateFormat initialValue() {
							return createFormat();
						}

						protected SimpleDateFormat createFormat() {
							return new SimpleDateFormat(pattern);
						}
					};
					formatCache.put(pattern, tl);
				}
			}
		}
		return tl.get();
	}
	
	public static String format(Date date, String pattern) {
		return getFormat(pattern).format(date);
	}

	public static Date parse(String dateStr, String pattern) throws ParseException {
		return getFormat(pattern).parse(dateStr);
	}
}
