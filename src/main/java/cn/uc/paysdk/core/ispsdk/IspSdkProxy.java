/*
 * Calls into an operator SDK class that was loaded by reflection.
 */
package cn.uc.paysdk.core.ispsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * 通过反射调用运营商支付SDK
 */
public class IspSdkProxy {

	private final Class<?> sdkClass;

	public IspSdkProxy(Class<?> sdkClass) {
		this.sdkClass = sdkClass;
	}

	/**
	 * 调用SDK的静态方法 init(Activity, Bundle)
	 */
	public void init(Activity activity, Bundle params) throws Exception {
		// Looks up a public static init(Activity, Bundle) and invokes it with a null receiver. An
		// exception thrown inside it arrives wrapped in InvocationTargetException.
		sdkClass.getMethod("init", Activity.class, Bundle.class).invoke(null, activity, params);
	}
}
