package cn.uc.paysdk.core.ui.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.uc.paysdk.core.cashier.pages.FeedbackPage;
import cn.uc.paysdk.core.cashier.view.containers.LegacyActivityContainer;
import cn.uc.paysdk.core.ui.pop.view.subs.PopTitleView;
import cn.uc.paysdk.framework.common.page.Page;
import cn.uc.paysdk.framework.common.page.PageManager;

@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {

	@Test
	public void menuListsItsItemsAndOpensTheirPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LegacyActivityContainer container = new LegacyActivityContainer(activity);
		PageManager.getInstance().setContainer(container);
		activity.setContentView(container);
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		PopTitleView title = find(container, PopTitleView.class);
		title.showMenu(title);
		PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = find(popup.getContentView(), ListView.class);
		ListAdapter adapter = list.getAdapter();
		String[] expected = { "意见反馈", "我的代金券", "交易记录", "客服电话：" };
		assertEquals(expected.length, adapter.getCount());
		View[] rows = new View[expected.length];
		for (int i = 0; i < expected.length; i++) {
			rows[i] = adapter.getView(i, null, list);
			assertTrue(find(rows[i], TextView.class).getText().toString().startsWith(expected[i]));
		}

		Page before = container.getTopPage();
		tap(rows[expected.length - 1]);
		assertEquals("the last row shows only", before, container.getTopPage());
		tap(rows[0]);
		assertTrue(container.getTopPage() instanceof FeedbackPage);
		assertTrue(!popup.isShowing());
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
