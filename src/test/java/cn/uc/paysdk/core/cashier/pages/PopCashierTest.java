/*
 * Runs the inherited tests plus these against the pop cashier, the default gui_style "0". Each
 * test registers service handlers on the PlatformServer to shape the pre-query, order creation or
 * card reply, then pays, walks the pages with clickButton, click and tap, and checks the page
 * reached and what the game heard. markPaid and sentCode let a test mark a trade paid or read the
 * SMS code issued for it. The codes heard follow the pattern the assertions pin down: "0" paid,
 * error:1 not paid, error:2 failed, error:4 cancelled.
 */
package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.thirdparty.login.ThirdLoginPage;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.pop.view.subs.PopTitleView;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import platform.PlatformServer;

/** The pop cashier (default gui_style), each screen opened from the game's pay call. */
public class PopCashierTest extends CashierTestBase {

	@Test
	public void homeShowsOrderAndAlipayPaysInWebPage() throws Exception {
		pay("207");
		String home = textsOf((View) top());
		// The home shows 4.00 after the discount next to the original 6.00.
		assertTrue(home, home.contains("gems") && home.contains("¥4.00") && home.contains("原价：¥6.00"));
		clickButton(0);
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		String trade = url.substring(url.indexOf("trade_id=") + 9);
		// the order is in the history the SDK keeps
		Cursor history = DaoFactory.getOrderDB().getDatabase(0).rawQuery("select tradeId from t_HistoryOrder where tradeId = ?",
				new String[] { trade });
		// Exactly one history row for the trade shows the order was recorded before its web page
		// was used.
		assertEquals(1, history.getCount());
		history.close();
		// Marking the trade paid before cancel means the outcome lookup finds it paid, so the
		// success page and "0" follow.
		server.markPaid(trade);
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(PaySuccessPage.class);
		assertTrue(textsOf((View) top()).contains("支付成功"));
		assertEquals("0", heard);
	}

	@Test
	public void orderWithoutPayPageWaitsOnLoadingThenFailsUnpaid() throws Exception {
		// Pay type 401 shows LoadingPage first and then PayFailPage, and the game hears error:1.
		pay("401");
		clickButton(0);
		opens(LoadingPage.class);
		opens(PayFailPage.class);
		waitFor(() -> "error:1".equals(heard)); // not paid
	}

	@Test
	public void orderRefusedOrWronglySignedEndsFailed() throws Exception {
		// First half: a refused order creation fails with error:2.
		server.register("cn.uc.paysdk.pay.order.create", call -> {
			throw new PlatformServer.ServiceError("5001", "refused");
		});
		pay("207");
		clickButton(0);
		opens(PayFailPage.class);
		waitFor(() -> "error:2".equals(heard));
		cashier.pause().stop().destroy();

		// Second half: the order now returns a trade, but the re-init passes a fresh random RSA
		// public key, so the signed replies no longer verify and the order again fails with
		// error:2.
		server.register("cn.uc.paysdk.pay.order.create", call -> new JSONObject().put("trade_id", "t1").toString());
		// the game holds another platform key than the one that signs the replies
		init(Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()));
		pay("207");
		clickButton(0);
		opens(PayFailPage.class);
		waitFor(() -> "error:2".equals(heard));
	}

	@Test
	public void orderAnsweredWithPayPageUrlOpensWebPayPage() throws Exception {
		server.register("cn.uc.paysdk.pay.order.create", call -> {
			// Code 11 with a URL as the message opens PopPayWebPage on that URL; cancelling unpaid
			// ends with error:1.
			throw new PlatformServer.ServiceError("11", "http://127.0.0.1/pay?order=cp1");
		});
		pay("207");
		clickButton(0);
		opens(PopPayWebPage.class);
		WebView web = find(WebView.class);
		assertEquals("http://127.0.0.1/pay?order=cp1", Shadows.shadowOf(web).getLastLoadedUrl());
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(PayFailPage.class);
		waitFor(() -> "error:1".equals(heard));
	}

	@Test
	public void quickPayOrderOfUnknownOutcomeShowsHint() throws Exception {
		// The pre-query's alipay_sign_info enables pay type 211, and the failing order creation
		// leads to PayResultHintPage.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject()
				.put("alipay_sign_info", new JSONObject().put("sign", "S1").toString()).toString());
		server.register("cn.uc.paysdk.pay.order.create", call -> {
			throw new PlatformServer.ServiceError("8", "pending");
		});
		pay("207,211");
		clickButton(0);
		opens(PayResultHintPage.class);
		// The order used 211, the signed type, although 207 came first in the list.
		assertEquals("211", PayParamHolder.get("1001").getPayMethod());
		assertTrue(texts(), texts().contains("如支付成功，请稍后留意到账情况"));
		clickButton(find(BaseCardView.class).buttonBar, 1); // continue paying: the home of the same order, nothing reported yet
		opens(IndexPage.class);
		waitFor(() -> !texts().contains("加载中"));
		// Still null: continuing the payment reported nothing to the game.
		assertEquals(null, heard);
		clickButton(0);
		opens(PayResultHintPage.class);
		clickButton(find(BaseCardView.class).buttonBar, 0); // close: the outcome is unknown, so the game hears not paid
		assertTrue(cashier.get().isFinishing());
		waitFor(() -> "error:1".equals(heard));
	}

	@Test
	public void quickPayWebPageEndsPaidOnceTradeIsPaid() throws Exception {
		// The same signed pre-query, but order creation succeeds, so the web page opens and the
		// paid trade ends in success.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject()
				.put("alipay_sign_info", new JSONObject().put("sign", "S1").toString()).toString());
		pay("207,211");
		clickButton(0);
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		server.markPaid(url.substring(url.indexOf("trade_id=") + 9));
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(PaySuccessPage.class);
		assertEquals("0", heard);
	}

	@Test
	public void pureDiscountOrderEndsPaid() throws Exception {
		// A 6.0 reduce for pay type 207 takes the 6.00 order to zero, so confirming needs no pay
		// page and ends paid.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject().put("timestamp", "1").put("reduce_info", new JSONArray()
				.put(new JSONObject().put("event_id", "E9").put("main_pays", "207")
						.put("privilege", new JSONObject().put("id", "P9").put("value", 6.0)))).toString());
		pay("207");
		// The trailing newline makes sure the line is exactly ¥0, not the start of a larger
		// figure.
		assertTrue(texts(), texts().contains("¥0\n"));
		clickButton(0);
		opens(PaySuccessPage.class);
		waitFor(() -> "0".equals(heard));
	}

	@Test
	public void directPayOpensSplashForWechatAndPaysAlipayAtOnce() throws Exception {
		Bundle direct = new Bundle();
		// direct_type 2 with 401 opens PaySplashPage; direct_type 1 with 207 opens the web page
		// without stopping at the home.
		direct.putString("direct_type", "2");
		pay("401", direct);
		opens(PaySplashPage.class);
		cashier.pause().stop().destroy();

		server.register("cn.uc.paysdk.pay.prequery", call -> "{}"); // no discount to offer first
		direct.putString("direct_type", "1");
		pay("207", direct);
		opens(PopPayWebView.class);
	}

	@Test
	public void singleCarrierOrderIsConfirmedThenPlacedAndQueried() throws Exception {
		useUnicomSim();
		pay("991");
		opens(PayConfirmPage.class);
		// The button label is read through ResourceLoader, so the click matches whatever text the
		// resource holds.
		click(ResourceLoader.getString("pay"));
		waitFor(() -> "error:1".equals(heard)); // placed and queried: not paid
	}

	@Test
	public void realNamePageComesBeforeOrderAndPlacesItWhenPassed() throws Exception {
		AtomicBoolean first = new AtomicBoolean(true);
		// getAndSet returns true only on the first call, so only the first pre-query answers
		// certification_info with status 1, which forces the real-name page; every later call
		// answers "{}".
		server.register("cn.uc.paysdk.pay.prequery", call -> !first.getAndSet(false) ? "{}" : new JSONObject().put("certification_info",
				new JSONObject().put("status", "1").put("url", "http://id.vendor.example/rn").put("post_info", "{}").toString()).toString());
		pay("207");
		clickButton(0);
		opens(RealNameWebView.class);
		WebView web = find(WebView.class);
		assertEquals("http://id.vendor.example/rn", Shadows.shadowOf(web).getLastLoadedUrl());
		((RealNameWebView.JsBridge) Shadows.shadowOf(web).getJavascriptInterface("UGPSDK")).authResult("true");
		opens(PopPayWebView.class);
		cashier.pause().stop().destroy();
		pay("207"); // a later pre-query without certification: straight to the order
		clickButton(0);
		opens(PopPayWebView.class);
	}

	@Test
	public void thirdLoginPageHandsSessionBackToHome() throws Exception {
		// third_login_flag Y with a title and URL adds that login link to the home.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject().put("third_login_flag", "Y")
				.put("third_login_title", "其他账号登录").put("third_login_url", "http://127.0.0.1/login").toString());
		pay("207");
		click("其他账号登录");
		opens(ThirdLoginPage.class);
		WebView web = find(WebView.class);
		// Loading a URL that carries ucid and st ends the login: the home returns, SdkState.ucid
		// is U2 and the session is marked backed up.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/done?ucid=U2&st=S2");
		opens(IndexPage.class);
		assertEquals("U2", SdkState.ucid);
		assertTrue(SdkState.sessionBackedUp);
	}

	@Test
	public void payTypeChosenInTheListIsTheOrders() throws Exception {
		JSONObject[] order = takeOrders("cn.uc.paysdk.pay.order.create");
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject()
				.put("ad_info", new JSONArray().put(new JSONObject().put("id", "404").put("html", "送积分")).toString()).toString());
		// A null pay_type leaves the offered types to the SDK; the second button opens the list.
		pay(null);
		clickButton(1);
		opens(PayTypeListView.class);
		String list = textsOf((View) top());
		// one row a pay type, whatever codes it has
		assertEquals(list, list.indexOf("支付宝\n"), list.lastIndexOf("支付宝\n"));
		assertTrue(list, list.contains("银行卡") && list.contains("QQ钱包") && list.contains("送积分")); // with its ad
		Thread.sleep(500); // the list takes no tap in its first 500 ms
		click("QQ钱包");
		opens(IndexPage.class);
		clickButton(0);
		waitFor(() -> order[0] != null);
		// The type chosen in the list must be the created order's pay_type.
		assertEquals("404", order[0].getString("pay_type"));
	}

	@Test
	public void discountRulesSetTheHomeAmount() throws Exception {
		// Two reduces for 207, worth 1.0 and 3.0, and two vouchers: V5 (5.0) needs a 10 yuan
		// order, while V1 (1.5) needs 5 and can be stacked.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject().put("timestamp", "2")
				.put("reduce_info", new JSONArray()
						.put(new JSONObject().put("main_pays", "207").put("privilege", new JSONObject().put("id", "P1").put("value", 1.0)))
						.put(new JSONObject().put("main_pays", "207").put("privilege", new JSONObject().put("id", "P3").put("value", 3.0))))
				.put("voucher_info", new JSONObject().put("voucherList", new JSONArray()
						.put(new JSONObject().put("id", "V5").put("value", 5.0).put("minOrderAmount", "10").put("status", "1"))
						.put(new JSONObject().put("id", "V1").put("value", 1.5).put("minOrderAmount", "5").put("status", "1")
								.put("superposition", "1"))).toString()).toString());
		// Worked example: 6.00 - 3.00 - 1.50 = 1.50, the amount the home must show.
		pay("207");
		// the largest reduce, 3, with the stackable voucher, 1.5; the 5 yuan voucher needs 10 yuan
		assertTrue(texts(), textsOf((View) top()).contains("¥1.50"));
	}

	@Test
	public void choosingTheOtherDiscountSetsHomeAmountAndOrder() throws Exception {
		JSONObject[] order = takeOrders("cn.uc.paysdk.pay.order.create");
		pay("207");
		assertTrue(texts(), textsOf((View) top()).contains("¥4.00")); // the best: the 2 yuan voucher
		click("优惠");
		opens(PrivilegeSelectPage.class);
		// Switching to the instant reduce shows 5.00, a 1.00 reduce. The placed order must then
		// carry privilege_id P1 and no voucher_amount.
		click("立减优惠");
		cashier.get().onBackPressed();
		opens(IndexPage.class);
		assertTrue(texts(), textsOf((View) top()).contains("¥5.00"));
		clickButton(0);
		waitFor(() -> order[0] != null);
		assertEquals("P1", order[0].getString("privilege_id"));
		assertFalse(order[0].has("voucher_amount"));
	}

	@Test
	public void bankCardOrderAsksSmsCodeThenSucceeds() throws Exception {
		pay("519");
		clickButton(0);
		opens(PopPayValidateView.class);
		assertTrue(texts(), texts().contains("60s"));
		// No TextView reading exactly "60s" may be clickable while the countdown runs.
		assertFalse(all((View) top(), TextView.class).stream().anyMatch(v -> "60s".equals(v.getText().toString()) && v.isClickable()));
		String trade = PayParamHolder.get("1001").getOrderId();
		find(EditText.class).setText(server.sentCode(trade));
		server.markPaid(trade); // the bank pays once the code confirms the order
		click("提交");
		opens(PaySuccessPage.class);
	}

	@Test
	public void fourthWrongSmsCodeFailsThePayment() throws Exception {
		pay("519");
		clickButton(0);
		opens(PopPayValidateView.class);
		String wrong = ResourceLoader.getString("VerificationCodeInvalidTips");
		// Three wrong codes each show the invalid-code tip on the same page; the fourth fails the
		// payment with error:2.
		for (int i = 0; i < 3; i++) {
			find(EditText.class).setText("000000");
			click("提交");
			waitFor(() -> texts().contains(wrong));
		}
		find(EditText.class).setText("000000");
		click("提交");
		opens(PayFailPage.class);
		waitFor(() -> "error:2".equals(heard));
	}

	@Test
	public void backOnSmsPageCancelsThePayment() throws Exception {
		pay("519");
		clickButton(0);
		opens(PopPayValidateView.class);
		// Back on the SMS page closes the cashier and reports error:4.
		cashier.get().onBackPressed();
		assertTrue(cashier.get().isFinishing());
		waitFor(() -> "error:4".equals(heard));
	}

	@Test
	public void menuOpensItsPagesAndUnbindsCardSoBankPayAsksCardNumber() throws Exception {
		pay("519");
		List<View> rows = menu();
		// The menu rows in their expected order; each row's text must start with its label.
		String[] items = { "意见反馈", "我的代金券", "交易记录", "解除银行卡绑定", "客服电话：" };
		assertEquals(items.length, rows.size());
		for (int i = 0; i < items.length; i++) {
			assertTrue(textsOf(rows.get(i)).startsWith(items[i]));
		}
		tap(rows.get(4)); // the last row only shows
		assertTrue(top() instanceof IndexPage);
		tap(rows.get(0));
		opens(FeedbackPage.class);
		cashier.get().onBackPressed();
		opens(IndexPage.class);
		// Row 3 unbinds the card. Confirming closes the cashier with error:4 and empties
		// BankCardInfo.cardList.
		tap(menu().get(3));
		click("确定解绑");
		assertTrue(cashier.get().isFinishing());
		waitFor(() -> BankCardInfo.cardList.isEmpty() && "error:4".equals(heard));
		cashier.pause().stop().destroy();
		pay("519"); // no card is bound any more
		clickButton(0);
		opens(PopBankCardPage.class);
		find(EditText.class).setText("6222020012345678903");
		tapButton(find(BaseCardView.class).buttonBar, 0);
		opens(PopPayValidateView.class);
		assertEquals("6222020012345678903", PayParamHolder.get("1001").getCardNo());
	}

	@Test
	public void noUsablePayTypeShowsTipAndClosesCashier() throws Exception {
		// Pay type 999 leaves no usable type, so NoPaytypePage opens and its only button closes
		// the cashier with error:4.
		pay("999");
		opens(NoPaytypePage.class);
		assertTrue(texts(), texts().contains("没有可用的支付方式"));
		tapButton(find(BaseCardView.class).buttonBar, 0);
		assertTrue(cashier.get().isFinishing());
		waitFor(() -> "error:4".equals(heard));
	}

	@Test
	public void backOnHomeAsksThenClosesCashier() throws Exception {
		pay("207");
		cashier.get().onBackPressed();
		assertTrue(texts().contains("确定返回游戏吗？"));
		click("确定");
		assertTrue(cashier.get().isFinishing());
		cashier.pause().stop().destroy();
		// Cleared after destroying here, so stopGame does not destroy the activity a second time.
		cashier = null;
		// SDK_ACTIVITY_IS_SHOW must already be false once the activity is destroyed.
		assertFalse(SdkState.SDK_ACTIVITY_IS_SHOW);
		waitFor(() -> "error:4".equals(heard));
	}

	@Test
	public void quickPayIsUnsignedFromTheMenu() throws Exception {
		// sign_flag "y" marks quick pay as signed, so the menu's fourth row offers to end it.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject().put("alipay_sign_info",
				new JSONObject().put("sign", "S1").put("sign_flag", "y").toString()).toString());
		pay("207");
		List<View> rows = menu();
		assertTrue(textsOf(rows.get(3)).startsWith("解除支付宝快付"));
		tap(rows.get(3));
		click("确定解约");
		waitFor(() -> AlipaySignInfo.getCurrent() == null && "error:4".equals(heard)); // the platform unsigned it
	}

	/** Taps the title's menu button; answers the menu's rows. */
	private List<View> menu() {
		// The menu view of the first PopTitleView is tapped, and the popup it opened is the latest
		// one the application shadow recorded.
		tap(all(cashier.get().getWindow().getDecorView(), PopTitleView.class).get(0).getMenu());
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = all(popup.getContentView(), ListView.class).get(0);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter with no convert view rather than read from the
			// list's children, so every row exists even if the list was never laid out.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}
}
