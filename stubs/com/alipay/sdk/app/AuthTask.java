package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's authorisation task. There is no Alipay app here, so nothing is
 * ever authorised: auth returns an empty result.
 */
public class AuthTask {

	public AuthTask(Activity activity) {
	}

	public String auth(String authInfo, boolean showLoading) {
		// Both arguments are ignored and the result is always empty, whereas the Alipay SDK runs
		// the authorisation and returns its result text.
		return "";
	}
}
