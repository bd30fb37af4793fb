/*
 * A common fluent contract for the layout builders. Setters record size, margins, gravity, a
 * pressed and a normal background, and a click listener. Each build method returns a view carrying
 * layout params for a LinearLayout, RelativeLayout or FrameLayout parent.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

public interface LayoutBuilder {

	public LayoutBuilder applyMargins(int left, int right, int top, int bottom);
	public LayoutBuilder applyGravity(int gravity);

	public LayoutBuilder setSize(int width, int height);
	public LayoutBuilder setBackgroundStates(Drawable pressed, Drawable normal);
	public LayoutBuilder setOnClickListener(OnClickListener listener);

	public View buildLinearView();
	public View buildRelativeView();
	public View buildFrameView();
}
