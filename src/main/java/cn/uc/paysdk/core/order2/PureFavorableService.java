/*
 * Places an order paid wholly by a reduction or a coupon and, on success, records the new trade
 * and queries it. fetchResponse picks the discount type and sends the order params. onResult reads
 * trade_id from the reply and lets processTrade store and show the order, then calls queryTrade;
 * any failure goes to handleError.
 */
package cn.uc.paysdk.core.order2;

import android.text.TextUtils;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.framework.face.model.PayResult;
import cn.uc.paysdk.core.track.order.OrderTracker;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.DateUtils;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PureFavorableService extends OrderService {

	// 103:纯立减优惠金额，104:纯优惠券支付
	private static final String TYPE_PURE_AMOUNT = "103";
	private static final String TYPE_PURE_COUPON = "104";
	private static final String TAG = "PureFavorableService";

	public PureFavorableService(String name) {
		super(name);
	}

	/**
	 * 纯立减优惠下单
	 */
	@Override
	public String fetchResponse() throws Exception {

		PayParam payParam = PayParamHolder.get(SdkState.gameId);
		String discountType = null;

		// A coupon wins over an amount: coupon id "c1" with discount 5 sends "104", and no coupon
		// with discount 5 sends "103". With neither, it throws and no request is sent.
		if (!TextUtils.isEmpty(payParam.getCouponId())) {
			discountType = TYPE_PURE_COUPON;
		} else if (payParam.getDiscountAmount() > 0) {
			discountType = TYPE_PURE_AMOUNT;
		} else {
			throw new Exception("这不是一个纯立减下单");
		}

		JSONObject jsonObj = buildOrderParams(payParam);
		jsonObj.put("discount_type", discountType);
		return ServiceClientHolder.getClient().request(getName(), jsonObj);
	}

	/**
	 * 纯立减优惠下单返回后，调用查询支付订单
	 */
	@Override
	public void onResult(PayResult result) throws JSONException {

		// Past this check the status is 0, so the later handleError calls pass 0 with the result's
		// message.
		if (result.getStatus() != 0) {
			handleError(result.getStatus(), result.getMessage());
			return;
		}

		JSONObject jsonObj = new JSONObject(result.getData());
		if (jsonObj != null) {
			Logs.d(TAG, "创建订单 payInfo-> " + jsonObj.toString());
			try {
				// optString yields "" when trade_id is absent, and that empty id is still passed
				// to processTrade.
				String tradeId = jsonObj.optString("trade_id");
				if (processTrade(tradeId)) {
					queryTrade(tradeId, false);
				} else {
					handleError(result.getStatus(), result.getMessage());
				}
			} catch (Throwable t) {
				handleError(result.getStatus(), result.getMessage());
			}
		} else {
			Logger.info("PureFavorableService", "start", "纯立优惠下单失败：服务器没有响应");
			handleError(-2, "");
		}

	}

	/**
	 * Stores the trade id on the payParam field, shows the order result page, and records the
	 * order with the local creation time formatted as yyyyMMddHHmmss. Returns false if any step
	 * throws, and onResult then reports an error.
	 */
	private boolean processTrade(String orderId) {
		Logs.d(TAG, "创建订单成功 orderId:" + payParam.getOrderId());
		boolean result = false;
		try {
			payParam.setOrderId(orderId);
			String orderTime = DateUtils.format(new Date(), "yyyyMMddHHmmss");// 创建订单时本地时间
			OrderPageHelper.showOrderResult(payParam, true, orderId, "", 0, "");

			OrderTracker.record(orderId, payParam.getGameId(), orderTime,
					TextUtils.isEmpty(payParam.getAttachInfo()) ? "" : payParam.getAttachInfo());

			result = true;
		} catch (Throwable thr) {

		}
		return result;
	}

}
