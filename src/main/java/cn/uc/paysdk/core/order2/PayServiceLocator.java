/*
 * Process-wide registry of pay services. It holds fixed singletons for pay methods, prequery and
 * code check, and a name-keyed map that holds only the session service. Order services sit in a
 * per-pay-type map that fills lazily. The one instance keeps the tip message from the last parse
 * call, while pay types are read from the shared PayMethodService.
 */
package cn.uc.paysdk.core.order2;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付各项服务的入口：预查询、支付方式、各支付方式的下单服务、验证码、银行卡、会话
 */
public class PayServiceLocator {
	public static final String SESSION_SERVICE = "cn.uc.paysdk.pay.session";
	public static final String PRE_REQUEST_SERVICE = "cn.uc.paysdk.pay.prequery";
	public static final String ORDER_SERVICE = "cn.uc.paysdk.pay.order.create";
	public static final String DISCOUNT_ORDER_SERVICE = "cn.uc.paysdk.pay.order.discount";
	public static final String VERIFY_CODE_SERVICE = "cn.uc.paysdk.pay.verifycode.check";

	private static final PayServiceLocator INSTANCE = new PayServiceLocator();
	private static final PayMethodService payMethodService = new PayMethodService("cn.uc.paysdk.pay.method");
	private static final PreRequestService preRequestService = new PreRequestService(PRE_REQUEST_SERVICE);
	private static final VerifyCodeService verifyCodeService = new VerifyCodeService(VERIFY_CODE_SERVICE);
	/**
	 * Written only in the static block, so later reads need no locking.
	 */
	private static final Map<String, Object> services = new HashMap<String, Object>();
	/**
	 * Guarded by getOrderService's lock. Each pay type code maps to one service for the life of
	 * the process.
	 */
	private static final Map<String, OrderService> orderServices = new HashMap<String, OrderService>();
	private String tipMessage;

	static {
		services.put(SESSION_SERVICE, new SessionService());
	}

	public static PayServiceLocator getInstance() {
		return INSTANCE;
	}

	public static Object getService(String name) {
		return services.get(name);
	}

	/**
	 * 支付方式对应的下单服务，同一支付方式总是同一个实例
	 */
	public static synchronized OrderService getOrderService(String payType) {
		OrderService service = orderServices.get(payType);
		if (service == null) {
			// Only the pure discount code gets the discount service. Every other code, unknown or
			// null included, gets a PayOrderService for ORDER_SERVICE.
			if (PayType.PURE_DISCOUNT.getCode().equals(payType)) {
				service = new PureFavorableService(DISCOUNT_ORDER_SERVICE);
			} else {
				service = new PayOrderService(ORDER_SERVICE, payType);
			}
			orderServices.put(payType, service);
		}
		return service;
	}

	public static PayMethodService getPayMethodService() {
		return payMethodService;
	}

	public static PreRequestService getPreRequestService() {
		return preRequestService;
	}

	public static VerifyCodeService getVerifyCodeService() {
		return verifyCodeService;
	}

	/**
	 * 已绑定的第一张银行卡，没有为null
	 */
	public static BankCardInfo getBankCardInfo() {
		// Reads the shared static list that BankCardUnbindRequest shrinks after a successful
		// unbind.
		return BankCardInfo.cardList.isEmpty() ? null : BankCardInfo.cardList.get(0);
	}

	public void parse(JSONObject json) {
		payMethodService.parsePayTypeInfo(json);
		// A missing tip_msg stores null, not an empty string.
		tipMessage = json.optString("tip_msg", null);
	}

	/**
	 * 当前可用的支付方式编码
	 */
	public String[] getPayTypes() {
		return payMethodService.getPayTypesArray();
	}

	/**
	 * 本单的支付信息：可用的支付方式编码，预查询后按它筛选立减
	 */
	public String[] getPayInfo() {
		// Currently returns the same array as getPayTypes.
		return getPayTypes();
	}

	public String getTipMessage() {
		return tipMessage;
	}
}
