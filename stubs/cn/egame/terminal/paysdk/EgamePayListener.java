// Stand-in for the China Telecom pay SDK (not available here): the SDK loads it by class name and calls
// init; it accepts the call and has no payment function, so nothing is ever reported as paid.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public interface EgamePayListener {

	static void init(Activity activity, Bundle params) {
		Log.d("EgamePayListener", "init " + activity.getClass().getName());
	}
}
