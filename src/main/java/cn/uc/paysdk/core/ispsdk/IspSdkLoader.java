/*
 * Picks an operator pay SDK class by a numeric type and loads it through the app's class loader.
 * It wraps that class in an IspSdkProxy, which callers fetch with getProxy after load. One shared
 * instance keeps the Context from its first creation and the proxy from the latest successful
 * load.
 */
package cn.uc.paysdk.core.ispsdk;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.operator.PayCodes;

/**
 * 按类型加载运营商支付SDK（类名见{@link PayCodes}），SDK不在包内时抛出异常
 */
public class IspSdkLoader {

	private static IspSdkLoader instance;

	private final Context context;
	private IspSdkProxy proxy;

	private IspSdkLoader(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized IspSdkLoader getInstance(Context context) {
		if (instance == null) {
			instance = new IspSdkLoader(context);
		}
		return instance;
	}

	/**
	 * @param type 0 电信, 1 移动(需app_id/app_key), 2 移动游戏, 4 联通
	 */
	public void load(int type, Bundle params) throws ClassNotFoundException {
		String className;
		switch (type) {
		case 0:
			className = PayCodes.EGAME_LISTENER_CLASS;
			break;
		case 1:
			className = PayCodes.PURCHASE_SDK_CLASS;
			break;
		case 2:
			className = PayCodes.CM_BILLING_CLASS;
			break;
		case 4:
			className = PayCodes.UNICOM_UTILS_CLASS;
			break;
		default:
			// Type 3 and every other unlisted value end here, so callers get the same exception
			// type as for an SDK that is not packaged.
			throw new ClassNotFoundException("unknown operator sdk type " + type);
		}
		// Passing true runs the class's static initialisers. A failed lookup throws before the
		// assignment, so the previous proxy stays in place.
		proxy = new IspSdkProxy(Class.forName(className, true, context.getClassLoader()));
	}

	public IspSdkProxy getProxy() {
		return proxy;
	}
}
