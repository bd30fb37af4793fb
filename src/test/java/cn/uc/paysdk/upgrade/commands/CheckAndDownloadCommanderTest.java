package cn.uc.paysdk.upgrade.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.upgrade.util.UpgradePrefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CheckAndDownloadCommanderTest {

	/** What the game is told: "code" or "error:code:message". */
	private static class Result implements SDKCallbackListener {
		volatile String text;

		@Override
		public void onSuccessful(int code, Response response) {
			text = String.valueOf(code);
		}

		@Override
		public void onErrorResponse(SDKError error) {
			text = "error:" + error.getCode() + ":" + error.getMessage();
		}
	}

	private static String call(Bundle bundle, Activity activity) throws InterruptedException {
		Result result = new Result();
		new CheckAndDownloadCommander().call(Commands.CheckAndDownload, bundle, activity, result);
		for (int i = 0; i < 1000 && result.text == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result.text;
	}

	@Test
	public void initsStateInstallsNewerPackageAndRefusesSecondRun() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Bundle bundle = new Bundle();
			bundle.putString("game_id", "1001");
			bundle.putString("first_key", server.addGame("1001"));
			bundle.putString("second_key", server.publicKey());

			assertEquals("1", call(bundle, activity));
			assertEquals("1001", SdkState.gameId);
			assertTrue(new File(activity.getFilesDir(), "upgrade/paysdk_ui/ui/version.txt").isFile());
			assertEquals(32, UpgradePrefs.getDexSuffixMd5(UpgradePrefs.getRexProj()).length());

			assertEquals("error:0:已经运行过检查升级流程!", call(bundle, activity));
		} finally {
			server.stop();
		}
	}
}
