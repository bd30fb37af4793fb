/*
 * Shared setup and UI helpers for the cashier tests. Before each test it starts a PlatformServer,
 * resets static payment state, inits the SDK as game 1001 and installs a dispatcher listener that
 * captures the Intent the SDK hands back. pay places an order through Commands.Pay, builds
 * SDKActivity from that Intent and waits until the home page has finished loading. The helpers
 * then read visible texts, find views by class or text, and click or tap them, idling the main
 * looper after each step. heard holds what the game's listener was told and is cleared before
 * every init and pay, so waits on it see only the latest answer.
 */
package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.Page;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.threading.ThreadManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import platform.PlatformServer;

/**
 * The game inits the SDK and pays through the face; the cashier opens from the Intent the SDK hands
 * the game, against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class CashierTestBase {
	protected PlatformServer server;
	protected Activity game;
	/**
	 * Null until pay runs; stopGame destroys it only when it is set, and a test that pays again
	 * overwrites it.
	 */
	protected ActivityController<SDKActivity> cashier;
	/** What the game was told: "code" or "error:code". */
	protected volatile String heard;
	/**
	 * Set by the dispatcher's callback from the bundle's "intent" parcelable and cleared in pay,
	 * so the wait there sees only the new order's Intent.
	 */
	private Intent intent;

	private final SDKCallbackListener listener = new SDKCallbackListener() {
		public void onSuccessful(int code, Response response) {
			heard = String.valueOf(code);
		}

		public void onErrorResponse(SDKError error) {
			heard = "error:" + error.getCode();
		}
	};

	/** SdkState gui_style: "0" pop cashier, "1" full-screen one. */
	protected String style() {
		// The full-screen subclass overrides this with "1", so every inherited test runs again
		// against that layout.
		return "0";
	}

	@Before
	public void startGame() throws Exception {
		server = PlatformServer.start();
		// a fresh game process: no channel answer or pay screen of an earlier payment
		ChannelHelper.responseCache.clear();
		PayCtrl.inProgress = false;
		PayCtrl.payEnabled = true;
		// The current sign info may be absent in a fresh process, hence the null check before
		// clearing it.
		if (AlipaySignInfo.getCurrent() != null) {
			AlipaySignInfo.getCurrent().clear();
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// the player lets the game read the phone state, as the SDK needs
		Shadows.shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Installed before init so no callback is missed; pay relies on this listener to obtain
		// the cashier's Intent.
		CoreDispatcher.getInstance().setCallbackListener(new CallbackListener<Object, Bundle>() {
			public Object callback(int statusCode, Bundle data) {
				// Overwrites intent on every callback, whatever the statusCode.
				intent = data.getParcelable("intent");
				return null;
			}
		});
		init();
	}

	/** The game inits the SDK (again, after a test changed the device). */
	protected void init() throws Exception {
		init(server.publicKey());
	}

	/** The same, with the platform key the game holds. */
	protected void init(String platformKey) throws Exception {
		Bundle init = new Bundle();
		init.putString("game_id", "1001");
		// The first key comes from the server's addGame for 1001; the second key is the caller's,
		// so a different key makes the server's signed replies fail to verify.
		init.putString("first_key", server.addGame("1001"));
		init.putString("second_key", platformKey);
		// The layout is fixed at each init from style(), so every re-init keeps the subclass's
		// choice.
		init.putString("gui_style", style());
		SdkState.init(game, init);
		// Cleared before dispatching, so the wait below cannot pass on an earlier "1".
		heard = null;
		CoreDispatcher.getInstance().call(Commands.Init, init, game, listener);
		// Any answer other than "1" within the wait fails the test in waitFor's final assertion.
		waitFor(() -> "1".equals(heard));
	}

	/** The player's SIM is China Unicom's; the game inits the SDK again, which starts the carrier's pay SDK. */
	protected void useUnicomSim() throws Exception {
		Shadows.shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The SIM operator and ANDROID_ID changed above reach the SDK through this second init.
		init();
	}

	@After
	public void stopGame() throws Exception {
		if (cashier != null) {
			// The activity lifecycle is wound down first, so the cashier stops its own work before
			// the thread pool is shut.
			cashier.pause().stop().destroy();
		}
		// the payment's background work (trade queries) ends here, not on the next test's cashier
		Field pool = ThreadManager.class.getDeclaredField("cachedPool");
		pool.setAccessible(true);
		ExecutorService running = (ExecutorService) pool.get(null);
		ThreadManager.shutdownCachedPool();
		// The field may be null when no background work was started.
		if (running != null) {
			// Waits at most 10 seconds and ignores the result, so a stuck task does not fail the
			// test.
			running.awaitTermination(10, TimeUnit.SECONDS);
		}
		server.stop();
	}

	/** Pays 6 yuan for "gems" with a pay type and opens the cashier from the SDK's Intent. */
	protected void pay(String payType) throws Exception {
		pay(payType, new Bundle());
	}

	/** The same, with more of the game's values for the order. */
	protected void pay(String payType, Bundle more) throws Exception {
		// Copies the caller's bundle so it is left unchanged; the fixed order fields below
		// overwrite any of the same keys.
		Bundle order = new Bundle(more);
		order.putString("game_id", "1001");
		order.putString("cp_order_id", "cp1");
		order.putString("order_amount", "6.00");
		order.putString("product_name", "gems");
		// pay_type may be a comma list of codes, to offer several types, or null.
		order.putString("pay_type", payType);
		// Both fields are cleared first, so the waits below react only to this order.
		heard = null;
		intent = null;
		CoreDispatcher.getInstance().call(Commands.Pay, order, game, listener);
		waitFor(() -> intent != null);
		// The cashier is built from the captured Intent, in the same way for every test.
		cashier = Robolectric.buildActivity(SDKActivity.class, intent).setup();
		// Returns once a top page exists and no visible text reads 加载中, so callers start from a
		// filled page.
		waitFor(() -> top() != null && !texts().contains("加载中"));
	}

	/** The stand-in answers the service with a new unpaid trade; the request's data lands in the array. */
	protected JSONObject[] takeOrders(String service) {
		// A one-element array lets the lambda hand the request data back to the test; it stays
		// null until the service is called.
		JSONObject[] order = new JSONObject[1];
		server.register(service, call -> {
			order[0] = call.data;
			// Each call is answered with the id of a newly created trade.
			return new JSONObject().put("trade_id", call.server.createTrade(1)).toString();
		});
		return order;
	}

	/** The player leaves the game and comes back while the home loads: the stand-in answers the pre-query ("{}") only then. */
	@Test
	public void homePausedWhileLoadingIsFilledOnResume() throws Exception {
		// The handler runs off the main thread. It posts the pause and resume to the main looper
		// and blocks on the latch until pay's waitFor idles the looper and runs them. The
		// pre-query answer therefore arrives only after the loading home was paused and resumed,
		// and a deadlock would follow if the handler ran on the main thread.
		server.register("cn.uc.paysdk.pay.prequery", call -> {
			CountDownLatch resumed = new CountDownLatch(1);
			new Handler(Looper.getMainLooper()).post(() -> {
				top().onPause();
				top().onResume();
				resumed.countDown();
			});
			resumed.await();
			return "{}";
		});
		pay("207"); // waits until the home's loading view is gone
	}

	protected Page top() {
		return PageManager.getInstance().getContainer().getTopPage();
	}

	protected void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1500 rounds of idling plus a 10 ms sleep, about 15 seconds. The condition is
		// checked once more for the final assertEquals, so a condition that just became true still
		// passes.
		for (int i = 0; i < 1500 && !done.call(); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(true, done.call());
	}

	/** Waits until the top page is of the class. */
	protected void opens(Class<?> page) throws Exception {
		waitFor(() -> page.isInstance(top()));
	}

	/** The visible texts of the cashier window, one a line. */
	protected String texts() {
		return textsOf(cashier.get().getWindow().getDecorView());
	}

	protected String textsOf(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private void collect(View view, StringBuilder out) {
		// Views that are not VISIBLE are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons and EditTexts are TextViews too, so their texts are listed; a TextView that
			// is also a ViewGroup would have its text and its children listed.
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Clicks the i-th button of the top page's button bar. */
	protected void clickButton(int i) {
		// The top page must be a BasePage; any other page fails with ClassCastException.
		clickButton(((BasePage) top()).buttonBar, i);
	}

	/** Lays the window out, which builds the bar's buttons, and clicks the i-th one. */
	protected void clickButton(ViewGroup bar, int i) {
		View window = cashier.get().getWindow().getDecorView();
		// Fixed 720 by 1280 exact specs give the window a definite size. The global-layout
		// dispatch then runs any layout listeners the bar depends on before the tap.
		window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 720, 1280);
		window.getViewTreeObserver().dispatchOnGlobalLayout();
		tapButton(bar, i);
	}

	/** Taps the i-th button of a button bar (a lone button is the bar's only child). */
	protected void tapButton(ViewGroup bar, int i) {
		View row = bar.getChildAt(0);
		// When the bar's first child is a group of more than one view, the i-th of them is tapped.
		// Otherwise the first child itself is tapped and i is ignored, so index 0 and index 1 both
		// hit a lone button.
		tap(row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(i) : row);
	}

	/** A finger down and up on the view (the builders' buttons click on touch). */
	protected void tap(View view) {
		// Down and up at (1,1) with time 0 go through dispatchTouchEvent, so the view's touch
		// handling runs rather than performClick; the looper is then idled so posted click work
		// completes.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the class in the top page. */
	protected <T extends View> T find(Class<T> type) {
		// Searches from the top page as a View and throws IndexOutOfBoundsException when nothing
		// matches.
		return all((View) top(), type).get(0);
	}

	/** Every view of the class under the view, in order. */
	protected <T extends View> List<T> all(View view, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// Depth-first with the parent before its children, so the first element is the outermost
		// and earliest match.
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) view).getChildAt(i), type));
		}
		return out;
	}

	/** Clicks the visible text (or its clickable parent). */
	protected void click(String text) {
		// The whole text must match exactly; a missing text fails with the text as the message.
		View view = find(cashier.get().getWindow().getDecorView(), text);
		assertNotNull(text, view);
		// Climbs to the nearest clickable ancestor. A row inside an AbsListView is clicked through
		// performItemClick with its position instead, so the list's item-click handling runs for
		// that row.
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) view.getParent();
				list.performItemClick(view, list.getPositionForView(view), 0);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			view = (View) view.getParent();
		}
		// If no clickable ancestor exists, the outermost view reached is clicked anyway.
		view.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			// Children are searched from last to first, so when the same text appears twice the
			// one drawn on top wins.
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
