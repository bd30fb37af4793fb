/*
 * Blocks the main looper inside PayCtrl.startPay and checks that BlockMonitor writes an "anr_"
 * record whose message holds that SDK method's stack frame. Logging is started offline with the
 * shared helper, then the monitor and BlockDetector are started. A first startPay call runs
 * without delay so the SDK is already loaded. The second call is posted to the main looper, and
 * its listener sleeps 2.5 s in the error callback. The test then polls the log folder for up to
 * about 5 s and reads the first record through the default codec.
 */
package cn.uc.paysdk.framework.log.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import apm.BlockDetector;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.LoggerTest;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The main looper runs on its own thread here, as on a device, so the detector sees its messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class BlockMonitorTest {

	@Test
	public void blockedMainLooperBecomesAnrRecordWithTheSdkStack() throws Exception {
		File folder = LoggerTest.startOfflineLogging();
		BlockMonitor monitor = new BlockMonitor(SdkState.context); // as StartupManager starts it
		monitor.start();
		BlockDetector.start(SdkState.context); // the host app's APM SDK
		final Bundle order = new Bundle();
		order.putString("game_id", "1001");
		order.putString("order_amount", "-3");
		// Sleep time read by the listener: 0 during the warm-up call, then 2500 ms for the posted
		// call.
		final long[] hold = {0};
		SDKCallbackListener listener = new SDKCallbackListener() {
			public void onSuccessful(int code, Response response) {
			}

			public void onErrorResponse(SDKError error) {
				try {
					Thread.sleep(hold[0]);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		// Runs on the test thread with no sleep, because hold is still 0 here.
		PayCtrl.getInstance().startPay(null, order, listener); // loaded, so the block starts in the SDK at once
		hold[0] = 2500;
		// the game's pay listener holds the main thread for 2.5 s inside the SDK's refusal
		new Handler(Looper.getMainLooper()).post(() -> PayCtrl.getInstance().startPay(null, order, listener));
		File[] files = null;
		// Polls every 50 ms for at most 100 rounds, about 5 s, until an "anr_" file appears.
		for (int i = 0; i < 100 && (files == null || files.length == 0); i++) {
			Thread.sleep(50);
			files = folder.listFiles((dir, name) -> name.startsWith("anr_"));
		}
		// Stopped before the assertions, so the monitor is shut down even when one of them fails.
		monitor.shutdown();
		assertEquals(1, files.length);
		JSONArray records = LogFileUtil.readUploadLogs(new FileInputStream(files[0]));
		JSONObject record = new JSONObject(LogManager.DEFAULT_CODEC.decrypt(records.getString(0)));
		// The record must contain the startPay frame, because the looper was blocked while that
		// call was on its stack.
		assertTrue(record.toString(), record.getString("msg").contains("cn.uc.paysdk.core.init.PayCtrl.startPay"));
	}
}
