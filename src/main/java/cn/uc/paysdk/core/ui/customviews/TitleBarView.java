/*
 * Fixed-height orange title bar with an optional centered title and an optional back button on the
 * left. The bar is its own click listener for the back button. A click goes back in the host
 * Activity, records the exit source in OrderPageHelper and hides the keyboard.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;

/**
 * 标题栏，包括返回按钮和标题
 * 
 */
public class TitleBarView extends FrameLayout implements View.OnClickListener {

	/**
	 * Bar height in scaled pixels, which the constructor also uses as this view's own layout
	 * height.
	 */
	public final static int barHeight = DimenUtil.scaleSize(110);

	private final static int titleTextSize = DimenUtil.scaleSize(36);
	private final static int iconTextSize = DimenUtil.scaleSize(30);
	private final static int iconMargin = DimenUtil.scaleSize(20);

	private TextView backButton;
	private TextView titleView;

	/**
	 * The constructor sets its own FrameLayout.LayoutParams, pinned to the top and full width.
	 */
	public TitleBarView(Context context, String title) {
		super(context);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight,Gravity.TOP);
		setLayoutParams(layoutparams);
		setBackgroundColor(0xfff67b29);
		addTitle(title);
	}

	private void addTitle(String title) {
		// An empty or null title adds no title view, and titleView stays null.
		if (!TextUtils.isEmpty(title)) {
			titleView = new TextView(getContext());
			titleView.setText(title);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);

			FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);

			addView(titleView, layoutparams);
		}
	}

	public void setBackButton(String iconPath, String text) {
		// The button view and its click listener are created once and reused by later calls.
		if (backButton == null) {
			backButton = new TextView(getContext());
			backButton.setOnClickListener(this);
		}

		Drawable iconDrawable = BitmapLoader.loadDrawableFromAssets(getContext(), iconPath,0.0f);

		// An icon that fails to load keeps any icon set before. A loaded icon is sized to a
		// 60-scaled-pixel square with 15 scaled pixels of padding before the text.
		if (iconDrawable != null) {
			int padding = DimenUtil.scaleSize(15);
			int w = DimenUtil.scaleSize(60);
			iconDrawable.setBounds(0, 0, w, w);
			backButton.setCompoundDrawablePadding(padding);
			backButton.setCompoundDrawables(iconDrawable, null, null, null);
		}

		// Empty text leaves the existing text and size unchanged.
		if (!TextUtils.isEmpty(text)) {
			backButton.setText(text);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,iconTextSize);
		}

		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL);
		layoutparams.leftMargin = iconMargin;
		// A later call only updates the icon and text of the button already added.
		if (backButton.getParent() == null) {
			addView(backButton, layoutparams);
		}
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (getContext() instanceof Activity) {
			// Back is pressed first, then OrderPageHelper.exitFrom is set to 2, which ExitPayTipView puts into
			// its log events; then the keyboard is hidden. Nothing runs outside an Activity.
			Activity activity = ((Activity) getContext());
			activity.onBackPressed();
			OrderPageHelper.exitFrom = 2;
			ViewHelper.hideKeyboard(activity);
		}
	}
}
