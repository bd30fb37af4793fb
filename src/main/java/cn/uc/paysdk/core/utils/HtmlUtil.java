/*
 * Turns an HTML string into styled text; null or empty input returns an empty string without
 * parsing.
 */
package cn.uc.paysdk.core.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * html文本转为可显示的文本
 */
public class HtmlUtil {

	public static CharSequence toText(String html) {
		return TextUtils.isEmpty(html) ? "" : Html.fromHtml(html);
	}
}
