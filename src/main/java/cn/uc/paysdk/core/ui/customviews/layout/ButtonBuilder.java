/*
 * Builds an Android Button through TextItemView's fluent API. The constructor swaps the inherited
 * view for a Button. Each inherited setter, apply method and build method is overridden to forward
 * to a with* or get*Button method of this class, so callers chaining on a ButtonBuilder keep that
 * type. The with* methods either act on the Button directly or call the superclass version and
 * cast its result. Every call back into the superclass uses super, which keeps the overrides and
 * the with* methods from calling each other in a loop.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class ButtonBuilder extends TextItemView {
	
	/**
	 * Each override below only forwards, so any change in behaviour belongs in the matching with*
	 * or get*Button method.
	 */
	@Override
	public TextItemView setButtonSize(int width, int height) {
		return withSize(width, height);
	}
	
	@Override
	public TextItemView setButtonMargins(int left, int right, int top,
			int bottom) {
		return withMargins(left, right, top, bottom);
	}
	
	@Override
	public TextItemView setButtonBackground(Drawable drawable) {
		return withBackground(drawable);
	}
	
	@Override
	public TextItemView setButtonBackgroundStates(Drawable pressed,
			Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}
	
	@Override
	public TextItemView setButtonOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
	}
	
	/**
	 * Text goes straight onto the Button, without involving the inherited text handling.
	 */
	@Override
	public TextItemView setText(String text) {
		return withText(text);
	}
	
	@Override
	public ViewBuilder applySize(int width, int height) {
		return withSize(width, height);
	}
	
	@Override
	public ViewBuilder applyBackground(Drawable drawable) {
		return withBackground(drawable);
	}
	
	@Override
	public ViewBuilder applyBackgroundStates(Drawable pressed, Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}
	
	@Override
	public ViewBuilder applyOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
	}
	
	@Override
	public TextItemView applyMargins(int left, int right, int top, int bottom) {
		return withMargins(left, right, top, bottom);
	}
	
	@Override
	public TextView getRelativeTextView() {
		return getRelativeButton();
	}
	
	@Override
	public TextItemView setSize(int width, int height) {
		return withSize(width, height);
	}
	
	@Override
	public TextItemView setBackgroundStates(Drawable pressed, Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}
	
	@Override
	public TextItemView setOnClickListener(OnClickListener listener) {
		return withOnClickListener(listener);
	}
	
	@Override
	public TextItemView setTextSize(int textSize) {
		return withTextSize(textSize);
	}
	
	@Override
	public TextView getLinearTextView() {
		return getLinearButton();
	}
	
	@Override
	public TextItemView setTextColor(int color) {
		return withTextColor(color);
	}
	
	@Override
	public TextView getFrameTextView() {
		return getFrameButton();
	}
	
	@Override
	public TextItemView setTextGravity(int gravity) {
		return withGravity(gravity);
	}
	
	/**
	 * Building delegates to the matching get*Button, so the parent-specific layout work happens in
	 * the inherited get*TextView.
	 */
	@Override
	public View buildLinearView() {
		return getLinearButton();
	}
	
	@Override
	public View buildRelativeView() {
		return getRelativeButton();
	}
	
	@Override
	public View buildFrameView() {
		return getFrameButton();
	}
	
	public ButtonBuilder(Context context) {
		super(context);
		// Replaces the view set by the superclass constructor; every cast to Button below depends
		// on this assignment.
		view = new Button(context);
	}
	
	public ButtonBuilder withBackground(Drawable drawable) {
		// Uses super because setButtonBackground is overridden to come back here; the cast assumes
		// the inherited setter returns this builder.
		return (ButtonBuilder) super.setButtonBackground(drawable);
	}
	
	public ButtonBuilder withText(String text) {
		((Button) view).setText(text);
		return this;
	}
	
	public ButtonBuilder withGravity(int gravity) {
		((Button) view).setGravity(gravity);
		return this;
	}
	
	public ButtonBuilder withSize(int width, int height) {
		// Calls super explicitly because setButtonSize is overridden to call this method, and a
		// plain call would recurse without end.
		return (ButtonBuilder) super.setButtonSize(width, height);
	}
	
	public ButtonBuilder withMargins(int left, int right, int top, int bottom) {
		return (ButtonBuilder) super.setButtonMargins(left, right, top, bottom);
	}
	
	public ButtonBuilder withBackgroundStates(final Drawable pressed,
			final Drawable normal) {
		// Entries are matched in the order added, and the first entry whose listed states are all
		// present wins. A plain press on an enabled button skips the first entry because the
		// button is not focused, then matches the second and shows pressed. The empty set matches
		// any state, so it must stay last as the fallback to normal.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_focused }, normal);
		d.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		d.addState(new int[] { android.R.attr.state_focused }, normal);
		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] { android.R.attr.state_enabled }, normal);
		d.addState(new int[] {}, normal);
		view.setBackgroundDrawable(d);
		return this;
	}
	
	public ButtonBuilder withOnClickListener(OnClickListener listener) {
		view.setOnClickListener(listener);
		return this;
	}
	
	public ButtonBuilder withTextColor(int color) {
		((Button) view).setTextColor(color);
		return this;
	}
	
	/**
	 * The size is read as density-independent pixels, so 16 becomes 16 dp, for example 32 physical
	 * pixels on a screen of density 2.
	 */
	public ButtonBuilder withTextSize(int size) {
		((Button) view).setTextSize(
				TypedValue.COMPLEX_UNIT_DIP,
				size);
		return this;
	}
	
	public Button getFrameButton() {
		// Goes to super because getFrameTextView is overridden to call this method; the cast holds
		// while the view is the Button made in the constructor.
		return (Button) super.getFrameTextView();
	}

	public Button getLinearButton() {
		return (Button) super.getLinearTextView();
	}

	public Button getRelativeButton() {
		return (Button) super.getRelativeTextView();
	}
}
