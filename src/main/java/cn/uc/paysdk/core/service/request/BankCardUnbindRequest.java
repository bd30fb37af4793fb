/*
 * Runs the unbind on a ThreadManager task. It sends the account id plus the chosen card's bind id
 * and drops that card from the shared list on success. The outcome is then posted to the main
 * handler.
 */
package cn.uc.paysdk.core.service.request;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardApi;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;

import org.json.JSONObject;

/**
 * 银行卡解绑：解绑已绑定列表中第index张卡，结果在主线程回调
 */
public class BankCardUnbindRequest {
	public static final String ACTION_NAME = "cn.uc.paysdk.bankcard.unbind";

	public static void unbind(final int index, final String accountId, final BankCardApi.UnbindCallback callback) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				boolean succ = false;
				try {
					JSONObject params = new JSONObject();
					params.put("account_id", accountId);
					// An index at or past the end sends the request without bind_id and removes
					// nothing. A negative index throws inside the try and ends as false.
					BankCardInfo card = index < BankCardInfo.cardList.size() ? BankCardInfo.cardList.get(index) : null;
					if (card != null) {
						params.put("bind_id", card.getBindId());
					}
					succ = new PayResponse(ServiceClientHolder.getClient().request(ACTION_NAME, params)).isSuccess();
					if (succ && card != null) {
						// Removes by object, not index, so the card read above is the one dropped
						// even if the list shifted in between.
						BankCardInfo.cardList.remove(card);
					}
				} catch (Exception e) {
					Logs.d("BankCardUnbindRequest", "unbind error:" + e);
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean result = succ;
				GameStore.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
						callback.onFinish();
					}
				});
			}
		});
	}
}
