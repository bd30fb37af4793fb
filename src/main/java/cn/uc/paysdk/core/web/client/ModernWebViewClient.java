/*
 * Adds the request-based override hook and routes it through the parent's string-based rule, so
 * both callbacks decide the same way.
 */
package cn.uc.paysdk.core.web.client;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * For API levels above 11: newer web views report links as a WebResourceRequest, which goes the
 * same way as the url form.
 */
public class ModernWebViewClient extends LegacyWebViewClient {

	public ModernWebViewClient(WebView webView) {
		super(webView);
	}

	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// The Uri is turned back into a string, and the request's other fields are not read.
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}
}
