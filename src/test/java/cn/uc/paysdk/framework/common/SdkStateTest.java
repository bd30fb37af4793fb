/*
 * Calls SdkState.init with a bundle that holds only a game id and no key entries, and checks that
 * the returned result code is 4109.
 */
package cn.uc.paysdk.framework.common;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

	@Test
	public void initWithoutKeysAnswers4109() {
		Application app = RuntimeEnvironment.getApplication();
		// the player lets the game read the phone state, as the SDK needs
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Bundle bundle = new Bundle();
		bundle.putString("game_id", "1001");
		assertEquals(4109, SdkState.init(app, bundle).getCode());
	}
}
