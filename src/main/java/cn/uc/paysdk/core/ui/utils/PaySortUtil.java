/*
 * Orders pay-type codes by local usage stored in PreferenceStore as two values: a counts string
 * such as "A:2,C:3," and the last code used. recordPayment updates both values, and sortPayTypes
 * reads both to rank a copy of the given array, leaving the caller's array untouched.
 */
package cn.uc.paysdk.core.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.uc.paysdk.framework.common.PreferenceStore;

/**
 * 按本机支付历史排列支付方式: 上次使用的排第一, 其余按使用次数从多到少, 次数相同保持原顺序
 */
public class PaySortUtil {

	private static final String KEY_COUNTS = "paySort.counts";
	private static final String KEY_LAST = "paySort.last";

	public static String[] sortPayTypes(Context context, String[] payTypes) {
		final Map<String, Integer> counts = readCounts(context);
		final String last = PreferenceStore.getValue(context, KEY_LAST);
		List<String> list = new ArrayList<String>(Arrays.asList(payTypes));
		// Collections.sort is stable, so equal counts keep their input order. For example, [A,B,C]
		// with counts A:1, C:3 and last B sorts to [B,C,A]. When no last value is stored, only the
		// counts decide.
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				if (a.equals(last) != b.equals(last)) {
					return a.equals(last) ? -1 : 1;
				}
				return count(counts, b) - count(counts, a);
			}
		});
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 记录一次支付方式的使用
	 *
	 * @param kind 记录类型, 1 为用户选择
	 */
	public static void recordPayment(Context context, int kind, String payType) {
		if (TextUtils.isEmpty(payType)) {
			return;
		}
		Map<String, Integer> counts = readCounts(context);
		// The count grows by kind, not by 1. The whole map is rewritten in HashMap order each
		// time.
		counts.put(payType, count(counts, payType) + kind);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append(',');
		}
		PreferenceStore.putValue(context, KEY_COUNTS, sb.toString());
		PreferenceStore.putValue(context, KEY_LAST, payType);
	}

	private static int count(Map<String, Integer> counts, String payType) {
		Integer c = counts.get(payType);
		return c == null ? 0 : c;
	}

	private static Map<String, Integer> readCounts(Context context) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// An empty stored string splits into one item with no colon, which is skipped. lastIndexOf
		// lets a code itself contain ':'. A count that isn't a number throws
		// NumberFormatException.
		for (String item : PreferenceStore.getValue(context, KEY_COUNTS).split(",")) {
			int i = item.lastIndexOf(':');
			if (i > 0) {
				counts.put(item.substring(0, i), Integer.parseInt(item.substring(i + 1)));
			}
		}
		return counts;
	}
}
