package cn.uc.paysdk.core.cashier.pages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.ui.PayParamHolder;

import org.junit.Test;
import org.robolectric.Shadows;

import platform.PayServices;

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
		assertTrue(home, home.contains("¥4.00") && home.contains("gems") && home.contains("-¥2.00") && home.contains("支付宝"));
		click("确认支付");
		opens(PopPayWebView.class);
		WebView web = find(WebView.class);
		String url = Shadows.shadowOf(web).getLastLoadedUrl();
		((BackToAndroid) Shadows.shadowOf(web).getJavascriptInterface("App")).cancel();
		opens(AppPayResultView.class);
		assertTrue(texts(), texts().contains("支付失败"));
		assertFalse(server.isPaid(url.substring(url.indexOf("trade_id=") + 9)));
		waitFor(() -> heard != null && heard.startsWith("error"));
	}

	@Test
	public void bankCardOrderAsksSmsCodeThenSucceeds() throws Exception {
		pay("519");
		click("确认支付");
		opens(VerifyCodePage.class);
		assertTrue(texts(), texts().contains("138****0000") && texts().contains("重发(60s)"));
		String trade = PayParamHolder.get("1001").getOrderId();
		find(EditText.class).setText(PayServices.sentCode(trade));
		server.markPaid(trade);
		click("验证并支付");
		opens(AppPayResultView.class);
		assertTrue(texts(), texts().contains("支付成功"));
	}
}
