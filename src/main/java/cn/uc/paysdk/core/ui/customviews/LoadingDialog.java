/*
 * Keeps one shared progress dialog: show builds it on first use and reuses it afterwards, and
 * dismiss closes it and drops it so the next show builds a new one.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.app.ProgressDialog;
import android.content.Context;

public enum LoadingDialog {

	INSTANCE;

	public void show(Context context, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		try {
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch (Throwable e) {
		}
	}

	public void dismiss() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Throwable e) {
		}
		progressDialog = null;
	}

	private ProgressDialog progressDialog = null;

}
