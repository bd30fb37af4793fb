/*
 * Builds a fixed 260 by 300 dp card that tells the user about a discount on the current order and
 * offers to pay the rest. The constructor reads the order amount for SdkState.gameId, asks
 * DiscountCalc for the discount for the chosen pay type and subtracts it. It then stacks a rounded
 * background, top image, amount title, HTML discount line and hint text in a vertical column. The
 * pay button sits outside that column and forwards clicks to whatever listener
 * setOnButtonClickListener last stored.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.layout.ImageViewBuilder;
import cn.uc.paysdk.core.ui.customviews.layout.TextItemView;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;

import java.math.BigDecimal;

public class RedPacketView extends RelativeLayout {

	private LinearLayout contentLayout ;

	public RedPacketView(Context context, PayType payMethod) {
		
		super(context);
		this.contentLayout = new LinearLayout(context);
		// These are FrameLayout params, so the size and centering take effect under a FrameLayout
		// parent; the inner column repeats the same size so it fills this view.
		FrameLayout.LayoutParams  lp = new FrameLayout.LayoutParams(
				DimenUtil.dipToPx(context, 260), DimenUtil.dipToPx(context,300),Gravity.CENTER);
		setLayoutParams(lp);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				DimenUtil.dipToPx(context, 260), DimenUtil.dipToPx(context,300));
		this.contentLayout.setLayoutParams(llp);
		
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView(this.contentLayout);
		
		applyBackground(context);
		addTopImage(context);
		
		// The amount is the current order's string for SdkState.gameId. A non-numeric amount or
		// discount makes Double.parseDouble throw here.
		String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
		
		String discountAmountS = DiscountCalc.calcDiscount(amtStr,payMethod.getCode());
		Double discountAmount = Double.parseDouble(discountAmountS);
		
		// The difference is rounded half up to two decimals, e.g. amount "6" with discount "1.5"
		// gives 4.5, which the hint and the button then format to two places.
		double toPay = new BigDecimal(Double.parseDouble(amtStr) - discountAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();      
		
		// The title shows the undiscounted amount string as given, without formatting.
		addTitleText(context,"￥"+amtStr);
		
		addHtmlText(context,"<font size=\"28px\" color=\"#ffffff\">喜从天降！恭喜你获得 "+ AmountFormatter.formatAmount(discountAmountS, false,2)+"元减免</font>");
		addHintText(context,"福利，只需再付"+AmountFormatter.formatAmount(String.valueOf(toPay), false,2)+"元哦");
		addPayButton(context,"支付"+ AmountFormatter.formatAmount(String.valueOf(toPay), false,2)+"元");
		
	}

	/**
	 * Rounds the corners of the column by 12 dp; the background is set on the column, not on this
	 * view.
	 */
	private void applyBackground(Context context) {
		Drawable bgNormal = ShapeFactory.createRoundRect(PopupDimens.colorBackground,
				DimenUtil.dipToPx(context, 12));
		this.contentLayout.setBackgroundDrawable(bgNormal);
	}

	private void addTopImage(Context context) {

		ImageView topImage = (ImageView) new ImageViewBuilder(context).applyBackground(BitmapLoader.loadDrawableFromAssets(context, "pay_tips_hb_bg.png", 0))
				.applySize(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 109))
				.buildLinearView();

		contentLayout.addView(topImage);
	}

	private void addTitleText(Context context, String title) {

		TextView textView = (TextView)new TextItemView(context)
				.setText(title)
				.setTextSize(32)
				.setTextColor(PopupDimens.colorTitle)
				.setSize(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
				.setTextGravity(Gravity.CENTER)
				.applyGravity(Gravity.CENTER)
				.applyMargins(0,0, DimenUtil.dipToPx(context, 15), 0).buildLinearView();
		contentLayout.addView(textView);
	}

	private void addHtmlText(Context context, String text) {
		TextView textView = (TextView) new TextItemView(context)
				.setText(text)
				.setTextSize(14)
				.setTextColor(PopupDimens.colorText)
				.setSize(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
				.setTextGravity(Gravity.CENTER)
				.applyGravity(Gravity.CENTER)
				.applyMargins(0,0, DimenUtil.dipToPx(context, 15), 0)
				.buildLinearView();
		// Replaces the plain text the builder set, so the font markup is rendered instead of shown
		// literally.
		textView.setText(Html.fromHtml(text));
		contentLayout.addView(textView);
	}
	
	private void addHintText(Context context, String text) {
		TextView textView = (TextView) new TextItemView(context)
			.setText(text)
			.setTextSize(14)
			.setTextColor(PopupDimens.colorText)
			.setSize(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
			.setTextGravity(Gravity.CENTER)
			.applyGravity(Gravity.CENTER)
			.applyMargins(0,0, DimenUtil.dipToPx(context, 7), 0)
			.buildLinearView();
		contentLayout.addView(textView);
	}

	
	/**
	 * Added to this RelativeLayout instead of the column, so its position comes from the params
	 * getRelativeTextView returns rather than from the stacking order. Pressed and normal
	 * backgrounds differ only in color.
	 */
	private void addPayButton(Context context, String text){
		Drawable bgNormal = ShapeFactory.createRoundRect(Color.parseColor("#ffdb72"),
				DimenUtil.dipToPx(context, 4));

		Drawable bgPressed = ShapeFactory.createRoundRect(Color.parseColor("#d5aa1f"),
				DimenUtil.dipToPx(context, 4));
		
		
		
		TextView textView = new TextItemView(context)
				.setText(text)
				.setTextSize(16)
				.setTextColor(Color.parseColor("#80150D"))
				.setSize(LayoutParams.MATCH_PARENT,DimenUtil.dipToPx(context, 40))
				.setTextGravity(Gravity.CENTER)
				.setPadding(12)
				.setBackground(bgNormal)
				.setBackgroundStates(bgPressed, bgNormal)
				.setCornerRadii(DimenUtil.dipToPx(context, 16),DimenUtil.dipToPx(context, 16),DimenUtil.dipToPx(context, 16),DimenUtil.dipToPx(context, 16))
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so it may be set after construction;
						// with none set a click does nothing.
						if(clickListener!=null)clickListener.onClick(v);
					}
				})
				.getRelativeTextView();
		addView(textView);
	}

	private OnClickListener clickListener;
	
	public void setOnButtonClickListener(OnClickListener listener)
	{
		this.clickListener = listener;
	}
	
}
