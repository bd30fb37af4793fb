/*
 * Layout values a builder holds until build time. The package-private fields are set directly by
 * the builders. Defaults are wrap-content size, zero margins, vertical centering and the
 * ALIGN_LEFT rule.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

public class LayoutSpec {
	int topMargin, leftMargin, rightMargin, bottomMargin;
	int width = LayoutParams.WRAP_CONTENT;
	int height = LayoutParams.WRAP_CONTENT;
	int gravity = Gravity.CENTER_VERTICAL;
	int rule = RelativeLayout.ALIGN_LEFT;
}
