/*
 * Drives recharge-card order creation. createOrder sends a CardOrderCreateRequest through Gateway,
 * times the call and reports gateway errors. On success it parses the order and runs
 * onOrderCreated, which stores the trade id on the PayParam, shows the success page and tracks the
 * order. On failure it shows the failure page, logs the error, reports either a result or an order
 * failure, and returns null.
 */
package cn.uc.paysdk.core.order;

import android.text.TextUtils;

import cn.uc.paysdk.core.order.model.OrderResult;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.network.Gateway;
import cn.uc.paysdk.core.network.GatewayResult;
import cn.uc.paysdk.core.track.order.OrderTracker;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.utils.GatewayErrorReporter;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.DateUtils;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.Date;

/**
 * UC充值卡支付
 */
public class RechargeCardPayHelper {
	private static final String LOG_TAG = "RechargeCardPayUtil";

	/**
	 * 创建充值卡充值订单。
	 */
	public static OrderResult createOrder(PayParam payParams) {
		Logs.d(LOG_TAG, "开始创建订单 orderId:" + payParams.getOrderId());
		// The elapsed milliseconds cover only the Gateway call. They go to the error reporter and,
		// on success, to the timing log.
		long startTime = System.currentTimeMillis();
		GatewayResult result = Gateway.execute(SdkState.CARD_PAY_TYPE, payParams.getGameId(), new CardOrderCreateRequest(payParams));
		long cost = System.currentTimeMillis() - startTime;
		// Called for every outcome, before success is checked.
		GatewayErrorReporter.reportError("pay.order.proc", result, cost);

		if (result.isSuccess()) {
			// 处理成功
			Logger.succeedTiming("pay.order.proc", cost,
					payParams.getGameId());
			// The order is parsed from the string form of the gateway data.
			OrderResult orderResult = OrderResult.parse(result
					.getData().toString());
			onOrderCreated(payParams, orderResult);
			return orderResult;
		} else {
			// The failure page gets empty trade and extra fields plus the gateway's error code and
			// message.
			OrderPageHelper.showOrderResult(payParams, false, "",
					"", result.getErrorCode(), result.getErrorMessage());
			Logs.e(LOG_TAG, 6046,
					"" + payParams.getOrderId()
							+ "&errCode=" + result.getErrorCode()
							+ "&errMsg=" + result.getErrorMessage(), payParams.getGameId());

			// Error code 3 is reported through reportResult; every other code is reported as an
			// order failure with a null detail.
			if (result.getErrorCode() == 3) {
				PayReporter.reportResult(
						payParams.getGameId(),
						3, "");
			} else {
				PayReporter.reportOrderFailure(
						payParams.getGameId(),
						SdkState.CARD_PAY_TYPE, null, payParams.getPayExtra());
			}
		}
		return null;
	}

	public static void onOrderCreated(PayParam payParams, OrderResult orderResult) {
		Logs.d(LOG_TAG, "创建订单成功 orderId:" + payParams.getOrderId());
		// The trade id is set on payParams before the page and tracker calls, so later users of
		// the same PayParam see it.
		payParams.setTradeId(orderResult.getTradeId());
		OrderPageHelper.showOrderResult(payParams, true,
                orderResult.getTradeId(), "", 0, "");

		// Order time is the local time at creation, written as fourteen digits from year down to
		// second.
		String orderTime = DateUtils.format(new Date(), "yyyyMMddHHmmss");
		OrderTracker.trackOrder(orderResult.getTradeId(),
				payParams.getGameId(), orderTime,
				TextUtils.isEmpty(payParams.getAttachInfo()) ? "" : payParams
						.getAttachInfo());

	}
}
