/*
 * Declares the single entry call: a command, its Bundle data, the Activity and a result listener
 * go in, and a Bundle comes back.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * Entry the shell calls with a command.
 */
public interface ICall {

	Bundle call(Commands apiName, Bundle data, Activity activity, SDKCallbackListener listener);
}
