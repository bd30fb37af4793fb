/*
 * Formats six fields into an "a1=…&a6=…" string and reports it with the action and current game id
 * through Logger.reportDetail.
 */
package cn.uc.paysdk.core.commons;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;

public class StatLogger {
	public static final String TAG = "StatLog";

	/**
	 * Static and synchronized, so reports from different threads are sent one at a time.
	 */
	public static synchronized void report(String action, String f1, String f2,
			String f3, String f4, String f5, String f6) {
		StringBuffer sb = new StringBuffer();
		// Every key is always written, and an empty or null field gives an empty value; for
		// example, report("x","7",null,…) yields "a1=7&a2=&a3=&a4=&a5=&a6=".
		if (!TextUtils.isEmpty(f1)) {
			sb.append("a1=");
			sb.append(f1);
		} else {
			sb.append("a1=");
			sb.append("");
		}
		if (!TextUtils.isEmpty(f2)) {
			sb.append("&a2=");
			sb.append(f2);
		} else {
			sb.append("&a2=");
			sb.append("");
		}
		if (!TextUtils.isEmpty(f3)) {
			sb.append("&a3=");
			sb.append(f3);
		} else {
			sb.append("&a3=");
			sb.append("");
		}
		if (!TextUtils.isEmpty(f4)) {
			sb.append("&a4=");
			sb.append(f4);
		} else {
			sb.append("&a4=");
			sb.append("");
		}
		if (!TextUtils.isEmpty(f5)) {
			sb.append("&a5=");
			sb.append(f5);
		} else {
			sb.append("&a5=");
			sb.append("");
		}
		if (!TextUtils.isEmpty(f6)) {
			sb.append("&a6=");
			sb.append(f6);
		} else {
			sb.append("&a6=");
			sb.append("");
		}
			String gameID = SdkState.gameId;
			
			// A missing game id is reported as "-9999".
			if (TextUtils.isEmpty(gameID)) {
				gameID = "-9999";
			}

			Logger.reportDetail(TAG, "shell", action, sb.toString(), false,
					gameID);
	}

}
