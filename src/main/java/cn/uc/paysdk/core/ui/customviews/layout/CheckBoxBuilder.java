/*
 * Builds a CheckBox whose look comes only from its background. The constructor clears the check
 * mark. withBackgroundStates installs a checked-change listener that swaps between two drawables
 * and then forwards the event to the listener stored by setCheckedListener.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

public class CheckBoxBuilder extends ViewBuilder {
	
	/**
	 * Read on every change, so it may be set before or after withBackgroundStates; null means the
	 * event is not forwarded.
	 */
	private OnCheckedChangeListener checkedListener;
	
	@Override
	public ViewBuilder applyBackground(Drawable drawable) {
		return withBackground(drawable);
	}
	
	@Override
	public ViewBuilder applyBackgroundStates(Drawable pressed, Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}
	
	@Override
	public LayoutBuilder setBackgroundStates(Drawable pressed, Drawable normal) {
		return withBackgroundStates(pressed, normal);
	}
	
	public CheckBoxBuilder(Context context) {
		super(context);
		view = new CheckBox(context);
		try {
			// Clears the check mark so only the background shows; any failure is swallowed and
			// leaves the default mark in place.
			getCheckBox().setButtonDrawable(android.R.color.transparent);
		} catch (Exception e) {
		}
	}
	
	public void setChecked(boolean checked) {
		// CompoundButton notifies its listener only when the state really changes, so the
		// background swaps only if withBackgroundStates ran and the value differs.
		getCheckBox().setChecked(checked);
	}
	
	public CheckBoxBuilder withBackground(Drawable drawable) {
		return (CheckBoxBuilder) super.applyBackground(drawable);
	}
	
	public CheckBoxBuilder withBackgroundStates(final Drawable pressed,
			final Drawable normal) {
		// Replaces any earlier change listener on the box, so callers observe changes through
		// setCheckedListener rather than on the CheckBox itself.
		getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					withBackground(pressed);
				} else {
					withBackground(normal);
				}
				if (checkedListener != null) {
					checkedListener.onCheckedChanged(buttonView, isChecked);
				}
			}
		});
		// the box shows the background of its current state before any toggle
		withBackground(getCheckBox().isChecked() ? pressed : normal);
		return this;
	}
	
	public CheckBoxBuilder setCheckedListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
		return this;
	}
	
	private CheckBox getCheckBox() {
		return (CheckBox) view;
	}
}
