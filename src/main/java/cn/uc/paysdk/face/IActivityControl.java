/*
 * Declares one method through which a host Activity receives a listener; each event goes to that
 * listener as a status code and a Bundle, and gets a Boolean reply.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * Implemented by the host Activity; it reports its lifecycle and key events to the listener.
 */
public interface IActivityControl {

	void setListener(CallbackListener<Boolean, Bundle> listener);
}
