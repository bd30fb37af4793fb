/*
 * Full-screen translucent overlay with a white card showing a tip message and two equal-width
 * buttons. One button ends the payment and the other dismisses the overlay. The exit button turns
 * off PayCtrl.payEnabled, reports a cancel result for SdkState.gameId, goes back in the host
 * Activity and logs an event. Both buttons log OrderPageHelper.exitFrom so the event records where
 * the exit started. Because the colors come from UiConfig when the view is built,
 * UiConfig.loadConfig has to run first for its values to take effect here.
 */
package cn.uc.paysdk.core.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 
 * @Description：退出支付界面提示
 * 
 */
public class ExitPayTipView extends LinearLayout {

	private LinearLayout contentLayout;
	/**
	 * Left and right margin, in scaled pixels, of the button row inside the card.
	 */
	private final int sideMargin = DimenUtil.scaleSize(30);

	public ExitPayTipView(Context context) {
		super(context);
		// The mask color covers the whole area behind the card, and the centered gravity places
		// the card in the middle.
		setBackgroundColor(UiConfig.colorMask);
		setGravity(Gravity.CENTER);

		contentLayout = new LinearLayout(context);
		// The card is 300dp wide and 280 scaled pixels tall.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(getContext(), 300.0f), DimenUtil.scaleSize(280));
		addView(contentLayout, lparams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ViewUtils.setBackground(contentLayout, ShapeFactory.createRoundRect(Color.WHITE, DimenUtil.scaleSize(10)));
		
		addTipText(context);
		addButtons(context);
		
		// 禁止点击拦截，以及没有效果
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});


	}
	
	private void addTipText(Context context){
		
		TextView mTipText = new TextView(context);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL;
		lparams.topMargin = DimenUtil.scaleSize(72);
		lparams.bottomMargin = DimenUtil.scaleSize(55);
		mTipText.setTextColor(0xff666666);
		mTipText.setGravity(Gravity.CENTER_HORIZONTAL);
		mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.scaleSize(30));
		// The message text comes from ResourceLoader under a fixed key, as do both button labels
		// below.
		String text = ResourceLoader.getString("ExitPayTipView.body");

		mTipText.setText(text);

		contentLayout.addView(mTipText, lparams);
	}

	/**
	 * 确定退出和继续支付按钮
	 * 
	 * @param context
	 */
	private void addButtons(Context context) {
		LinearLayout mBottomLy = new LinearLayout(context);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(80));
		rowParams.leftMargin = sideMargin;
		rowParams.rightMargin = rowParams.leftMargin;
		contentLayout.addView(mBottomLy, rowParams);

		// The gap is split evenly as a right margin on the exit button and a left margin on the
		// continue button, so a gap of 32 gives 16 on each side.
		int btnGap = DimenUtil.scaleSize(32); // 两个按钮水平间距
		// 确定退出
		TextView mExitBtn = new TextView(context);
		mExitBtn.setText(ResourceLoader.getString("ExitPayTipView.btnLeft"));
		mExitBtn.setGravity(Gravity.CENTER);
		
		// White button with a grey border, switching to UiConfig.colorWhitePressed when pressed.
		Drawable background = ShapeFactory.createSelector(
				ShapeFactory.createStrokeRoundRect(Color.WHITE, UiConfig.colorWhiteCorner, 1, DimenUtil.scaleSize(6)),
				ShapeFactory.createRoundRect(UiConfig.colorWhitePressed, DimenUtil.scaleSize(6)));
		ViewUtils.setBackground(mExitBtn, background);
		mExitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.scaleSize(30));
		mExitBtn.setTextColor(0xff666666);
		// Width MATCH_PARENT with weight 1 on both buttons splits the row into two equal halves.
		LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		exitParams.rightMargin = btnGap / 2;
		mBottomLy.addView(mExitBtn, exitParams);

		// 继续支付
		TextView mCancelBtn = new TextView(context);
		mCancelBtn.setText(ResourceLoader.getString("ExitPayTipView.btnRight"));
		mCancelBtn.setTextColor(0xffffffff);
		mCancelBtn.setGravity(Gravity.CENTER);
		background = ShapeFactory.createSelector(
				ShapeFactory.createRoundRect(UiConfig.colorYellow, DimenUtil.scaleSize(6)),
				ShapeFactory.createRoundRect(UiConfig.colorYellowPressed, DimenUtil.scaleSize(6)));

		ViewUtils.setBackground(mCancelBtn, background);
		mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.scaleSize(30));
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		cancelParams.leftMargin = btnGap / 2;
		mBottomLy.addView(mCancelBtn, cancelParams);

		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// 用户取消，支付过程结束
				PayCtrl.payEnabled = false;
				PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
				if(getContext() instanceof Activity){
					((Activity)getContext()).onBackPressed();
				}
				// 退出支付
				// 支付提示图,点击取消支付
				Logs.a("AppPopupView", "ExitPage", "type=3&from="	+ OrderPageHelper.exitFrom);
				Logs.trace(ExitPayTipView.class.getSimpleName()+":mExitBtn:click");
			}
		});

		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// INVISIBLE hides the overlay but keeps it in the layout.
				setVisibility(View.INVISIBLE);
				// 支付提示图,继续支付
				Logs.a("AppPopupView", "ExitPage", "type=2&from=" + OrderPageHelper.exitFrom);
				Logs.trace(ExitPayTipView.class.getSimpleName()+":mCancelBtn:click");
			}
		});

	}

}
