/*
 * Builds a row inside a RelativeLayout, with one text pinned to the left edge, one to the right,
 * and optional top and bottom border strips. Setters only record text styling, border sizes and
 * the container's LayoutSpec. Each build method calls buildContent to add the children, then gives
 * the container layout params for the chosen parent type. Border thickness is resolved at build
 * time: a per-side size wins, otherwise the shared border size applies, and only a value above
 * zero adds the strip.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DualTextBuilder extends ViewBuilder {
	
	private ViewBuilder topBorder, bottomBorder;
	private TextItemView leftText, rightText;
	/**
	 * Shared thickness; it stays 0, meaning no borders, until setBorderSize receives a positive
	 * value.
	 */
	private int borderSize;
	/**
	 * -1 means the side was never set and takes borderSize at build time; an explicit 0 hides that
	 * side.
	 */
	private int topBorderSize = -1, bottomBorderSize = -1;
	/**
	 * The view the build methods return; every child is added to it at build time.
	 */
	private RelativeLayout container;
	
	@Override
	public ViewBuilder applySize(int width, int height) {
		return withSize(width, height);
	}
	
	@Override
	public ViewBuilder applyOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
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
	public LayoutBuilder setOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
	}
	
	@Override
	public LayoutBuilder applyGravity(int gravity) {
		return withGravity(gravity);
	}
	
	public DualTextBuilder(Context context) {
		super(context);
		topBorder = new ViewBuilder(context);
		bottomBorder = new ViewBuilder(context);
		leftText = new TextItemView(context);
		rightText = new TextItemView(context);
		container = new RelativeLayout(context);
	}
	
	public DualTextBuilder setLeftText(String text) {
		leftText.setText(text);
		return this;
	}
	
	public DualTextBuilder setLeftTextSize(int size) {
		leftText.setTextSize(size);
		return this;
	}
	
	public DualTextBuilder setLeftTextColor(int color) {
		leftText.setTextColor(color);
		return this;
	}
	
	public DualTextBuilder setRightText(String text) {
		rightText.setText(text);
		return this;
	}
	
	public DualTextBuilder setRightTextSize(int size) {
		rightText.setTextSize(size);
		return this;
	}
	
	public DualTextBuilder setRightTextColor(int color) {
		rightText.setTextColor(color);
		return this;
	}
	
	public DualTextBuilder setBothTextSize(int size) {
		leftText.setTextSize(size);
		rightText.setTextSize(size);
		return this;
	}
	
	public DualTextBuilder setBothTextColor(int color) {
		leftText.setTextColor(color);
		rightText.setTextColor(color);
		return this;
	}
	
	public DualTextBuilder setTopBorderSize(int size) {
		// Zero is accepted and hides this border even when a shared size is set; negative values
		// are ignored and keep the fallback.
		if (size >= 0) {
			topBorder.applySize(LayoutParams.MATCH_PARENT, size);
			topBorderSize = size;
		}
		return this;
	}
	
	public DualTextBuilder setBottomBorderSize(int size) {
		if (size >= 0) {
			bottomBorder.applySize(LayoutParams.MATCH_PARENT, size);
			bottomBorderSize = size;
		}
		return this;
	}
	
	public DualTextBuilder setBorderSize(int size) {
		// Only positive sizes count, so 0 or less keeps the current value. This resizes both strip
		// views but leaves the per-side fields alone. For example, after setTopBorderSize(4) then
		// setBorderSize(2), the top strip is drawn because 4 > 0, but at height 2.
		if (size > 0) {
			topBorder.applySize(LayoutParams.MATCH_PARENT, size);
			bottomBorder.applySize(LayoutParams.MATCH_PARENT, size);
			this.borderSize = size;
		}
		return this;
	}
	
	public DualTextBuilder setBorderBackground(Drawable background) {
		// The same Drawable object is set on both strips.
		topBorder.applyBackground(background);
		bottomBorder.applyBackground(background);
		return this;
	}
	
	public DualTextBuilder withSize(int width, int height) {
		// Uses super because applySize is overridden to come here; the cast holds because
		// ViewBuilder.applySize returns this.
		return (DualTextBuilder) super.applySize(width, height);
	}
	
	public DualTextBuilder withOnClickListener(OnClickListener listener) {
		return (DualTextBuilder) super.applyOnClickListener(listener);
	}
	
	public DualTextBuilder withMargins(int left, int right, int top, int bottom) {
		return (DualTextBuilder) super.applyMargins(left, right, top, bottom);
	}
	
	public DualTextBuilder withGravity(int gravity) {
		return (DualTextBuilder) super.applyGravity(gravity);
	}
	
	@Override
	public View buildFrameView() {
		buildContent();
		// Copies the spec into FrameLayout params; frame and linear parents use the spec's
		// gravity, while the relative variant uses its rule instead.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		params.gravity = this.params.gravity;
		container.setLayoutParams(params);
		return container;
	}
	
	@Override
	public View buildRelativeView() {
		buildContent();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		params.addRule(this.params.rule);
		container.setLayoutParams(params);
		return container;
	}
	
	@Override
	public View buildLinearView() {
		buildContent();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		params.gravity = this.params.gravity;
		container.setLayoutParams(params);
		return container;
	}
	
	/**
	 * Adds children to the container on every call, so build this builder only once. A second
	 * build would add the same views again, and Android throws when a view that already has a
	 * parent is added.
	 */
	private void buildContent() {
		// Both texts fill the container's height and center their text, so they line up vertically
		// while pinned to opposite edges.
		TextView leftView = leftText.setButtonSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
				.setRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setTextGravity(Gravity.CENTER)
				.getRelativeTextView();
		TextView rightView = rightText
				.setButtonSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
				.setRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				.setTextGravity(Gravity.CENTER)
				.getRelativeTextView();
		// The texts are added before the borders, so the strips draw over them wherever they
		// overlap.
		container.addView(leftView);
		container.addView(rightView);
		// Must run before the size checks below so unset sides take the shared value. For example,
		// borderSize 2 with no per-side calls gives both sides 2, and both strips are added.
		ensureBorderSizes();
		if (topBorderSize > 0) {
			// Each strip is full width at its own height and pinned to its edge by the rule.
			View topView = topBorder.applyRule(RelativeLayout.ALIGN_PARENT_TOP).buildRelativeView();
			container.addView(topView);
		}
		if (bottomBorderSize > 0) {
			View bottomView = bottomBorder.applyRule(RelativeLayout.ALIGN_PARENT_BOTTOM).buildRelativeView();
			container.addView(bottomView);
		}
	}
	
	// borders without an explicit size fall back to the shared border size
	private void ensureBorderSizes() {
		if (topBorderSize == -1) {
			topBorderSize = borderSize;
		}
		if (bottomBorderSize == -1) {
			bottomBorderSize = borderSize;
		}
	}
}
