package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;

import org.junit.Test;
import org.robolectric.Shadows;

public class PopCashierTest extends CashierTestBase {

	@Test
	public void homeShowsOrderAndAlipayPaysInWebPage() throws Exception {
		pay("207");
		String home = texts();
		assertTrue(home, home.contains("gems") && home.contains("¥4.00") && home.contains("原价：¥6.00"));
		clickButton(0);
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		System.out.println("DBG url=" + url);
		String trade = url.substring(url.indexOf("trade_id=") + 9);
		server.markPaid(trade);
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(PaySuccessPage.class);
		System.out.println("DBG heard=" + heard + " " + texts());
	}
}
