/*
 * Robolectric tests that drive CoreDispatcher commands against a local PlatformServer and check
 * what reaches the game's SDKCallbackListener. setUp starts the server, builds a plain Activity
 * and grants READ_PHONE_STATE before each test; tearDown stops the server. game builds an init
 * bundle from a game id, the first key the server issued and the server's public key. call
 * dispatches one command and blocks until Result has an answer, idling the main looper meanwhile
 * so callbacks posted there can run.
 */
package cn.uc.paysdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.upgrade.util.UpgradePrefs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CoreDispatcherTest {
	private PlatformServer server;
	private Activity activity;

	/** What the game is told: "code" or "error:code:message". */
	private static class Result implements SDKCallbackListener {
		/**
		 * Written by the callbacks and read by the polling loop; volatile so a write made on
		 * another thread is seen by the test thread.
		 */
		volatile String text;

		@Override
		public void onSuccessful(int code, Response response) {
			text = String.valueOf(code);
		}

		@Override
		public void onErrorResponse(SDKError error) {
			text = "error:" + error.getCode() + ":" + error.getMessage();
		}

		String await() throws InterruptedException {
			// Polls up to 1000 times with a 20 ms sleep, about 20 seconds, and idles the main
			// looper each round so posted callbacks run. On timeout it returns null, which fails
			// the caller's assertEquals.
			for (int i = 0; i < 1000 && text == null; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			return text;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Bundle game(String gameId, String key) {
		Bundle bundle = new Bundle();
		bundle.putString("game_id", gameId);
		bundle.putString("first_key", key);
		bundle.putString("second_key", server.publicKey());
		return bundle;
	}

	private String call(Commands command, Bundle bundle) throws InterruptedException {
		Result result = new Result();
		CoreDispatcher.getInstance().call(command, bundle, activity, result);
		return result.await();
	}

	/** The only test that runs CheckAndDownload: its commander runs once per process. */
	@Test
	public void checkAndDownloadInitsStateInstallsNewerPackageAndRefusesSecondRun() throws Exception {
		// The first run must answer code 1, set SdkState.gameId, leave the unpacked package's
		// version.txt and record a 32-character md5 for the current project.
		Bundle bundle = game("1001", server.addGame("1001"));
		assertEquals("1", call(Commands.CheckAndDownload, bundle));
		assertEquals("1001", SdkState.gameId);
		assertTrue(new File(activity.getFilesDir(), "upgrade/paysdk_ui/ui/version.txt").isFile());
		assertEquals(32, UpgradePrefs.getDexSuffixMd5(UpgradePrefs.getRexProj()).length());

		// A second run in the same process is refused with code 0 and this message.
		assertEquals("error:0:已经运行过检查升级流程!", call(Commands.CheckAndDownload, bundle));
	}

	@Test
	public void initCallsBackOneOnlyForRegisteredGameAndKey() throws Exception {
		Bundle registered = game("1002", server.addGame("1002"));
		// Each case resets SdkState from its own bundle before dispatching Init.
		SdkState.init(activity, registered);
		assertEquals("1", call(Commands.Init, registered));

		// The key was issued for game 1003 but is sent as game 1002, so the answer text must
		// contain code=4107.
		Bundle wrongKey = game("1002", server.addGame("1003"));
		SdkState.init(activity, wrongKey);
		assertTrue(call(Commands.Init, wrongKey).contains("code=4107"));

		// Game 1004 was never registered with the server, so the answer text must contain code=-9.
		Bundle wrongGame = game("1004", server.addGame("1003"));
		SdkState.init(activity, wrongGame);
		assertTrue(call(Commands.Init, wrongGame).contains("code=-9"));
	}

	@Test
	public void carrierSdkStartsWhenSimOperatorSaysSo() throws Exception {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		Shadows.shadowOf(tm).setSimOperator("46001");
		Bundle bundle = game("1005", server.addGame("1005"));
		SdkState.init(activity, bundle);
		// currentTarget is forced to OTHER_TARGET beforehand, so finding SELF_TARGET after a
		// successful init shows that init itself switched it under this SIM operator.
		GameStore.currentTarget = GameStore.OTHER_TARGET;
		assertEquals("1", call(Commands.Init, bundle));
		assertEquals(GameStore.SELF_TARGET, GameStore.currentTarget);
	}
}
