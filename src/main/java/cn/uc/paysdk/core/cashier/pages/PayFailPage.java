/*
 * Shows the payment-failure page: a failure status block, an optional HTML message taken from the
 * bundle's msg entry, and a back button. PayFailView's StatusView base adds the status block
 * during super(), and then the constructor appends the message. If the message holds an href,
 * tapping anywhere on the message text view opens that link full screen in WebPage.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.log.Logger;

public class PayFailPage extends BasePage {

	public PayFailPage(Context context) {
		super(context);
	}

	@Override
	public void attach(PageContainer pageContainer, Bundle bundle) {
		super.attach(pageContainer, bundle);
		// The empty default covers a null bundle; a bundle without msg yields null, which
		// addHtmlText also skips through TextUtils.isEmpty.
		String msg = "";
		if (bundle != null) {
			msg = bundle.getString("msg");
		}
		addContentView(new PayFailView(getContext(), msg));
	}

	@SuppressWarnings("deprecation")
	class PayFailView extends StatusView {

		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public PayFailView(Context context, String msg) {
			super(context);
			addHtmlText(msg);
		}

		@Override
		protected void initContent() {
			PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {
				@Override
				public void onPayClick(int action) {
					if (action == EVENT_BACK) {
						goBack();
					}
				}
			};
			this.addButtonBar(getContext(), listener, PayButtonGroup.TYPE_BACK);
		}

		public void goBack() {
			PayFailPage.this.container.onBackPressed();
		}

		@Override
		void fillContent() {
			Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(),
					"icon_status_fail.png", 0.0F);
			String text = "支付失败";
			showStatus(getContext(), icon, text);
		}	

		private void addHtmlText(String msg) {
			if (!TextUtils.isEmpty(msg)) {
				TextView htmlText = new TextView(getContext());
				final String urlPrefix = "href=";
				final String urlSuffix = ">";
				// The extra +1 skips the opening quote after href=. For <a href="U">, href= starts
				// at 3, so startIndex is 9 and endIndex is the '>' at 11, and substring gives U
				// followed by a quote, which the cleanup below strips.
				int startIndex = msg.indexOf(urlPrefix)+ urlPrefix.length()+1;
				int endIndex = msg.indexOf(urlSuffix, startIndex);
				if(startIndex<endIndex && startIndex>0){
					String url = msg.substring(startIndex, endIndex);
					// Removes double quotes, backslashes and single quotes and trims spaces, so a
					// quoted or escaped attribute value reduces to the bare link.
					final String formatUrl = url.trim().replace("\"", "").replace("\\", "").trim().replace("'", "");  
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = DimenUtil.dipToPx(getContext(), 12.0F);
					htmlText.setLayoutParams(layoutParams);
					htmlText.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							try{
								// Only links starting with http are opened; anything else is
								// ignored, and an exception while opening the page is logged
								// instead of thrown.
								if(!TextUtils.isEmpty(formatUrl) && formatUrl.startsWith("http")){
									Bundle bundle = new Bundle();
									bundle.putString("url", formatUrl);
									PageManager.getInstance().openPageFullScreen(getContext(),
											WebPage.class, bundle, true);
								}
							}catch(Exception e){
								Logger.info("textLink", "textLink", e.getMessage());
							}
						}
					});
				}
				// The message is rendered as HTML and added even when no link was found; only the
				// click handler depends on the extraction.
				htmlText.setText(Html.fromHtml(msg));
				htmlText.setGravity(Gravity.CENTER);
				addContentView(htmlText);
			}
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
