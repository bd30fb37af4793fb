/*
 * Shows the payment-success page: a success status block, then a goods row and an amount row, then
 * a back button. PaySuccessView's StatusView base adds the status block during super(), so the two
 * detail rows appear beneath it. Both rows read the current game's payment parameters from
 * PayParamHolder, keyed by SdkState.gameId, so those parameters must be set before the page
 * attaches.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.layout.DualTextBuilder;
import cn.uc.paysdk.core.ui.customviews.layout.TextItemView;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

public class PaySuccessPage extends BasePage {

	public PaySuccessPage(Context context) {
		super(context);
	}

	@Override
	public void attach(PageContainer pageContainer, Bundle bundle) {
		super.attach(pageContainer, bundle);
		addContentView(new PaySuccessView(getContext()));
	}

	class PaySuccessView extends StatusView {

		public PaySuccessView(Context context) {
			super(context);
			addContentView(createGoodsRow(context));
			addContentView(createAmountRow(context));
		}

		/**
		 * Two-column row 40dp tall: a grey 14sp label on the left and the product name in dark
		 * grey on the right, with border size 1.
		 */
		private View createGoodsRow(Context context) {
			DualTextBuilder builder = new DualTextBuilder(context);
			builder.setLeftText(ResourceLoader.getString("PopPayIndexView.goods"));
			builder.withSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil
					.dipToPx(context, 40.0F));
			builder.setLeftTextColor(Color.parseColor("#666666"));
			builder.setLeftTextSize(14);
			builder.setRightText(PayParamHolder.get(
					SdkState.gameId).getProductName());
			builder.setRightTextColor(Color.parseColor("#333333"));
			builder.setBorderSize(1);
			ColorDrawable borderBackground = new ColorDrawable(Color
					.parseColor("#e5e5e5e5"));
			builder.setBorderBackground(borderBackground);
			return builder.buildLinearView();
		}
		
		/**
		 * Same layout as the goods row, but the right side shows the amount after a yuan sign, in
		 * orange. Its top border size is 0, while the goods row above keeps its top border.
		 */
		private View createAmountRow(Context context) {
			DualTextBuilder builder = new DualTextBuilder(context);
			builder.setLeftText(ResourceLoader.getString("PopPayResultView.amount"));
			builder.withSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil
					.dipToPx(context, 40.0F));
			builder.setLeftTextColor(Color.parseColor("#666666"));
			builder.setLeftTextSize(14);
			builder.setRightText("¥"
					+PayParamHolder.get(SdkState.gameId).getAmount());
			builder.setRightTextColor(Color.parseColor("#ff6702"));
			builder.setBorderSize(1);
			builder.setTopBorderSize(0);
			ColorDrawable borderBackground = new ColorDrawable(Color
					.parseColor("#e5e5e5e5"));
			builder.setBorderBackground(borderBackground);
			return builder.buildLinearView();
		}

		@Override
		protected void initContent() {
			PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {
				@Override
				public void onPayClick(int action) {
					// Only the back action is handled, through goBack, which forwards it to the
					// outer page's container.
					if (action == EVENT_BACK) {
						goBack();
					}
				}
			};
			this.addButtonBar(getContext(), listener, PayButtonGroup.TYPE_BACK);
		}

		public void goBack() {
			PaySuccessPage.this.container.onBackPressed();
		}

		/**
		 * Runs from the StatusView constructor, before this class's constructor body, so it must
		 * not rely on state set there.
		 */
		@Override
		void fillContent() {
			Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(),
					"icon_status_success.png", 0.0F);
			String text = "支付成功";
			showStatus(getContext(), icon, text);
		}
		
		/**
		 * Builds a grey 16sp text item with a 12dp bottom margin and appends it to the card's
		 * content.
		 */
		private void addSuccessText(String text) {
			TextView label = new TextItemView(getContext()).setText(text)
					.setTextColor(Color.parseColor("#9b9b9b"))
					.setMargins(0, 0, 0, DimenUtil.dipToPx(getContext(), 12.0F))
					.setTextSize(16).getLinearTextView();
			addContentView(label);
		}
	}

	@Override
	protected void initContent() {
	}

	@Override
	public int getPageNo() {
		return 13;
	}
}
