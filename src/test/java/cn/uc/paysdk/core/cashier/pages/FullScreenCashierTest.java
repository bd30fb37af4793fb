/*
 * Runs every inherited CashierTestBase test, plus the ones here, against the full-screen cashier
 * by returning gui_style "1". Each test walks one payment from pay to a result page and checks the
 * page reached and what the game heard. Server handlers registered per test shape the order or
 * card reply, and markPaid or sentCode let a test mark a trade paid or read its SMS code.
 */
package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LoadingButton;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import platform.PlatformServer;

/** The full-screen cashier (gui_style 1), each screen opened from the game's pay call. */
public class FullScreenCashierTest extends CashierTestBase {

	@Override
	protected String style() {
		return "1";
	}

	@Test
	public void homeShowsRowsAndUnpaidWebOrderFails() throws Exception {
		pay("207");
		String home = textsOf((View) top());
		// The 6.00 order less the 2.00 discount shows as 4.00, next to the product name and the
		// 支付宝 row.
		assertTrue(home, home.contains("¥4.00") && home.contains("gems") && home.contains("-¥2.00") && home.contains("支付宝"));
		click("确认支付");
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(AppPayResultView.class);
		assertTrue(texts(), texts().contains("支付失败"));
		waitFor(() -> "error:1".equals(heard)); // not paid
	}

	@Test
	public void singleCarrierOrderAfterAnEndedPaymentIsConfirmed() throws Exception {
		// Order creation throws a ServiceError, so the first payment fails with error:2. The
		// cashier is then destroyed, the SIM changed and 991 paid, which must still reach
		// PayConfirmPage.
		server.register("cn.uc.paysdk.pay.order.create", call -> {
			throw new PlatformServer.ServiceError("5001", "refused");
		});
		pay("207");
		click("确认支付");
		opens(AppPayResultView.class);
		waitFor(() -> "error:2".equals(heard));
		cashier.pause().stop().destroy();
		useUnicomSim();
		pay("991");
		opens(PayConfirmPage.class);
	}

	@Test
	public void singleCarrierOrderAfterTheListAndTheExitConfirmationIsConfirmed() throws Exception {
		// Several pay types make the list reachable. One back returns to PreferentialView; a
		// second back asks to leave, and confirming cancels with error:4 before the carrier order
		// is tried.
		pay("207,401,404,102,519");
		click("支付方式");
		opens(PayTypeListView.class);
		cashier.get().onBackPressed();
		opens(PreferentialView.class);
		cashier.get().onBackPressed();
		click("确定");
		waitFor(() -> "error:4".equals(heard));
		cashier.pause().stop().destroy();
		useUnicomSim();
		pay("991");
		opens(PayConfirmPage.class);
	}

	@Test
	public void webPageClosedAfterPayingTellsGamePaid() throws Exception {
		pay("207");
		click("确认支付");
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		// The trade id is everything after "trade_id=" (9 characters) in the loaded URL; it is
		// marked paid, so closing the page must report 0.
		server.markPaid(url.substring(url.indexOf("trade_id=") + 9));
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).close();
		waitFor(() -> "0".equals(heard));
	}

	@Test
	public void backThenConfirmCancelsThePayment() throws Exception {
		pay("207");
		cashier.get().onBackPressed();
		click("确定");
		// The cashier is finishing right after the confirm, while the error:4 answer may come
		// later, hence the wait.
		assertTrue(cashier.get().isFinishing());
		waitFor(() -> "error:4".equals(heard));
	}

	@Test
	public void orderAnsweredWithPayPageUrlOpensFullScreenWebPayThatEndsPaid() throws Exception {
		String[] trade = new String[1];
		server.register("cn.uc.paysdk.pay.order.create", call -> {
			// ServiceError code 11 carries the pay page URL as its message and the trade id as
			// extra data. The trade is created first, so it can be marked paid while the web page
			// is open.
			trade[0] = call.server.createTrade(6);
			throw new PlatformServer.ServiceError("11", "http://127.0.0.1/pay?order=cp1",
					new JSONObject().put("trade_id", trade[0]).toString());
		});
		pay("207");
		click("确认支付");
		opens(WebPayView.class);
		WebView web = find(WebView.class);
		assertEquals("http://127.0.0.1/pay?order=cp1", Shadows.shadowOf(web).getLastLoadedUrl());
		server.markPaid(trade[0]);
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(AppPayResultView.class);
		// Cancelling after the trade was paid is expected to end in success.
		assertTrue(texts(), texts().contains("支付成功"));
		waitFor(() -> "0".equals(heard));
	}

	@Test
	public void bankCardOrderAsksSmsCodeThenSucceeds() throws Exception {
		pay("519");
		click("确认支付");
		opens(VerifyCodePage.class);
		// The page shows the masked phone number and the 60-second resend countdown.
		assertTrue(texts(), texts().contains("138****0000") && texts().contains("重发(60s)"));
		String trade = PayParamHolder.get("1001").getOrderId();
		// The code the server sent for this trade is typed in, and the trade is marked paid before
		// submitting.
		find(EditText.class).setText(server.sentCode(trade));
		server.markPaid(trade);
		click("验证并支付");
		opens(AppPayResultView.class);
		assertTrue(texts(), texts().contains("支付成功"));
	}

	@Test
	public void bankCardPageTakesNumberWhenNoCardIsBound() throws Exception {
		// An empty pre-query reply leaves no bound card, so the bank card page asks for a number,
		// and that number must reach PayParamHolder.
		server.register("cn.uc.paysdk.pay.prequery", call -> new JSONObject().toString());
		pay("519");
		click("确认支付");
		opens(BankCardPage.class);
		find(EditText.class).setText("6222020012345678903");
		find(LoadingButton.class).performClick();
		opens(VerifyCodePage.class);
		assertEquals("6222020012345678903", PayParamHolder.get("1001").getCardNo());
	}

	@Test
	public void rechargeCardOrderCarriesCardTypeAndDiscount() throws Exception {
		JSONObject[] order = takeOrders("cn.uc.paysdk.card.order.create");
		payByCard();
		// the server takes the card order; its trade is unpaid until the card is charged
		waitFor(() -> top() instanceof AppPayResultView && texts().contains("not paid"));
		assertEquals("301", order[0].getString("pay_type"));
		assertEquals(2.0, order[0].getDouble("voucher_amount"), 0); // the voucher the page counted
	}

	@Test
	public void rechargeCardRefusedByThePlatformFails() throws Exception {
		// The platform's refusal of the card order reaches the game as error:2 and ends on a
		// failure result page.
		server.register("cn.uc.paysdk.card.order.create", call -> {
			throw new PlatformServer.ServiceError("2", "card password is required");
		});
		payByCard();
		waitFor(() -> "error:2".equals(heard));
		opens(AppPayResultView.class);
		waitFor(() -> texts().contains("支付失败"));
	}

	/** The player picks the card from the game's list and pays with a 10 yuan card. */
	private void payByCard() throws Exception {
		pay("301,207");
		click("支付宝");
		opens(PayTypeListView.class);
		Thread.sleep(500); // the list takes no tap in its first 500 ms
		click("移动充值卡");
		opens(RechargeCardPayPage.class);
		// The 10 yuan face value is chosen, then the first two inputs get 17 and 18 digits.
		click("10元");
		List<EditText> inputs = all((View) top(), EditText.class);
		inputs.get(0).setText("12345678901234567");
		inputs.get(1).setText("123456789012345678");
		click("确认支付");
	}
}
