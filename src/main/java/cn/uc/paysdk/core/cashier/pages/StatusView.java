/*
 * Base card for the result pages. Its constructor calls the subclass's fillContent, and both
 * subclasses shown use it to call showStatus, which appends a centered icon-over-text block before
 * the subclass constructor body runs.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.ui.customviews.layout.IconTextBuilder;
import cn.uc.paysdk.core.ui.utils.DimenUtil;

public abstract class StatusView extends BaseCardView {
	public StatusView(Context context) {
		super(context);
		// Runs during construction, so subclass fields are not yet initialised when fillContent
		// executes.
		fillContent();
	}
	
	abstract void fillContent();
	
	/**
	 * Makes the block as wide as its content and 78dp tall with a 48dp square icon, then appends
	 * it to the card.
	 */
	protected void showStatus(Context context,Drawable icon, String text){
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = DimenUtil.dipToPx(context, 78.0F);
		int iconWidth = DimenUtil.dipToPx(context, 48.0F);
		addContentView(createStatusView(context, icon, text,
				width, height, iconWidth));
	}
	
	private View createStatusView(Context context, Drawable icon,
			String text, int width, int height, int iconWidth) {
		IconTextBuilder builder = new IconTextBuilder(context);
		builder.setOrientation(LinearLayout.VERTICAL);
		builder.withGravity(Gravity.CENTER);
		builder.withSize(width, height);
		builder.withText(text);
		builder.withTextColor(Color.parseColor("#333333"));
		builder.withTextSize(15);
		builder.withIconMargin(DimenUtil.dipToPx(context, 6.0F));
		builder.withMargins(0, 0, DimenUtil.dipToPx(context, 20.0F), DimenUtil
				.dipToPx(context, 8.0F));
		builder.withIcon(icon, iconWidth, iconWidth);
		return builder.buildLinearView();
	}

}
