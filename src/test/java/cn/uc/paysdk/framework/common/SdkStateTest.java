package cn.uc.paysdk.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.lib.config.DebugConfig;

@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

	private final Application app = RuntimeEnvironment.getApplication();

	{
		// the player lets the game read the phone state, as the SDK needs
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static Bundle bundle() {
		Bundle b = new Bundle();
		b.putString("game_id", "1001");
		b.putString("channel_id", "ch9");
		b.putString("user_id", "u1");
		b.putString("session_id", "sid1");
		b.putString("integration_mode", "1");
		return b;
	}

	@Test
	public void initFillsStateFromBundle() {
		Bundle b = bundle();
		b.putString("first_key", "k1");
		b.putString("second_key", "k2");
		b.putBoolean("debug_mode", true);
		assertNull(SdkState.init(app, b));
		assertSame(app, SdkState.context);
		assertEquals("1001", SdkState.gameId);
		assertEquals("ch9", SdkState.channelId);
		assertEquals("sid1", SdkState.sessionId);
		assertEquals(SdkState.MODE_ALT, SdkState.integrationMode);
		assertEquals(app.getPackageName(), SdkState.packageName);
		assertEquals("k1", SdkState.firstKey);
		assertTrue(DebugConfig.isDebugable());
	}

	@Test
	public void initWithoutKeysAnswers4109() {
		SDKError error = SdkState.init(app, bundle());
		assertEquals(4109, error.getCode());
	}
}
