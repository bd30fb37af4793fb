/*
 * Shows the page used when no payment method is available: a failure icon above a tip message,
 * plus a back button. attach adds a NoPaytypeView card, which builds its tip block in its
 * constructor and logs an error once the game's stored step has reached STEP_4.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.customviews.layout.IconTextBuilder;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;

public class NoPaytypePage extends BasePage {
	public NoPaytypePage(Context context) {
		super(context);
	}

	@Override
	protected void initContent() {
	}

	@Override
	public void attach(PageContainer pageContainer, Bundle bundle) {
		super.attach(pageContainer, bundle);
		addContentView(new NoPaytypeView(getContext()));
	}

	/**
	 * The cancellation is reported on every call, whether or not the base page ends up consuming
	 * the back event.
	 */
	@Override
	public boolean isBackConsumed() {
		// 返回即放弃本单
		PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
		return super.isBackConsumed();
	}

	class NoPaytypeView extends BaseCardView {
		public NoPaytypeView(Context context) {
			super(context);
			buildLayout(context);
			int step = GameStore.getStep(SdkState.gameId);
			if (step >= GameStore.STEP_4) {
				Logs.e(
						"NoPaytypeTipView",
						6060,
						"无可用支付方式:渠道类型="
								+ GameStore.currentTarget, SdkState.gameId);
			}
		}

		/**
		 * Builds a vertical, centered icon-over-text block with a fixed height, dark grey 15sp
		 * text, a square icon iconWidth on each side, 6dp between icon and text, and margins made
		 * from 20dp and 8dp.
		 */
		private View createTipView(Context context, Drawable icon,
				String text, int width, int height, int iconWidth) {
			IconTextBuilder builder = new IconTextBuilder(context);
			builder.setOrientation(LinearLayout.VERTICAL);
			builder.withGravity(Gravity.CENTER);
			builder.withSize(width, height);
			builder.withText(text);
			builder.withTextColor(Color.parseColor("#333333"));
			builder.withTextSize(15);
			builder.withIconMargin(DimenUtil.dipToPx(context, 6.0F));
			builder.withMargins(0, 0, DimenUtil.dipToPx(context, 20.0F),
					DimenUtil.dipToPx(context, 8.0F));
			builder.withIcon(icon, iconWidth, iconWidth);
			return builder.buildLinearView();
		}

		/**
		 * Sizes are converted from dp here, so a 48dp icon sits in a block that is as wide as its
		 * content and 78dp tall.
		 */
		private void buildLayout(Context context) {
			Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(),
					"icon_status_fail.png", 0.0F);
			String text = getTipText();
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = DimenUtil.dipToPx(context, 78.0F);
			int iconWidth = DimenUtil.dipToPx(context, 48.0F);
			addContentView(createTipView(context, icon, text, width,
					height, iconWidth));
		}

		/**
		 * Prefers the tip message from the pay service; a null or empty message falls back to the
		 * bundled NoPaytypeTipView.text string.
		 */
		private String getTipText() {
			String text = PayServiceLocator.getInstance().getTipMessage();
			if (TextUtils.isEmpty(text)) {
				text = ResourceLoader.getString("NoPaytypeTipView.text");
			}
			return text;
		}

		@Override
		protected void initContent() {
			PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {
				@Override
				public void onPayClick(int action) {
					// Only the back action is handled; it goes to the outer page's container,
					// which the inner view reaches through NoPaytypePage.this.
					if (action == EVENT_BACK) {
						NoPaytypePage.this.container.onBackPressed();
					}
				}
			};
			this.addButtonBar(getContext(), listener, PayButtonGroup.TYPE_BACK);
		}
	}
}
