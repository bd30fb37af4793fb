/*
 * Builds the cashier title-bar menu entries and the page addresses they open. The page URLs are
 * derived from the API address. createMenuItems always adds feedback, vouchers and trade records.
 * It adds the Alipay quick-pay and bank-card unbinding entries only when a signing or a bound card
 * exists, and it always ends with the service phone line.
 */
package cn.uc.paysdk.core.data.menu;

import android.content.Context;

import java.util.ArrayList;

import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.ui.customviews.MenuItem;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.framework.common.ApiConstants;

/**
 * 收银台标题栏菜单项。actionType: 0 反馈, 1 代金券, 2 交易记录, 3 解除支付宝快付, 4 解除银行卡;
 * 最后一项只显示客服电话, 不可点击
 */
public class MenuItemFactory {

	/** 菜单页地址, 与接口地址同一服务器 */
	public static String URL_FEEDBACK = pageUrl("feedback.htm");
	/**
	 * Like the other two page URLs, this is evaluated once when the class is first initialised, so
	 * a later change to ApiConstants.API_URL does not reach it.
	 */
	public static String URL_COUPON = pageUrl("coupon.htm");
	public static String URL_TRADE_RECORD = pageUrl("trade_record.htm");

	/**
	 * Keeps the API address up to and including its last slash and appends the page, so "a/b/api"
	 * with "coupon.htm" becomes "a/b/coupon.htm"; an address with no slash yields the page name
	 * alone.
	 */
	private static String pageUrl(String page) {
		String api = ApiConstants.API_URL;
		return api.substring(0, api.lastIndexOf('/') + 1) + page;
	}

	public static ArrayList<MenuItem> createMenuItems(Context context) {
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		items.add(item("意见反馈", 0));
		items.add(item("我的代金券", 1));
		items.add(item("交易记录", 2));
		AlipaySignInfo sign = AlipaySignInfo.getCurrent();
		// The unbind entry appears only when there is a current signing whose flag is "y" in any
		// letter case.
		if (sign != null && "y".equalsIgnoreCase(sign.getSignFlag())) {
			items.add(item("解除支付宝快付", 3));
		}
		if (!BankCardInfo.cardList.isEmpty()) {
			items.add(item("解除银行卡绑定", 4));
		}
		// Always added last with action type 5, after whichever optional entries were added.
		items.add(item("客服电话：" + UiConfig.customerServicePhone, 5));
		return items;
	}

	private static MenuItem item(String title, int actionType) {
		MenuItem item = new MenuItem();
		item.title = title;
		item.actionType = actionType;
		return item;
	}
}
