package platform;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-ins for the platform's payment services: pre-query, order creation for each pay type,
 * trade query, SMS verify code, Alipay unsign, bank-card unbind, recharge-card order and U-point
 * direct pay. Every order opens a trade on the server, unpaid while an amount is due; only a test
 * marks one paid.
 */
public class PayServices {

	static final String PRE_QUERY = "cn.uc.paysdk.pay.prequery";
	static final String ORDER = "cn.uc.paysdk.pay.order.create";
	static final String DISCOUNT_ORDER = "cn.uc.paysdk.pay.order.discount";
	static final String QUERY = "cn.uc.paysdk.pay.query";
	static final String CODE_SEND = "cn.uc.paysdk.pay.verifycode.send";
	static final String CODE_CHECK = "cn.uc.paysdk.pay.verifycode.check";
	static final String UNSIGN = "cn.uc.paysdk.alipay.unsign";
	static final String UNBIND = "cn.uc.paysdk.bankcard.unbind";
	static final String CARD_ORDER = "cn.uc.paysdk.card.order.create";
	static final String DIRECT = "cn.uc.paysdk.upay.direct";

	/** Pay types paid in a web page (Alipay, H5 pays): their orders carry the page url. */
	private static final String WEB_TYPES = ",207,211,208,209,403,404,";
	/** Pay types confirmed by an SMS code: bank card. */
	private static final String SMS_TYPES = ",519,";

	static PlatformServer.ServiceError refuse(String code, String msg) {
		return new PlatformServer.ServiceError(code, msg);
	}

	/** What is left to pay: the order amount less the discount (privilege) and the voucher. */
	static double amountDue(JSONObject order) {
		return order.optDouble("order_amt", 0) - order.optDouble("privilege_amount", 0) - order.optDouble("voucher_amount", 0);
	}

	/** The pay types offered, by category (as PayType codes them); recharge cards ("3") with face values and card rules. */
	static JSONObject payInfo() throws JSONException {
		JSONObject cards = new JSONObject().put("301", card("移动充值卡", 17, 18)).put("302", card("联通充值卡", 15, 19))
				.put("303", card("电信充值卡", 19, 18));
		return new JSONObject().put("categories", new JSONArray().put(category("1", "207", "211", "209"))
				.put(category("2", "401", "402", "403")).put(category("3", "301", "302", "303")
						.put("values", new JSONArray().put(10).put(30).put(50)).put("rule", cards))
				.put(category("4", "519", "208")).put(category("5", "990", "991", "992"))
				.put(category("6", "102")).put(category("7", "404")));
	}

	private static JSONObject category(String code, String... types) throws JSONException {
		return new JSONObject().put("code", code).put("types", new JSONArray(java.util.Arrays.asList(types)));
	}

	/** A card rule: its face values, and the card number length with the password lengths (blank key). */
	private static JSONObject card(String name, int numberLength, int passwordLength) throws JSONException {
		return new JSONObject().put("name", name).put("values", new JSONArray().put(10).put(30).put(50)).put("cardNo",
				new JSONObject().put(String.valueOf(numberLength), new JSONObject().put("", new JSONArray().put(passwordLength))));
	}

	static abstract class Json implements PlatformServer.Service {
		@Override
		public String handle(PlatformServer.Call call) throws PlatformServer.ServiceError {
			try {
				return answer(call, call.data).toString();
			} catch (JSONException e) {
				throw refuse("-1", e.getMessage());
			}
		}

		abstract JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError;
	}

	/** Discounts, ads, vouchers, pay settings and bound cards configured for the game. */
	static class PreQuery extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException {
			JSONObject out = new JSONObject();
			out.put("timestamp", String.valueOf(System.currentTimeMillis()));
			out.put("ad_info", new JSONArray().put(new JSONObject().put("id", "ad1")
					.put("html", "<a href=\"http://127.0.0.1/ad\">活动</a>").put("link", "http://127.0.0.1/ad")));
			out.put("reduce_info", new JSONArray().put(new JSONObject().put("event_id", "E1")
					.put("main_pays", "207,401").put("tips", "立减1元")
					.put("privilege", new JSONObject().put("id", "P1").put("value", 1.0))));
			out.put("voucher_info", new JSONObject().put("voucherList", new JSONArray()
					.put(new JSONObject().put("id", "V1").put("name", "代金券").put("value", 2.0)
							.put("minOrderAmount", "5").put("status", "1").put("superposition", "0"))).toString());
			out.put("pay_cfg_info", new JSONObject().put("last_pay_ctg_list", new JSONArray().put("1"))
					.put("can_use_huabei", "0").toString());
			JSONArray cards = new JSONArray();
			for (Map.Entry<String, String> card : call.server.boundCards.entrySet()) {
				cards.put(new JSONObject().put("bind_id", card.getKey()).put("last_no", card.getValue())
						.put("bank_name", "Bank").put("card_type", "1").put("phone", "138****0000"));
			}
			out.put("bankcard_info", cards);
			out.put("pay_info", payInfo());
			return out;
		}
	}

	/** Order for a pay type: SMS-confirmed types get a code, web types a pay page url. */
	static class Order extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			String payType = in.optString("pay_type");
			if (payType.length() == 0 || in.optString("order_amt").length() == 0) {
				throw refuse("2", "pay_type and order_amt are required");
			}
			String tradeId = call.server.createTrade(amountDue(in));
			JSONObject out = new JSONObject().put("trade_id", tradeId);
			if (SMS_TYPES.contains("," + payType + ",")) {
				call.server.sentCodes.put(tradeId, String.valueOf(100000 + (int) (Math.random() * 900000)));
				out.put("pop_type", "SMS").put("allow_get", true);
			} else if (WEB_TYPES.contains("," + payType + ",")) {
				out.put("pop_type", "WEB").put("url", "http://127.0.0.1/pay?trade_id=" + tradeId);
			}
			return out;
		}
	}

	/** Order paid wholly by a discount (103) or a voucher (104): nothing is due, so its trade is settled. */
	static class DiscountOrder extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			String type = in.optString("discount_type");
			if (!"103".equals(type) && !"104".equals(type)) {
				throw refuse("2", "discount_type must be 103 or 104");
			}
			return new JSONObject().put("trade_id", call.server.createTrade(amountDue(in)));
		}
	}

	/** Recharge-card order: card number and password (blank key) are required. */
	static class CardOrder extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			if (in.optString("card_no").length() == 0 || in.optString("").length() == 0) {
				throw refuse("2", "card_no and card password are required");
			}
			return new JSONObject().put("trade_id", call.server.createTrade(amountDue(in)));
		}
	}

	/** U-point direct pay: a trade, unpaid while an amount is due until a test marks it. */
	static class Direct extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException {
			return new JSONObject().put("trade_id", call.server.createTrade(amountDue(in)));
		}
	}

	/** Trade query ("S" paid, "W" waiting); without a trade id, the pre-process timestamp. */
	static class Query extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException {
			String tradeId = in.optString("trade_id");
			if (tradeId.length() == 0) {
				return new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis()));
			}
			return new JSONObject().put("trade_id", tradeId)
					.put("pay_result", call.server.isPaid(tradeId) ? "S" : "W");
		}
	}

	/** Sends a new SMS code for a trade that has one. */
	static class CodeSend extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			String tradeId = in.optString("trade_id");
			if (!call.server.sentCodes.containsKey(tradeId)) {
				throw refuse("2", "no verify code for trade " + tradeId);
			}
			call.server.sentCodes.put(tradeId, String.valueOf(100000 + (int) (Math.random() * 900000)));
			return new JSONObject().put("trade_id", tradeId);
		}
	}

	/** Checks the SMS code: 4 wrong code. A right code confirms the order, it does not pay it. */
	static class CodeCheck extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			String code = call.server.sentCodes.get(in.optString("trade_id"));
			if (code == null || !code.equals(in.optString("verify_code"))) {
				throw refuse("4", "wrong verify code");
			}
			return new JSONObject().put("trade_id", in.optString("trade_id"));
		}
	}

	static class Unsign extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException {
			return new JSONObject().put("user_id", in.optString("user_id"));
		}
	}

	static class Unbind extends Json {
		@Override
		JSONObject answer(PlatformServer.Call call, JSONObject in) throws JSONException, PlatformServer.ServiceError {
			if (call.server.boundCards.remove(in.optString("bind_id")) == null) {
				throw refuse("2", "no such card");
			}
			return new JSONObject().put("bind_id", in.optString("bind_id"));
		}
	}
}
