/*
 * Order-creation request for recharge-card payment. The constructor copies the pay method, card
 * number, card password and card value out of PayParam once. putParams writes them into the
 * request JSON, then lets the parent OrderRequest add its own fields.
 */
package cn.uc.paysdk.core.order;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.network.OrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC充值卡支付接口
 * 
 */
public class CardOrderCreateRequest extends OrderRequest {

	public final static String ACTION_NAME = "cn.uc.paysdk.card.order.create";

	// 支付方式
	public final static String KEY_PAY_TYPE = "pay_type";
	private final String payType;

	// 卡号
	public final static String KEY_CARD_NO = "card_no";
	private String cardNo = null;

	public final static String KEY_EXTRA_VALUE = "";
	private String extraValue = null;

	// 卡值
	public final static String KEY_CARD_VALUE = "card_value";
	private String cardValue = null;

	public CardOrderCreateRequest(PayParam payParam) {
		super(payParam);
		payType = payParam.getPayMethod();
		cardNo = payParam.getCardNo();
		// The card password is held in extraValue and sent under KEY_EXTRA_VALUE.
		extraValue = payParam.getCardPsw();
		cardValue = payParam.getCardValue();
	}

	@Override
	public String getActionName() {
		return ACTION_NAME;
	}

	@Override
	public void putParams(JSONObject jsonObject) throws JSONException {
		jsonObject.put(KEY_PAY_TYPE, payType);
		jsonObject.put(KEY_CARD_NO, cardNo);
		jsonObject.put(KEY_EXTRA_VALUE, extraValue);
		jsonObject.put(KEY_CARD_VALUE, cardValue);
		// Runs after the card fields are written, so any key the parent also writes replaces the
		// value set here.
		super.putParams(jsonObject);
	}
}
