/*
 * Wraps the TextView made in the constructor in the ViewBuilder base. Text setters act on it at
 * once, layout setters store values in the base, and the get* methods build it with FrameLayout,
 * LinearLayout or RelativeLayout params. It also keeps the normal and pressed backgrounds so
 * setCornerRadii can round them later.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Builds a TextView. Every setter returns this builder so chains can go on with text setters
 * after the layout ones. The setButton* and get* methods reach ViewBuilder through super only,
 * because ButtonBuilder routes the overridable names back to them.
 */
public class TextItemView extends ViewBuilder {

	private int textSizeUnit = TypedValue.COMPLEX_UNIT_DIP;
	/**
	 * Held so setCornerRadii can reach drawables that were already passed to the base.
	 */
	private Drawable normalBackground;
	private Drawable pressedBackground;

	public TextItemView(Context context) {
		super(context);
		view = new TextView(context);
	}

	private TextView textView() {
		return (TextView) view;
	}

	public TextItemView setText(String text) {
		textView().setText(text);
		return this;
	}

	/**
	 * Unit for setTextSize, a TypedValue.COMPLEX_UNIT_* value (dip by default). Set it first.
	 */
	public TextItemView setTextSizeUnit(int unit) {
		textSizeUnit = unit;
		return this;
	}

	public TextItemView setTextSize(int size) {
		// The size is applied immediately with the current unit, so changing the unit afterwards
		// does not resize the text.
		textView().setTextSize(textSizeUnit, size);
		return this;
	}

	public TextItemView setTextColor(int color) {
		textView().setTextColor(color);
		return this;
	}

	/**
	 * Where a compound drawable stands against the text. The text views built here carry none, so
	 * the view is left as it is.
	 */
	public TextItemView drawableDirection(int direction) {
		return this;
	}

	/** gravity of the text inside the view */
	public TextItemView setTextGravity(int gravity) {
		textView().setGravity(gravity);
		return this;
	}

	public TextItemView setPadding(int padding) {
		view.setPadding(padding, padding, padding, padding);
		return this;
	}

	public TextItemView setBackground(Drawable drawable) {
		// Only the normal background is replaced, and a pressed drawable set earlier stays in
		// pressedBackground.
		return setButtonBackground(drawable);
	}

	/**
	 * Rounds the backgrounds already set (shape drawables only): top left, top right, bottom
	 * right, bottom left.
	 */
	public TextItemView setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
		// Each corner takes two equal values, x radius then y radius, in the order
		// GradientDrawable expects. For example, (8, 8, 0, 0) rounds only the top corners. Calls
		// made before any background is set change nothing.
		float[] radii = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft };
		for (Drawable d : new Drawable[] { normalBackground, pressedBackground }) {
			if (d instanceof GradientDrawable) {
				((GradientDrawable) d).setCornerRadii(radii);
			}
		}
		return this;
	}

	public TextItemView setMargins(int left, int right, int top, int bottom) {
		// The arguments go left, right, top, bottom, unlike the usual left, top, right, bottom.
		return setButtonMargins(left, right, top, bottom);
	}

	/** RelativeLayout rule used by getRelativeTextView, e.g. ALIGN_PARENT_LEFT */
	public TextItemView setRule(int rule) {
		super.applyRule(rule);
		return this;
	}

	public TextItemView setButtonSize(int width, int height) {
		super.applySize(width, height);
		return this;
	}

	public TextItemView setButtonMargins(int left, int right, int top, int bottom) {
		// The super call matters here: applyMargins is overridden to come back to this method, so
		// calling it without super would recurse forever.
		super.applyMargins(left, right, top, bottom);
		return this;
	}

	public TextItemView setButtonBackground(Drawable drawable) {
		normalBackground = drawable;
		super.applyBackground(drawable);
		return this;
	}

	public TextItemView setButtonBackgroundStates(Drawable pressed, Drawable normal) {
		normalBackground = normal;
		pressedBackground = pressed;
		super.applyBackgroundStates(pressed, normal);
		return this;
	}

	public TextItemView setButtonOnClickListener(OnClickListener listener) {
		super.applyOnClickListener(listener);
		return this;
	}

	@Override
	public TextItemView setSize(int width, int height) {
		return setButtonSize(width, height);
	}

	@Override
	public TextItemView setBackgroundStates(Drawable pressed, Drawable normal) {
		return setButtonBackgroundStates(pressed, normal);
	}

	@Override
	public TextItemView setOnClickListener(OnClickListener listener) {
		return setButtonOnClickListener(listener);
	}

	@Override
	public TextItemView applyMargins(int left, int right, int top, int bottom) {
		// Lets base class callers of applyMargins reach the same path as setMargins.
		return setButtonMargins(left, right, top, bottom);
	}

	/** the text view with FrameLayout params */
	public TextView getFrameTextView() {
		return (TextView) super.buildFrameView();
	}

	/** the text view with LinearLayout params */
	public TextView getLinearTextView() {
		return (TextView) super.buildLinearView();
	}

	/** the text view with RelativeLayout params */
	public TextView getRelativeTextView() {
		return (TextView) super.buildRelativeView();
	}
}
