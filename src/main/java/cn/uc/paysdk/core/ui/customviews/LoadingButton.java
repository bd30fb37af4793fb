/*
 * Rounded orange button whose centered content row holds a hidden spinner icon followed by a text
 * label. startLoading shows the spinner and rotates it without end. setButtonType replaces the
 * pressed-state background with one of three fixed styles. The label must exist before
 * setTextViewStr or setButtonType is called, and the constructor ensures this.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 
 * 
 * @Description：黄色按钮
 * 
 */
public class LoadingButton extends FrameLayout {

	public static final int defaultSize = DimenUtil.scaleSize(90); // 默认高度
	private final static int iconSize = DimenUtil.scaleSize(40);
	private final static int iconMargin = DimenUtil.scaleSize(10);
    private final static int textSize = DimenUtil.scaleSize(32);
    private static final String LOADING_ICON_PATH = "pay_button_loading_icon.png"; // 按钮loading ICON

    private TextView labelView;
    private ImageView loadingIcon;
    private LinearLayout contentLayout;
    private int buttonType;

	public LoadingButton(Context context) {
		super(context);

		// Default state is a selector: solid orange normally and a translucent version of the same
		// orange when pressed.
		ViewUtils.setBackground(this, ShapeFactory.createSelector(
				ShapeFactory.createRoundRect(0xffff8c40, ViewHelper.LARGE_SPACING),
				ShapeFactory.createRoundRect(0xaaff8c40, ViewHelper.LARGE_SPACING)));
		contentLayout = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		addView(contentLayout, params);
		// The icon is added before the label, so it sits to the left of the text, with iconMargin
		// between them.
		addLoadingIcon(context);
		addLabel(context);
	}

	/**
	 * 添加文本
	 * 
	 * @param context
	 */
	private void addLabel(Context context) {
		labelView = new TextView(context);
		labelView.setTextColor(Color.WHITE);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(labelView, layoutParams);
	}

	/**
	 * 添加loading icon
	 * 
	 * @param context
	 */
	private void addLoadingIcon(Context context) {
		// If the asset cannot be loaded, loadingIcon stays null and startLoading has no effect.
		Drawable drawable = BitmapLoader.loadDrawableFromAssets(getContext(),LOADING_ICON_PATH, 0);
		if (null != drawable) {
			loadingIcon = new ImageView(context);
			loadingIcon.setImageDrawable(drawable);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			layoutParams.rightMargin = iconMargin;
			contentLayout.addView(loadingIcon, layoutParams);
			// Hidden with GONE, so it takes no space and the label stays centered until loading
			// starts.
			loadingIcon.setVisibility(View.GONE);
		}

	}

	public void setTextViewStr(String labelText) {
		labelView.setText(labelText);
	}

	public void startLoading() {
		if (loadingIcon != null) {
			// 旋转
			RotateAnimation animation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1200);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.RESTART);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(animation);
		}
	}

	/**
	 * @param type
	 */
	public void setButtonType(int type) {
		buttonType = type;
		// Type 2 is filled orange with white text, type 0 is a faint translucent orange outline
		// with matching text, and every other value is a solid orange outline. All three replace
		// the pressed-state selector with a single shape.
		if (2 == type) {
			labelView.setTextColor(Color.WHITE);
			ViewUtils.setBackground(this, ShapeFactory.createRoundRect(0xffff8c40, ViewHelper.LARGE_SPACING));
		} else if (type == 0) {
			final int textColor = 0x88ff8c40;
			final int borderstroke = 0x88ff8c40;
			labelView.setTextColor(textColor);
			ViewUtils.setBackground(this, ShapeFactory.createStrokeRoundRect(Color.TRANSPARENT, borderstroke, 1,ViewHelper.LARGE_SPACING));

		}else{
			labelView.setTextColor(0xffff8c40);
			ViewUtils.setBackground(this, ShapeFactory.createStrokeRoundRect(Color.TRANSPARENT, 0xffff8c40, 1,ViewHelper.LARGE_SPACING));
		}

	}

	/**
	 * 返回按钮类型
	 * @return
	 */
	public int getButtonType() {
		return buttonType;
	}

}
