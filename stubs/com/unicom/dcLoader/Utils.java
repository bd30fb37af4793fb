// Stand-in for the China Unicom pay SDK (not available here): the SDK loads it by class name and calls
// init; it accepts the call and has no payment function, so nothing is ever reported as paid.
package com.unicom.dcLoader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Utils {

	public static void init(Activity activity, Bundle params) {
		Log.d("Utils", "init " + activity.getClass().getName());
	}
}
