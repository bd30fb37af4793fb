package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.TitleMenuPopup;
import cn.uc.paysdk.core.ui.pop.view.subs.PopTitleView;
import cn.uc.paysdk.framework.common.SdkState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import platform.PayServices;

/** The pop cashier (default gui_style), each screen opened from the game's pay call. */
public class PopCashierTest extends CashierTestBase {

	@Test
	public void homeShowsOrderAndAlipayPaysInWebPage() throws Exception {
		pay("207");
		String home = textsOf((View) top());
		assertTrue(home, home.contains("gems") && home.contains("¥4.00") && home.contains("原价：¥6.00"));
		clickButton(0);
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		String trade = url.substring(url.indexOf("trade_id=") + 9);
		assertFalse(server.isPaid(trade));
		server.markPaid(trade);
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(PaySuccessPage.class);
		assertTrue(textsOf((View) top()).contains("支付成功"));
		assertEquals("0", heard);
	}

	@Test
	public void appPayOrderWaitsOnLoadingPageThenFailsUnpaid() throws Exception {
		pay("401");
		clickButton(0);
		opens(LoadingPage.class);
		opens(PayFailPage.class);
		waitFor(() -> heard != null && heard.startsWith("error"));
	}

	@Test
	public void payTypeListAndDiscountsReturnToHome() throws Exception {
		pay(null);
		clickButton(1);
		opens(PayTypeListView.class);
		String list = textsOf((View) top());
		assertTrue(list, list.contains("银行卡支付") && list.contains("QQ钱包"));
		Thread.sleep(500); // the list takes no tap in its first 500 ms
		click("QQ钱包");
		opens(IndexPage.class);
		click("优惠");
		opens(PrivilegeSelectPage.class);
		String discounts = textsOf((View) top());
		assertTrue(discounts, discounts.contains("立减优惠") && discounts.contains("代金券"));
		cashier.get().onBackPressed();
		opens(IndexPage.class);
	}

	@Test
	public void bankCardOrderAsksSmsCodeThenSucceeds() throws Exception {
		pay("519");
		clickButton(0);
		opens(PopPayValidateView.class);
		assertTrue(texts(), texts().contains("60s"));
		String trade = PayParamHolder.get("1001").getOrderId();
		find(EditText.class).setText(PayServices.sentCode(trade));
		server.markPaid(trade); // the bank pays once the code confirms the order
		click("提交");
		opens(PaySuccessPage.class);
	}

	@Test
	public void menuOpensWebPagesAndUnbindsCardSoBankPayAsksCardNumber() throws Exception {
		pay("519");
		try {
			unbindAndPayWithNewCard();
		} finally {
			rebind(); // the stand-in server keeps its cards between tests
		}
	}

	private void unbindAndPayWithNewCard() throws Exception {
		menu(0);
		opens(FeedbackPage.class);
		cashier.get().onBackPressed();
		opens(IndexPage.class);
		menu(3);
		click("确定解绑");
		waitFor(() -> BankCardInfo.cardList.isEmpty());
		cashier.get().onBackPressed(); // the unbind box
		clickButton(0);
		opens(BankCardPage2.class);
		find(EditText.class).setText("6222020012345678903");
		tapButton(find(BaseCardView.class).popView, 0);
		opens(PopPayValidateView.class);
		assertEquals("6222020012345678903", PayParamHolder.get("1001").getCardNo());
	}

	@Test
	public void backOnHomeAsksThenClosesCashier() throws Exception {
		pay("207");
		cashier.get().onBackPressed();
		assertTrue(texts().contains("确定返回游戏吗？"));
		click("确定");
		assertTrue(cashier.get().isFinishing());
		cashier.pause().stop().destroy();
		cashier = null;
		assertFalse(SdkState.SDK_ACTIVITY_IS_SHOW);
		waitFor(() -> heard != null);
	}

	@SuppressWarnings("unchecked")
	private static void rebind() throws Exception {
		java.lang.reflect.Field cards = PayServices.class.getDeclaredField("boundCards");
		cards.setAccessible(true);
		((java.util.Map<String, String>) cards.get(null)).put("B1", "6222");
	}

	/** Opens the title menu and picks the item at the position. */
	private void menu(int position) {
		PopTitleView title = first(cashier.get().getWindow().getDecorView(), PopTitleView.class);
		title.showMenu(title.getMenu());
		((TitleMenuPopup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
				.onItemClick(null, null, position, 0);
	}
}
