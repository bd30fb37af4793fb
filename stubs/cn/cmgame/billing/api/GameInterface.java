// Stand-in for the China Mobile game billing SDK (not available here): the SDK loads it by class name and calls
// init; it accepts the call and has no payment function, so nothing is ever reported as paid.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class GameInterface {

	public static void init(Activity activity, Bundle params) {
		Log.d("GameInterface", "init " + activity.getClass().getName());
	}
}
