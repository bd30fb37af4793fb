/*
 * Receives a call's outcome: a code with a Response on success, or an SDKError on failure.
 */
package cn.uc.paysdk.face.commons;

/**
 * Result listener handed over by the game.
 */
public interface SDKCallbackListener {

	void onSuccessful(int code, Response response);

	void onErrorResponse(SDKError error);
}
