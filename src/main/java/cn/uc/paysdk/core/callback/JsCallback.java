/*
 * One varargs method lets a single callback type receive any argument list.
 */
package cn.uc.paysdk.core.callback;

/**
 * Called from a page's JavaScript bridge with the arguments the page passed.
 */
public interface JsCallback {
	void onCallback(Object... args);
}
