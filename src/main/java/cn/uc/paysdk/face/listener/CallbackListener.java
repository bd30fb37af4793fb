/*
 * A one-method interface; IActivityControl uses it with a Boolean result and Bundle data.
 */
package cn.uc.paysdk.face.listener;

/**
 * Generic callback: a status code with its data.
 */
public interface CallbackListener<R, D> {

	R callback(int statusCode, D data);
}
