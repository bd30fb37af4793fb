/*
 * Collects the pages one payment passes through in a single static StringBuffer, which reset
 * clears when a payment starts. Every pay_result report sent to StatLogger carries that trail
 * along.
 */
package cn.uc.paysdk.core.commons;

import android.text.TextUtils;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 支付流程事件：记录本次支付经过的页面，在结果回调给游戏时一并上报
 */
public class EventLogger {

	private static final StringBuffer pages = new StringBuffer();

	/**
	 * 新的支付开始时清空页面记录
	 */
	public static void reset() {
		pages.setLength(0);
	}

	/**
	 * 记录一个页面的打开流程
	 */
	public static void log(String page, String flow, String error) {
		// For example, log("A","open",null) followed by log("B","open","timeout") gives
		// "A:open;B:open(timeout);". An empty error adds no brackets.
		pages.append(page).append(':').append(flow);
		if (!TextUtils.isEmpty(error)) {
			pages.append('(').append(error).append(')');
		}
		pages.append(';');
	}

	public static void onEvent(String payType) {
		StatLogger.report("pay_event", payType, "", "", "", "", "");
	}

	public static void report(String channel) {
		StatLogger.report("pay_result", "4111", "", channel, pages.toString(), "", "");
	}

	public static void report(Response response, String channel) {
		StatLogger.report("pay_result", response == null ? "" : String.valueOf(response.getType()), "", channel,
				pages.toString(), "", "");
	}

	public static void report(int code, String msg) {
		StatLogger.report("pay_result", String.valueOf(code), msg, "", pages.toString(), "", "");
	}

	public static void report(SDKError error) {
		// Delegates to the code-and-message form, so the error's code becomes the result field.
		report(error.getCode(), error.getMessage());
	}
}
