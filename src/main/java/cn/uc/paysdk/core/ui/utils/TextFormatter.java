/*
 * Reduces input to its digits, optionally caps how many are kept, and joins fixed-size groups with
 * a separator.
 */
package cn.uc.paysdk.core.ui.utils;

/**
 * 数字分组显示
 */
public class TextFormatter {

	/**
	 * 去掉非数字字符, 截到 maxDigits 位(0 表示不限), 每 group 位之间插入 separator(末尾不加)
	 * 例: ("62220212", 4, " ", 16) 得 "6222 0212"
	 */
	public static String insertSeparators(String s, int group, String separator, int maxDigits) {
		String digits = s.replaceAll("[^0-9]", "");
		if (maxDigits > 0 && digits.length() > maxDigits) {
			digits = digits.substring(0, maxDigits);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// group must be positive: with 0, the modulo throws ArithmeticException as soon as a
			// second digit exists.
			if (i > 0 && i % group == 0) {
				sb.append(separator);
			}
			sb.append(digits.charAt(i));
		}
		return sb.toString();
	}
}
