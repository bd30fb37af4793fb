/*
 * Sets a view's background drawable through whichever of the two setters the running Android
 * release offers, so callers need no version check of their own.
 */
package cn.uc.paysdk.lib.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View 工具类
 */
public class ViewUtils {

	public static void setBackground(View view, Drawable d) {
		// setBackground exists from API 16; older releases need setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
	}
}
