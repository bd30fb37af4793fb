/*
 * For each button style a page builds, creates a PayButtonGroup, lays it out in a real activity,
 * taps every leaf view, and compares the events the listener heard with that style's row in
 * EVENTS. A TreeSet collects the events, so an event fired by several buttons counts once and the
 * order is ascending, like the rows.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PayButtonGroupTest {

	/** events of styles 1..13 (see PayButtonGroup.TYPE_* and OnPayClickListener.EVENT_*); no page builds 7 and 8 */
	private static final Integer[][] EVENTS = { { 1, 9 }, { 1, 7 }, { 1, 2 }, { 1, 8 }, { 1, 3 }, { 1, 4 },
			null, null, { 1, 5 }, { 1, 6 }, { 11 }, { 10 }, { 10, 11 } };

	@Test
	public void eachStyleAPageBuildsHasButtonsThatReportTheirEvents() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int style = 1; style <= 13; style++) {
			// Styles 7 and 8 have null rows and are skipped.
			if (EVENTS[style - 1] == null) {
				continue;
			}
			PayButtonGroup group = new PayButtonGroup(activity, style);
			final TreeSet<Integer> heard = new TreeSet<Integer>();
			group.setOnPayClickListener(new PayButtonGroup.OnPayClickListener() {
				@Override
				public void onPayClick(int event) {
					heard.add(event);
				}
			});
			activity.setContentView(group);
			// the buttons are built on the first layout pass
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			tapAll(group);
			assertEquals("style " + style, Arrays.asList(EVENTS[style - 1]), Arrays.asList(heard.toArray()));
		}
	}

	/**
	 * Recurses down to the leaves. Each leaf gets a down touch and an up touch at point (1,1), 50
	 * ms apart, which its touch handling can turn into a click.
	 */
	private static void tapAll(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tapAll(((ViewGroup) v).getChildAt(i));
			}
			return;
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
