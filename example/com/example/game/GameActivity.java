/*
 * Plays the host game. It installs one dispatcher-wide callback, then chains CheckAndDownload,
 * Init and Pay so that each command is sent only after the previous one succeeds. Any error
 * response ends the chain. A callback Bundle carrying an "intent" has its target rewritten to the
 * SDK activity and is started, which is the hand-over the runner waits for.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apm.BlockDetector;
import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.ICall;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * The game's part: hands the SDK the values it was started with, calls CheckAndDownload, then
 * init, then pay, prints every callback and starts the SDK's screen when the SDK hands over its
 * Intent.
 */
public class GameActivity extends Activity {

	private static final String SDK_ACTIVITY = "cn.uc.paysdk.SDKActivity";

	/**
	 * This is the same singleton that the CoreDispatcher.getInstance() call below registers the
	 * callback listener on.
	 */
	private final ICall sdk = CoreDispatcher.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BlockDetector.start(this); // the host app's APM SDK, which reports blocks of the main thread
		final Bundle params = getIntent().getExtras();
		CoreDispatcher.getInstance().setCallbackListener(new CallbackListener<Object, Bundle>() {
			@Override
			public Object callback(int statusCode, Bundle data) {
				System.out.println("[game] SDK callback " + statusCode + " " + data);
				// Every callback is printed, but only one carrying an Intent under "intent" starts
				// a screen. Its component is replaced so it resolves in this app's package to
				// SDK_ACTIVITY.
				Intent intent = data.getParcelable("intent");
				if (intent != null) {
					intent.setClassName(GameActivity.this, SDK_ACTIVITY);
					startActivity(intent);
				}
				return null;
			}
		});
		// All three commands receive the same params Bundle the activity was started with.
		sdk.call(Commands.CheckAndDownload, params, this, new Listener("CheckAndDownload") {
			@Override
			void next() {
				sdk.call(Commands.Init, params, GameActivity.this, new Listener("Init") {
					@Override
					void next() {
						sdk.call(Commands.Pay, params, GameActivity.this, new Listener("Pay"));
					}
				});
			}
		});
	}

	/** Prints what the SDK says; on success goes on with the next step. */
	private static class Listener implements SDKCallbackListener {
		private final String step;

		Listener(String step) {
			this.step = step;
		}

		/**
		 * Does nothing by default, so the Pay listener, which does not override it, ends the
		 * chain.
		 */
		void next() {
		}

		@Override
		public void onSuccessful(int code, Response response) {
			System.out.println("[game] " + step + " onSuccessful code=" + code
					+ (response == null ? "" : " type=" + response.getType()));
			next();
		}

		@Override
		public void onErrorResponse(SDKError error) {
			// next() is not called here, so a failed step stops all later ones.
			System.out.println("[game] " + step + " onErrorResponse code=" + error.getCode() + " " + error.getMessage());
		}
	}
}
