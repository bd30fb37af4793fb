/*
 * Builds a tile, inside a RelativeLayout, holding an icon beside or above a text label over a
 * background view. Setters record size, margins and gravity in a LayoutSpec and pass styling to
 * three child builders. The background builder also receives the size, the touch-driven pressed
 * look and the click listener. At build time, buildLayout puts the icon and label in a
 * LinearLayout centered in the container and adds the background first so it draws underneath.
 * Each build method then gives the container params for its parent type.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IconTextBuilder implements LayoutBuilder {

	private ViewBuilder background;
	private ImageViewBuilder icon;
	private TextItemView label;
	private RelativeLayout container;
	/**
	 * Also decides which side of the icon withIconMargin pads, so set it before that call.
	 */
	private int orientation = LinearLayout.HORIZONTAL;
	private LayoutSpec spec;

	public IconTextBuilder(Context context) {
		background = new ViewBuilder(context);
		icon = new ImageViewBuilder(context);
		label = new TextItemView(context);
		container = new RelativeLayout(context);
		spec = new LayoutSpec();
	}

	public IconTextBuilder setOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	/**
	 * Where the icon stands against the label: 1 to its left (a row), any other value above it.
	 */
	public IconTextBuilder drawableDirection(int direction) {
		return setOrientation(direction == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	@Override
	public LayoutBuilder applyMargins(int left, int right, int top, int bottom) {
		return withMargins(left, right, top, bottom);
	}

	@Override
	public LayoutBuilder setSize(int width, int height) {
		return withSize(width, height);
	}

	@Override
	public LayoutBuilder setBackgroundStates(Drawable pressed, Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}

	@Override
	public LayoutBuilder setOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
	}

	@Override
	public LayoutBuilder applyGravity(int gravity) {
		return withGravity(gravity);
	}

	public IconTextBuilder withSize(int width, int height) {
		// The background gets the same size as the container so it covers the whole tile; the spec
		// size reaches the container at build time.
		background.applySize(width, height);
		spec.height = height;
		spec.width = width;
		return this;
	}

	public IconTextBuilder withBackgroundStates(Drawable pressed, Drawable normal) {
		// Sets normal first so the idle look shows before any touch; the touch listener then swaps
		// to pressed and back.
		background.applyBackground(normal)
		.applyBackgroundStates(pressed, normal);
		return this;
	}

	public IconTextBuilder withOnClickListener(OnClickListener listener) {
		// The listener fires only through the touch handling that withBackgroundStates installs on
		// the background, so both calls are needed for clicks to work.
		background.applyOnClickListener(listener);
		return this;
	}

	public IconTextBuilder withMargins(int left, int right, int top, int bottom) {
		spec.leftMargin = left;
		spec.rightMargin = right;
		spec.topMargin = top;
		spec.bottomMargin = bottom;
		return this;
	}

	public IconTextBuilder withGravity(int gravity) {
		spec.gravity = gravity;
		return this;
	}

	public IconTextBuilder withIcon(Drawable background, int width, int height) {
		icon.applyBackground(background)
		.applySize(width, height);
		return this;
	}

	public IconTextBuilder withText(String text) {
		label.setText(text);
		return this;
	}

	public IconTextBuilder withLabelUnit(int unit) {
		label.setTextSizeUnit(unit);
		return this;
	}

	public IconTextBuilder withTextSize(int size) {
		label.setTextSize(size);
		return this;
	}
	
	public IconTextBuilder withTextColor(int color) {
		label.setTextColor(color);
		return this;
	}

	public IconTextBuilder withIconMargin(int margin) {
		// Reads the orientation at call time: vertical puts the gap below the icon, horizontal
		// puts it to the icon's right. For example, margin 8 in a row leaves 8 px between icon and
		// label.
		if (orientation == LinearLayout.VERTICAL) {
			icon.applyMargins(0, 0, 0, margin);
		} else {
			icon.applyMargins(0, margin, 0, 0);
		}
		return this;
	}

	public ImageView getIcon() {
		// Same-package access to the protected field gives the raw ImageView, whether or not the
		// tile has been built.
		return (ImageView) icon.view;
	}

	/**
	 * Adds children to the container on every call, so each builder should be built only once.
	 */
	private void buildLayout() {
		LinearLayout linear = new LinearLayout(container.getContext());
		linear.setOrientation(orientation);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		linear.setLayoutParams(params);
		// Cross-axis gravity centers both children: horizontally in a column, vertically in a row.
		if (orientation == LinearLayout.VERTICAL) {
			icon.withGravity(Gravity.CENTER_HORIZONTAL);
			label.applyGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			icon.withGravity(Gravity.CENTER_VERTICAL);
			label.applyGravity(Gravity.CENTER_VERTICAL);
		}
		ImageView iconView = icon.getLinearImageView();
		linear.addView(iconView);
		TextView text = label.getFrameTextView();
		linear.addView(text);
		// The background goes in first so the centered icon and label draw on top of it.
		View bg = background.buildRelativeView();
		container.addView(bg);
		container.addView(linear);
	}

	@Override
	public View buildFrameView() {
		buildLayout();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				spec.width, spec.height);
		params.leftMargin = spec.leftMargin;
		params.rightMargin = spec.rightMargin;
		params.topMargin = spec.topMargin;
		params.bottomMargin = spec.bottomMargin;
		params.gravity = spec.gravity;
		container.setLayoutParams(params);
		return container;
	}

	@Override
	public View buildRelativeView() {
		buildLayout();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				spec.width, spec.height);
		params.leftMargin = spec.leftMargin;
		params.rightMargin = spec.rightMargin;
		params.topMargin = spec.topMargin;
		params.bottomMargin = spec.bottomMargin;
		params.addRule(spec.rule);
		container.setLayoutParams(params);
		return container;
	}

	@Override
	public View buildLinearView() {
		buildLayout();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				spec.width, spec.height);
		params.leftMargin = spec.leftMargin;
		params.rightMargin = spec.rightMargin;
		params.topMargin = spec.topMargin;
		params.bottomMargin = spec.bottomMargin;
		params.gravity = spec.gravity;
		container.setLayoutParams(params);
		return container;
	}
}
