/*
 * Checks amount strings and puts the current time in front of log text.
 */
package cn.uc.paysdk.core.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 参数校验工具
 */
public class ValidationUtils {

	/**
	 * 金额须为大于0的数字，最多两位小数，例如"6"、"0.01"
	 */
	public static boolean isValidAmount(String amount) {
		// "0.00" matches the pattern but fails the greater-than-zero test, while "6.", "-1" and
		// "1.234" fail the pattern.
		return !TextUtils.isEmpty(amount) && amount.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(amount) > 0;
	}

	/**
	 * 在日志前加上时间
	 */
	public static String formatLog(String log) {
		// The time uses the device's default time zone; Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n" + log;
	}
}
