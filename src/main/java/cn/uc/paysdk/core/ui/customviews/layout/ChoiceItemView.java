/*
 * Builder for a choice row. Setters store settings or pass them to the icon, label, check box and
 * border builders, and buildLinearView lays everything into one RelativeLayout. Icon and label sit
 * on the left, the check box on the right, vertically centered, and the border at the bottom. The
 * result carries LinearLayout params, so it must be added to a LinearLayout.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A row with an icon and a label on the left, a check box on the right and an optional bottom
 * border. The check box shows the checked or unchecked background for its state.
 */
public class ChoiceItemView {

	private ImageViewBuilder icon;
	private TextItemView label;
	private CheckBoxBuilder checkBox;
	private ViewBuilder bottomBorder;
	private RelativeLayout container;
	/**
	 * The margin is used three times: as the left margin of the icon row, the left margin of the
	 * label, and the right margin of the check box.
	 */
	private int margin;
	private int width = LayoutParams.MATCH_PARENT;
	private int height = LayoutParams.WRAP_CONTENT;
	private int gravity = Gravity.CENTER_VERTICAL;
	private int bottomBorderSize;
	/**
	 * Mirrors the check box state so buildLinearView knows whether to apply the unchecked
	 * background.
	 */
	private boolean checked;
	/**
	 * Kept so a row that starts unchecked can show this drawable directly when built.
	 */
	private Drawable uncheckedBackground;

	public ChoiceItemView(Context context) {
		icon = new ImageViewBuilder(context);
		label = new TextItemView(context);
		checkBox = new CheckBoxBuilder(context);
		bottomBorder = new ViewBuilder(context);
		container = new RelativeLayout(context);
	}

	/** the icon before the label */
	public ChoiceItemView setIconBackground(Drawable drawable) {
		icon.applyBackground(drawable);
		return this;
	}

	/** icon size */
	public ChoiceItemView setIconSize(int width, int height) {
		icon.applySize(width, height);
		return this;
	}

	/** gap at both ends of the row and between icon and label */
	public ChoiceItemView setMargin(int margin) {
		this.margin = margin;
		return this;
	}

	public ChoiceItemView setText(String text) {
		label.setText(text);
		return this;
	}

	public ChoiceItemView setTextColor(int color) {
		label.setTextColor(color);
		return this;
	}

	public ChoiceItemView setTextSize(int size) {
		label.setTextSize(size);
		return this;
	}

	public ChoiceItemView setBackgroundStates(Drawable checked, Drawable unchecked) {
		// Stores the unchecked drawable here as well as passing both states to the check box.
		uncheckedBackground = unchecked;
		checkBox.withBackgroundStates(checked, unchecked);
		return this;
	}

	public ChoiceItemView setChecked(boolean checked) {
		this.checked = checked;
		checkBox.setChecked(checked);
		return this;
	}

	public ChoiceItemView setCheckBoxSize(int width, int height) {
		checkBox.applySize(width, height);
		return this;
	}

	public ChoiceItemView setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkBox.setCheckedListener(listener);
		return this;
	}

	public ChoiceItemView setLayoutSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/** gravity of the row in its LinearLayout parent */
	public ChoiceItemView setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public ChoiceItemView setBottomBorderSize(int size) {
		bottomBorderSize = size;
		// The size is applied right away, as full width and the given height. A size of zero or
		// less means no border is added at build.
		bottomBorder.applySize(LayoutParams.MATCH_PARENT, size);
		return this;
	}

	public ChoiceItemView setBottomBackground(Drawable drawable) {
		bottomBorder.applyBackground(drawable);
		return this;
	}

	/**
	 * Adds the children on every call, so build only once.
	 */
	public View buildLinearView() {
		// When the row starts unchecked, the unchecked drawable is also set as a plain background.
		// Checked rows rely on the state backgrounds alone.
		if (!checked && uncheckedBackground != null) {
			checkBox.withBackground(uncheckedBackground);
		}
		// The inner row takes its context from the container, so every part shares the context
		// passed to the constructor.
		LinearLayout row = new LinearLayout(container.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rowParams.leftMargin = margin;
		row.setLayoutParams(rowParams);
		row.addView(icon.getLinearImageView());
		// setMargins takes left, right, top, bottom in that order, so this puts the margin only to
		// the left of the label.
		row.addView(label.setMargins(margin, 0, 0, 0).getLinearTextView());
		container.addView(row);

		View box = checkBox.applyRule(RelativeLayout.ALIGN_PARENT_RIGHT).buildRelativeView();
		// The cast relies on buildRelativeView having set RelativeLayout params. CENTER_VERTICAL
		// and the right margin are added to those same params after the ALIGN_PARENT_RIGHT rule.
		RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) box.getLayoutParams();
		boxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		boxParams.rightMargin = margin;
		container.addView(box);

		// The border appears only after setBottomBorderSize has been called with a positive size.
		if (bottomBorderSize > 0) {
			container.addView(bottomBorder.applyRule(RelativeLayout.ALIGN_PARENT_BOTTOM).buildRelativeView());
		}
		// The container gets the stored width and height, which are match parent and wrap content
		// unless setLayoutSize changed them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = gravity;
		container.setLayoutParams(params);
		return container;
	}
}
