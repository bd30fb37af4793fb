/*
 * Shows a full-screen modal confirmation. The outer layout fills with the mask color and centers a
 * rounded white card that holds a title, a message, a divider and a button row, built in that
 * order by the constructor. Confirm reports a cancelled payment through PayReporter and finishes
 * the hosting Activity. Cancel only hides the dialog, which stays attached to its parent. When the
 * title matches EXIT_PROMPT exactly, both buttons also log an ExitPage statistic.
 */
package cn.uc.paysdk.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

public class ExitConfirmDialog extends LinearLayout implements
		View.OnClickListener {

	/**
	 * The title is compared to this with equals, so any other wording, even a small variation, is
	 * not counted as the exit dialog.
	 */
	public static final String EXIT_PROMPT = "确定取消支付吗？";
	private TextView titleView;
	private TextView contentView;
	private TextView cancelButton;
	private TextView confirmButton;

	// 是否为取消支付确认框，用于统计
	private boolean isExitDialog = false;

	/**
	 * The instance sizes are computed for each dialog. CORNER_RADIUS is static, so it is computed
	 * once, when the class is initialized.
	 */
	private final int sideMargin = DimenUtil.scaleSize(44);
	private final int titleTopMargin = DimenUtil.scaleSize(60);
	/**
	 * Also used as the title's text size.
	 */
	private final int buttonTextSize = DimenUtil.scaleSize(32);
	private static final int CORNER_RADIUS = DimenUtil.scaleSize(16);
	private LinearLayout contentLayout;

	public ExitConfirmDialog(Context context, String title, String content,
			boolean hasCancel) {
		super(context);

		setBackgroundColor(UiConfig.colorMask);
		setGravity(Gravity.CENTER);

		// The title must not be null, because equals is called on it.
		if (title.equals(EXIT_PROMPT)) {
			isExitDialog = true;
		}

		contentLayout = new LinearLayout(context);
		// The card has a fixed scaled width of 540, and its height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimenUtil.scaleSize(540), LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(contentLayout, params);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		ViewUtils.setBackground(contentLayout,
				ShapeFactory.createRoundRect(0xFFFFFFFF, CORNER_RADIUS));
		initTitle(context, title);
		initContent(context, content);
		initButtons(context, hasCancel);

		// The empty listener makes the mask clickable, so taps on the dimmed area are consumed
		// there. They neither reach views underneath nor dismiss the dialog.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initTitle(Context context, String title) {
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextColor(0xFF000000);
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = sideMargin;
		params.rightMargin = sideMargin;
		params.topMargin = titleTopMargin;
		contentLayout.addView(titleView, params);
	}

	private void initContent(Context context, String content) {
		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(26));
		contentView.setTextColor(0xFF000000);
		contentView.setText(content);
		contentView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = sideMargin;
		params.rightMargin = sideMargin;
		params.topMargin = DimenUtil.scaleSize(20);
		contentLayout.addView(contentView, params);
	}

	/**
	 * A full-width divider (the horizontal rule above the buttons) gets titleTopMargin above it.
	 * The 1-wide vertical divider between the buttons gets no margin.
	 */
	private View createDivider(Context ctx, int width, int height) {
		View view = new View(ctx);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		view.setBackgroundColor(0xffdddddd);
		if (width == LayoutParams.MATCH_PARENT) {
			params.topMargin = titleTopMargin;
		}
		view.setLayoutParams(params);
		return view;
	}

	private void initButtons(Context context, boolean hasCancel) {
		contentLayout.addView(createDivider(context,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		LinearLayout mBottomLy = new LinearLayout(context);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DimenUtil.scaleSize(90));
		contentLayout.addView(mBottomLy, params);

		// These radii round only the two bottom corners. They apply when confirm is the only
		// button, spanning the whole bottom edge of the card.
		float[] radii = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, CORNER_RADIUS,
				CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS };
		// hasCancel decides whether a cancel button exists. When it is false, cancelButton stays
		// null and the cancel branch in onClick never matches.
		if (hasCancel) {
			float[] cancelRadii = new float[] { 0, 0, 0, 0, 0, 0,
					CORNER_RADIUS, CORNER_RADIUS }; // 底左圆角
			cancelButton = new TextView(context);
			cancelButton.setText("取消");
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			cancelButton.setTextColor(0xFFF67B29);
			// The transparent and gray states share the same radii, so the highlight follows the
			// card's rounded corner.
			ViewUtils.setBackground(
					cancelButton,
					ShapeFactory.createSelector(ShapeFactory.createRoundRectWithRadii(0x00000000,
							cancelRadii),
							ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, cancelRadii)));
			// Both buttons have MATCH_PARENT width and weight 1. In a LinearLayout this splits the
			// row into equal halves around the 1-wide divider; without cancel, confirm fills the
			// row.
			LinearLayout.LayoutParams itemLparams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
			mBottomLy.addView(cancelButton, itemLparams);
			cancelButton.setOnClickListener(this);
			mBottomLy.addView(createDivider(context, 1,
					LayoutParams.MATCH_PARENT));

			// 确认按钮仅右下圆角
			radii = new float[] { 0, 0, 0, 0, CORNER_RADIUS, CORNER_RADIUS,
					0, 0 };
		}

		confirmButton = new TextView(context);
		confirmButton.setText("确定");
		confirmButton.setTextColor(0xFFFFFFFF);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		// The second setTextColor overrides the first, so confirm text shows in the same orange as
		// cancel.
		confirmButton.setTextColor(0xFFF67B29);
		ViewUtils.setBackground(
				confirmButton,
				ShapeFactory.createSelector(
						ShapeFactory.createRoundRectWithRadii(0x00000000, radii),
						ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, radii)));
		LinearLayout.LayoutParams itemRparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		mBottomLy.addView(confirmButton, itemRparams);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View currentBtn) {
		// Buttons are matched by identity. When hasCancel is false, cancelButton is null, and the
		// only view that registers this listener is confirmButton.
		if (confirmButton == currentBtn) {
			// Confirm reports CODE_CANCELED for SdkState.gameId whatever the title is.
			PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
			// Only an Activity context is finished, with its exit animation suppressed. With any
			// other context, confirm only reports and logs.
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
				((Activity) getContext()).overridePendingTransition(0, 0);
			}

			if (isExitDialog) {
				// The stat type is 3 for confirm and 2 for cancel, both tagged with the current
				// OrderPageHelper.exitFrom.
				Logs.a("AppPopupView", "ExitPage", "type=3&from=" + OrderPageHelper.exitFrom);
			}

			Logs.trace("AppPopupView:mComfirmBtn:click");
		} else if (cancelButton == currentBtn) {
			// The dialog stays in the hierarchy. An invisible view receives no touches, so the
			// mask stops blocking the screen beneath.
			setVisibility(INVISIBLE);

			if (isExitDialog) {
				Logs.a("AppPopupView", "ExitPage", "type=2&from=" + OrderPageHelper.exitFrom);
			}

			Logs.trace("AppPopupView:mCancleBtn:click");
		}
	}
}
