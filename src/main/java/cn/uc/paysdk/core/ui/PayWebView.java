/*
 * Shows a payment page as a full-size FrameLayout: a WebView is added first, then an optional
 * close button, then a thin top progress bar, so the later children draw over the page. loadUrl
 * stores the url, attaches four cookies taken from SdkState through UrlParamAppender, and starts
 * loading. The chrome client moves the bar with load progress; at 100 it hides the bar and logs
 * the cookies for the stored url. closeWindow either steps back in history or tears everything
 * down and resets the PayCtrl flags.
 */
package cn.uc.paysdk.core.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.web.client.LegacyWebViewClient;
import cn.uc.paysdk.core.web.client.ModernWebViewClient;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.utils.UrlParamAppender;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * Hosts a payment page: a WebView with a top progress bar and an optional close button. While it
 * is open, PayCtrl.payEnabled is false and inProgress is true. closeWindow restores both, so every
 * instance must end through it; inProgress also clears when the SDK activity is destroyed.
 */
public class PayWebView extends FrameLayout {
	private ProgressBar progressBar;
	/**
	 * Set to null by closeWindow after destroy, so getWebView returns null from then on.
	 */
	private WebView webView = null;
	/**
	 * Last non-empty url given to loadUrl; read by the progress callback for cookie logging and by
	 * getUrl.
	 */
	private String url;

	public PayWebView(Context context, boolean needClose) {
		super(context);

		setBackgroundColor(0xFFFFFFFF);

		// Both flags change in the constructor, before any url is loaded or the view is attached
		// to a parent.
		PayCtrl.payEnabled = false;
		PayCtrl.inProgress = true;

		// Order matters: FrameLayout draws later children on top, so the close button and progress
		// bar overlay the WebView.
		initWebView(context);
		if (needClose)
			initCloseButton(context);
		initProgressBar(context);

	}

	public PayWebView(Context context) {
		this(context, true);
	}

	/**
	 * Opens url at once (pages that only show a web address).
	 */
	public PayWebView(Context context, String url, boolean needClose) {
		this(context, needClose);
		// A null or empty url is ignored by loadUrl, which leaves a blank page.
		loadUrl(url);
	}

	private void initProgressBar(Context context) {

		// The horizontal style gives a determinate bar, and a max of 100 matches the 0–100 range
		// that onProgressChanged reports.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(6),
				Gravity.TOP);

		progressBar.setLayoutParams(mLayoutParams);

		addView(progressBar);
		progressBar.setMax(100);
	}

	private void initWebView(final Context context) {
		// The WebView gets the application context, while the close button and progress bar use
		// the context that was passed in.
		webView = new WebView(context.getApplicationContext());

		addView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setSaveFormData(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		// LOAD_NO_CACHE makes every load go to the network. Form data and passwords are never
		// saved, and windows opened by JavaScript are allowed.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSavePassword(false);

		// The three named bridge objects are removed before any client is set or any page loads.
		removeJsInterfaces(webView);

		LegacyWebViewClient webViewClient;
		// The test is strictly greater than, so API 11 still gets LegacyWebViewClient (API 12 and
		// up get ModernWebViewClient), while removeJsInterfaces already acts from API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webViewClient = new ModernWebViewClient(webView);
		} else {
			webViewClient = new LegacyWebViewClient(webView);
		}

		webView.setWebViewClient(webViewClient);

		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Each callback makes the bar visible again, so a later navigation brings back a
				// bar that an earlier load had hidden.
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);

					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
						// url changes only through loadUrl, so after in-page navigation the
						// cookies logged are still those of the last loaded url.
						if (!TextUtils.isEmpty(url)) {
							UrlParamAppender.logCookie(url);
						}
					}
				}
			}
		};
		webView.setWebChromeClient(webChromeClient);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void removeJsInterfaces(WebView webView) {
		// 移除部分系统JavaScript接口
		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@SuppressLint("RtlHardcoded")
	private void initCloseButton(Context context) {
		ImageView mCloseView = new ImageView(context);

		final int TOP_MARGIN = DimenUtil.scaleSize(20);
		Drawable d = BitmapLoader.loadDrawableFromAssets(context,
				"nav_icon_close_normal.png", 0.0F);
		mCloseView.setImageDrawable(d);

		int padding = DimenUtil.scaleSize(15);

		// The touch target is the icon plus padding on both sides. With a scale factor of 1 that
		// is 32 + 2×15 = 62.
		final int width = DimenUtil.scaleSize(32) + padding * 2;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				width, Gravity.TOP | Gravity.RIGHT);

		// The margin is reduced by the padding so the icon itself sits scaleSize(20) from the top
		// and right edges; at a factor of 1 the margin is 20 − 15 = 5.
		params.topMargin = TOP_MARGIN - padding;
		params.rightMargin = params.topMargin;
		mCloseView.setPadding(padding, padding, padding, padding);

		addView(mCloseView, params);
		mCloseView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button forces the close, so page history is never consulted.
				closeWindow(true);
				Logs.trace("LiteWebView:mCloseView:click");
			}
		});
	}

	/**
	 * Returns false when it only navigated back, and true when the view was removed and the
	 * WebView destroyed. Passing force = false gives back-key behaviour.
	 */
	public boolean closeWindow(boolean force) {
		boolean ret = false;

		if (!force && webView != null && webView.canGoBack()) {
			webView.goBack();
			Logs.trace("LiteWebView:onBackPress:goBack");
		} else {
			removeAllViews();

			// The view must be attached to a ViewGroup parent at this point.
			ViewGroup vg = (ViewGroup) getParent();
			vg.removeView(this);

			PayCtrl.payEnabled = true;
			PayCtrl.inProgress = false;
			// The WebView is destroyed only after removeAllViews has detached it from this layout.
			webView.destroy();
			webView = null;

			ret = true;
		}

		return ret;
	}

	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.url = url;

			// The cookies are set before loadUrl so the first request carries them. Their values
			// are read from SdkState at the moment of the call.
			UrlParamAppender.setCookie(this.url, "_ruid", SdkState.userId);
			UrlParamAppender.setCookie(this.url, "_rtuid", SdkState.utdid);
			UrlParamAppender.setCookie(this.url, "_rst", SdkState.serviceTicket);
			UrlParamAppender.setCookie(this.url, "_rsid", SdkState.sessionId);

			webView.loadUrl(this.url);
		}
	}

	public String getUrl() {
		return this.url;
	}

	public WebView getWebView() {
		return webView;
	}
}
