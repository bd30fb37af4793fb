/*
 * Builds an ImageView using ViewBuilder's layout handling. The constructor swaps in an ImageView,
 * and the build methods return it through typed getters. Those getters call the superclass build
 * methods directly so the overrides do not loop.
 */
package cn.uc.paysdk.core.ui.customviews.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageViewBuilder extends ViewBuilder {

	@Override
	public View buildLinearView() {
		return getLinearImageView();
	}

	@Override
	public LayoutBuilder applyGravity(int gravity) {
		return withGravity(gravity);
	}

	@Override
	public View buildRelativeView() {
		return getRelativeImageView();
	}

	@Override
	public View buildFrameView() {
		return getFrameImageView();
	}

	public ImageViewBuilder(Context context) {
		super(context);
		view = new ImageView(context);
	}

	/**
	 * Sets the image content, which is separate from the background that applyBackground sets.
	 */
	public ImageViewBuilder setImageDrawable(Drawable drawable) {
		((ImageView) view).setImageDrawable(drawable);
		return this;
	}

	public ImageViewBuilder withGravity(int gravity) {
		// The cast holds because ViewBuilder.applyGravity returns this.
		return (ImageViewBuilder) super.applyGravity(gravity);
	}

	public ImageView getFrameImageView() {
		return (ImageView) super.buildFrameView();
	}

	public ImageView getLinearImageView() {
		return (ImageView) super.buildLinearView();
	}

	public ImageView getRelativeImageView() {
		return (ImageView) super.buildRelativeView();
	}
}
