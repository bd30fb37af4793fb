/*
 * Chooses where each link opened in a WebView goes, and always returns true so the WebView never
 * follows a link on its own.
 */
package cn.uc.paysdk.core.web.client;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads http and https links in the web view itself and hands any other scheme (a payment app's
 * own link) to the app that handles it. A scheme no app handles is dropped.
 */
public class LegacyWebViewClient extends WebViewClient {

	protected WebView webView;

	public LegacyWebViewClient(WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
			return true;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the start work from a non-Activity context; a failure, such as no app
			// for the scheme, is only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webView.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
