/*
 * Forwards the web pay page's close and cancel calls to the two callbacks given at construction.
 */
package cn.uc.paysdk.core.paytype.bankcard.network;

import android.webkit.JavascriptInterface;

import cn.uc.paysdk.core.callback.JsCallback;

/**
 * JavaScript bridge of the web pay page, registered as window.App: App.close() when the page is
 * done, App.cancel() when the user cancels the payment. Both run on a web view thread.
 */
public class BackToAndroid {

	private JsCallback closeCallback;
	private JsCallback cancelCallback;

	public BackToAndroid(JsCallback closeCallback, JsCallback cancelCallback) {
		this.closeCallback = closeCallback;
		this.cancelCallback = cancelCallback;
	}

	@JavascriptInterface
	public void close() {
		// Both callbacks are called without a null check, so the constructor needs non-null
		// values. Any switch to another thread is left to the callback.
		closeCallback.onCallback();
	}

	@JavascriptInterface
	public void cancel() {
		cancelCallback.onCallback();
	}
}
