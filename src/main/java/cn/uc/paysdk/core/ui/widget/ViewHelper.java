/*
 * Provides static view helpers: a full-width divider with FrameLayout params, and hiding the soft
 * keyboard for an activity.
 */
package cn.uc.paysdk.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.ui.utils.DimenUtil;

/**
 * 视图辅助方法
 */
public class ViewHelper {

	public final static int MODE_NONE = 0;

	public final static int MODE_PRIMARY = 1;

	public final static int MODE_SECONDARY = 2;

	/** 小间隙 **/
	public final static int SMALL_SPACING = DimenUtil.scaleSize(4);

	/** 大间隙 **/
	public final static int LARGE_SPACING = DimenUtil.scaleSize(8);

	/**
	 * 创建分割线
	 *
	 * @param context
	 *            Context
	 * @param height
	 *            height
	 * @param topMargin
	 *            topMargin
	 * @param padding
	 *            padding
	 * @return 分割线
	 */
	public static View createDivider(Context context, int height,
			int topMargin, int padding) {
		View v = new View(context);

		final int width = FrameLayout.LayoutParams.MATCH_PARENT;
		// The divider spans the full width, is pinned to the top and pushed down by topMargin,
		// with its height taken from the height argument.
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width, height, Gravity.TOP);

		v.setBackgroundColor(0xFFDDDDDD);
		params.topMargin = topMargin;
		// A plain View draws its background over its padding, so this padding does not shorten the
		// visible line.
		v.setPadding(padding, 0, 0, padding);
		v.setLayoutParams(params);

		return v;
	}

	/**
	 * 隐藏键盘
	 *
	 * @param activity
	 *            Activity
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			View view = activity.getCurrentFocus();

			// With nothing focused, a new View is created so there is still a view to take a
			// window token from.
			if (view == null) {
				view = new View(activity);
			}

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
