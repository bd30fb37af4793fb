// Stand-in for the China Mobile purchase SDK (not available here): the SDK loads it by class name and calls
// init; it accepts the call and has no payment function, so nothing is ever reported as paid.
package mm.purchasesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Purchase {

	public static void init(Activity activity, Bundle params) {
		Log.d("Purchase", "init " + activity.getClass().getName());
	}
}
