/*
 * Calls PayCtrl.startPay with a minimal order bundle while no game has started the SDK. It records
 * in heard what the game's listener receives: the success code as text, or "error:" followed by
 * the SDKError code. pay clears heard before each call, so a value left by an earlier call cannot
 * satisfy an assertion.
 */
package cn.uc.paysdk.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.config2.GameStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayCtrlTest {
	private String heard;
	private Bundle shell;

	private final SDKCallbackListener game = new SDKCallbackListener() {
		public void onSuccessful(int code, Response response) {
			heard = String.valueOf(code);
		}

		public void onErrorResponse(SDKError error) {
			heard = "error:" + error.getCode();
		}
	};

	private void pay(Activity activity, String gameId, String amount) {
		Bundle data = new Bundle();
		data.putString("game_id", gameId);
		data.putString("order_amount", amount);
		data.putString("cp_order_id", "cp1");
		data.putString("product_name", "gems");
		heard = null;
		// The listener's answer is read right after this call returns.
		PayCtrl.getInstance().startPay(activity, data, game);
	}

	@Test
	public void payBeforeCheckAndDownloadHearsItsRefusals() {
		SdkState.gameId = ""; // a game that has not started the SDK yet
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An amount of "-3" is answered with error -3, and "6" with error 4095; both refusals
		// reach the listener.
		pay(activity, "1001", "-3");
		assertEquals("error:-3", heard);
		pay(activity, "1001", "6");
		assertEquals("error:4095", heard);
	}
}
