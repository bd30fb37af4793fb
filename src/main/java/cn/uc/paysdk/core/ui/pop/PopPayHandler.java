/*
 * Decides how the cashier starts a payment. startOrderPlace may first open the real-name page, and
 * placeOrder may open a card input page. Otherwise it records the pay type on the current PayParam
 * and has the OrderService for that type request an order with a shared callback.
 */
package cn.uc.paysdk.core.ui.pop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.info.AccountInfo;
import cn.uc.paysdk.core.cashier.pages.BankCardPage;
import cn.uc.paysdk.core.cashier.pages.PopBankCardPage;
import cn.uc.paysdk.core.cashier.pages.RealNameWebView;
import cn.uc.paysdk.core.cashier.pages.RechargeCardPayPage;
import cn.uc.paysdk.core.cashier.ui.container.FullScreenHost;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.order2.OrderServiceCallback;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台页面发起支付的处理
 */
public class PopPayHandler {

	/**
	 * 从页面下单：按支付方式打开需要的页面（实名认证、银行卡、充值卡），或者直接下单
	 */
	public static class PayPlaceController {

		/**
		 * Holds one callback per service, kept for the life of the process.
		 */
		private static final Map<OrderService, OrderServiceCallback> callbacks = new HashMap<OrderService, OrderServiceCallback>();

		/**
		 * 先检查实名认证，未通过时打开实名认证页，通过后由实名页继续下单
		 *
		 * @param checkPage 是否先打开支付方式的输入页
		 * @param from 发起页面的类名，实名页关闭时返回该页面
		 * @return 是否已下单
		 */
		public static boolean startOrderPlace(Context context, String payType, boolean checkPage, String from) {
			String url = AccountInfo.RealNameInfo.getRealNameUrl();
			// Real-name checking is needed when a URL exists and the status is not "0". The page
			// gets the pay type and source so it can continue the order itself.
			if (!TextUtils.isEmpty(url) && !"0".equals(AccountInfo.RealNameInfo.getStatus())) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("pay_type", payType);
				bundle.putString("from", from);
				PageManager.getInstance().openPageFullScreen(context, RealNameWebView.class, bundle, true);
				return false;
			}
			return placeOrder(context, payType, checkPage);
		}

		/**
		 * 下单，结果由OrderServiceCallback打开对应页面
		 *
		 * @param checkPage 是否先打开支付方式的输入页（未绑卡的银行卡、充值卡）
		 * @return 是否已下单
		 */
		public static boolean placeOrder(Context context, String payType, boolean checkPage) {
			PayType type = PayType.fromCode(payType);
			// A null PayType from an unknown code counts as neither card nor bank, so it goes
			// straight to ordering.
			boolean card = type != null && type.getCategory() == PayType.Category.CARD;
			// For example, checkPage true, BANK with no card info and a non-full-screen container
			// open PopBankCardPage with the last argument false. A card type always opens
			// RechargeCardPayPage with true.
			if (checkPage && (card || (type == PayType.BANK && PayServiceLocator.getBankCardInfo() == null))) {
				boolean full = PageManager.getInstance().getContainer() instanceof FullScreenHost;
				Bundle bundle = new Bundle();
				bundle.putString("pay_type", payType);
				PageManager.getInstance().openPageFullScreen(context,
						card ? RechargeCardPayPage.class : (full ? BankCardPage.class : PopBankCardPage.class), bundle, full || card);
				return false;
			}
			// PURE_DISCOUNT orders leave the stored pay type code unchanged.
			if (type != PayType.PURE_DISCOUNT) {
				PayParamHolder.get(SdkState.gameId).setPayTypeCode(payType);
			}
			OrderService service = PayServiceLocator.getOrderService(payType);
			// 每个订单服务一个回调：下单时挂上，已挂着的不再加（结果页打开后回调自己取下）
			OrderServiceCallback callback = callbacks.get(service);
			if (callback == null) {
				callback = new OrderServiceCallback(service);
				callbacks.put(service, callback);
			}
			// addListener runs on every call, even when the callback is reused.
			service.addListener(callback);
			service.requestOrder();
			return true;
		}
	}
}
