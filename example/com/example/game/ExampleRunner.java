/*
 * Runs the whole payment flow under Robolectric and saves what the SDK screen shows. It starts a
 * PlatformServer, builds the game's start Bundle from system properties and launches GameActivity.
 * It then polls the main looper until the SDK hands over an Intent, builds that Intent's activity,
 * and draws it at 1080×1920 into a PNG. The server is stopped in the finally block whether any
 * step fails or not.
 */
package com.example.game;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import platform.PlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in server and saves the screen the
 * SDK shows as a PNG. Inputs: -Dexample.KEY=VALUE become the game's bundle values (game_id
 * defaults to 1001; true and false become booleans); -Dexample.png names the picture (default target/example.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {

	@Test
	public void run() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			Bundle params = new Bundle();
			params.putString("game_id", "1001");
			// Defaults go in first, so a property can override them. For example,
			// -Dexample.game_id=2002 replaces "1001", and -Dexample.debug_mode=true becomes the
			// boolean key debug_mode.
			for (String name : System.getProperties().stringPropertyNames()) {
				if (name.startsWith("example.") && !name.equals("example.png")) {
					String key = name.substring("example.".length());
					String value = System.getProperty(name);
					// true and false are booleans, as SdkState reads debug_mode
					if ("true".equals(value) || "false".equals(value)) {
						params.putBoolean(key, Boolean.parseBoolean(value));
					} else {
						params.putString(key, value);
					}
				}
			}
			// the key the platform gives the game when it registers
			params.putString("first_key", server.addGame(params.getString("game_id")));
			// Both keys are put after the property loop, so registration uses the final game_id
			// and properties cannot override either key.
			params.putString("second_key", server.publicKey());

			// the player lets the game read the phone state, as the SDK needs
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			Intent start = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtras(params);
			GameActivity game = Robolectric.buildActivity(GameActivity.class, start).setup().get();
			Intent sdkIntent = null;
			// Each round runs idle() with its 20 ms sleep, so the runner waits at least about 30
			// seconds before the assertion gives up.
			for (int i = 0; i < 1500 && sdkIntent == null; i++) {
				idle();
				sdkIntent = Shadows.shadowOf(game).getNextStartedActivity();
			}
			assertNotNull("the SDK handed over no Intent", sdkIntent);

			// The SDK names its screen only by class name inside the Intent, so the class is
			// loaded reflectively, and asSubclass throws if it is not an Activity.
			Class<? extends Activity> sdkClass = Class.forName(sdkIntent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity sdk = Robolectric.buildActivity(sdkClass, sdkIntent).setup().get();
			for (int i = 0; i < 100; i++) {
				idle();
			}
			View decor = sdk.getWindow().getDecorView();
			// Measure and layout are run by hand with exact specs, so the decor view has the same
			// 1080×1920 size as the bitmap it is drawn into.
			decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 1080, 1920);
			Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(System.getProperty("example.png", "target/example.png")).getAbsoluteFile();
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("[runner] screen saved to " + png);
		} finally {
			server.stop();
		}
	}

	/**
	 * One step of simulated time: it runs every task queued on the main looper, then sleeps so
	 * other threads can post results before the next step.
	 */
	private static void idle() throws InterruptedException {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
