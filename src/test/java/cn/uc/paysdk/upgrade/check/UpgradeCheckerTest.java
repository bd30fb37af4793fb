/*
 * Serves UpgradeChecker a genuine upgrade offer whose md5 has been replaced, on a Robolectric
 * activity. It expects error code 8013 and no package file left under the upgrade folder.
 */
package cn.uc.paysdk.upgrade.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
	private static final String SERVICE = "cn.uc.paysdk.upgrade.check";

	@Test
	public void packageWithWrongMd5IsNotInstalled() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			SdkState.context = activity;
			SdkState.gameId = "1001";
			// The private key returned by addGame signs the SDK's requests, so the server accepts
			// game 1001.
			SdkState.firstKey = server.addGame("1001");
			// Fetches a real offer from the server's own upgrade service, read from the reply's
			// blank key, so the altered offer differs only in its md5.
			final String offer = new JSONObject(ServiceClientHolder.getClient().request(SERVICE, new JSONObject())).getString("");
			server.register(SERVICE, call -> new JSONObject(offer).put("md5", "00000000000000000000000000000000").toString());

			// This one-slot array lets the anonymous listener store a code; 0 means no callback
			// has arrived yet.
			final int[] code = { 0 };
			new UpgradeChecker(activity, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int c, Response response) {
					code[0] = c;
				}

				@Override
				public void onErrorResponse(SDKError error) {
					code[0] = error.getCode();
				}
			}).check();
			// The loop runs at most 1000 rounds, about 20 seconds, each running the main looper's
			// due messages and sleeping 20 ms. It stops as soon as a callback sets a nonzero code.
			for (int i = 0; i < 1000 && code[0] == 0; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertEquals(8013, code[0]);
			assertFalse(new File(activity.getFilesDir(), "upgrade/" + new JSONObject(offer).getString("proj")).exists());
		} finally {
			server.stop();
		}
	}
}
