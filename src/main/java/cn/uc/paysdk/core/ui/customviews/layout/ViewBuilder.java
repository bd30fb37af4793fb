/*
 * Base builder wrapping one View and a LayoutSpec. Setters change either the spec or the view.
 * Each build method copies the spec into layout params for the chosen parent type, sets them on
 * the view and returns that same view. Subclasses replace the view after this constructor runs.
 * Pressed backgrounds and clicks share one touch listener: applyBackgroundStates installs it, and
 * the listener given to applyOnClickListener is called only from there.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewBuilder implements LayoutBuilder {

	/**
	 * Longest press, in milliseconds, that still counts as a click when the finger lifts.
	 */
	private static final int CLICK_TIMEOUT_MS = 500;

	/**
	 * Subclasses replace this with a concrete widget right after the super constructor returns.
	 */
	protected View view;
	protected LayoutSpec params;

	/**
	 * Time of the latest ACTION_DOWN, compared against the time of ACTION_UP.
	 */
	private long pressTime = 0;
	private OnClickListener clickListener;

	@Override
	public LayoutBuilder setSize(int width, int height) {
		return applySize(width, height);
	}

	@Override
	public LayoutBuilder setBackgroundStates(Drawable pressed, Drawable normal) {
		return applyBackgroundStates(pressed, normal);
	}

	@Override
	public LayoutBuilder setOnClickListener(OnClickListener listener) {
		return applyOnClickListener(listener);
	}
	
	public ViewBuilder(Context context) {
		view = new View(context);
		params = new LayoutSpec();
	}

	public ViewBuilder applyBackground(Drawable d) {
		// setBackground exists from API 16 on; older versions fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(d);
		} else {
			view.setBackgroundDrawable(d);
		}
		return this;
	}

	public ViewBuilder applySize(int width, int height) {
		params.height = height;
		params.width = width;
		return this;
	}

	public ViewBuilder applyBackgroundStates(final Drawable pressed,
			final Drawable normal) {
		// Setting this replaces any touch listener already on the view.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pressTime = System.currentTimeMillis();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(pressed);
					} else {
						view.setBackgroundDrawable(pressed);
					}
					// Returning true consumes the press so that ACTION_UP and ACTION_CANCEL reach
					// this listener. It also keeps View's own click handling from running, which
					// is why clicks are dispatched by hand below.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						view.setBackground(normal);
					} else {
						view.setBackgroundDrawable(normal);
					}
					// a short press counts as a click; a cancelled press only clears the pressed look
					if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - pressTime < CLICK_TIMEOUT_MS) {
						// For example, down at 1000 ms and up at 1300 ms gives 300 < 500, so a
						// click; up at 1600 ms gives 600, so no click.
						dispatchClick(view);
					}
					return true;
				}
				// Other actions, such as moves, are not consumed.
				return false;
			}
		});
		return this;
	}

	@Override
	public LayoutBuilder applyMargins(int left, int right, int top, int bottom) {
		params.leftMargin = left;
		params.topMargin = top;
		params.rightMargin = right;
		params.bottomMargin = bottom;
		return this;
	}

	@Override
	public LayoutBuilder applyGravity(int gravity) {
		params.gravity = gravity;
		return this;
	}

	public LayoutBuilder applyRule(int rule) {
		// Read only by buildRelativeView.
		params.rule = rule;
		return this;
	}
	
	private void dispatchClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	public ViewBuilder applyOnClickListener(OnClickListener listener) {
		// Passing null stops clicks, since dispatchClick checks for null before calling.
		clickListener = listener;
		return this;
	}

	@Override
	public View buildFrameView() {
		// The local params shadows the spec field, hence this.params for the spec values.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		params.gravity = this.params.gravity;
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public View buildRelativeView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		// RelativeLayout params take the spec's rule and ignore its gravity; the other two build
		// methods do the reverse.
		params.addRule(this.params.rule);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public View buildLinearView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				this.params.width, this.params.height);
		params.leftMargin = this.params.leftMargin;
		params.rightMargin = this.params.rightMargin;
		params.topMargin = this.params.topMargin;
		params.bottomMargin = this.params.bottomMargin;
		params.gravity = this.params.gravity;
		view.setLayoutParams(params);
		return view;
	}
}
