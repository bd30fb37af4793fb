/*
 * Stores and reads string values in one private SharedPreferences file named by PREF_NAME. Both
 * methods are static synchronized, so they lock on the class and a write and a read from different
 * threads never overlap. putValue commits before it returns, so a later getValue in the same
 * process sees the new value.
 */
package cn.uc.paysdk.framework.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences helper used to persist key–value data.
 */
public class PreferenceStore {

	public static final String KEY_ONLINE_UPDATE_TIME = "onlineUpdateTime";
	public static final String KEY_FIRST_TIME_USED = "firstTimeUsed";
	public static final String KEY_FIRST_INSTALL_TIME = "firstInstallTime";
	public static final String KEY_SERVICE_DESTROY_NORMAL = "GlobalVars" + "." + "isService" + "Destroy" + "Normal";

	/**
	 * 存储的文件描述
	 */
	public static final String PREF_NAME = "serviceMemory";
	
	/**
	 * K,V
	 * @param context
	 * @param key
	 * @param value
	 */
	// 同步方法，不用同步可能会出现线程同步问题
	public synchronized static void putValue(Context context, String key,
			String value) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}

	/**
	 * 根据Key返回值
	 * @param context
	 * @param key
	 * @return
	 */
	public synchronized static String getValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing key yields the default; the check below also turns a null result into the
		// empty string, so callers never receive null.
		String value = preferences.getString(key, "");
		if (TextUtils.isEmpty(value)) {
			value = "";
		}

		return value;
	}
}
