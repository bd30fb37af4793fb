/*
 * Builds a RelativeLayout row of two 14dp TextViews, with setters for their colors. The label is
 * pinned left, and the value sits either at the right edge or just after the label.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.paysdk.lib.utils.SequenceGenerator;

/**
 * 一行 "标签 值"
 */
public class LabelValueView extends RelativeLayout {

	private TextView labelView;
	private TextView valueView;

	/**
	 * @param mode 1: 值靠右; 其他: 值紧跟标签
	 */
	public LabelValueView(Context context, int mode, String label, String value) {
		super(context);
		labelView = new TextView(context);
		// The label needs an id so that, in the default mode, the value can use RIGHT_OF against
		// it.
		labelView.setId(SequenceGenerator.nextSequence());
		labelView.setText(label);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		// Both views match the parent height and center their text vertically, so label and value
		// line up.
		LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		labelParams.addRule(ALIGN_PARENT_LEFT);
		addView(labelView, labelParams);

		valueView = new TextView(context);
		valueView.setText(value);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Any mode other than 1, such as 0, places the value right after the label.
		if (mode == 1) {
			valueParams.addRule(ALIGN_PARENT_RIGHT);
		} else {
			valueParams.addRule(RIGHT_OF, labelView.getId());
		}
		addView(valueView, valueParams);
	}

	public void setLabelColor(int color) {
		labelView.setTextColor(color);
	}

	public void setValueColor(int color) {
		valueView.setTextColor(color);
	}
}
