/*
 * Stores upgrade flags and per-key dex MD5 values in one private SharedPreferences file, opened
 * lazily from the application context of SdkState.context. Each accessor opens the file on first
 * use, so SdkState.context must be set before any call. Setters are synchronized and use commit,
 * which writes before returning. getEditor alone does not open the file, and returns null until
 * another accessor has.
 */
package cn.uc.paysdk.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 升级核心sharepreference设置
 *
 */
public class UpgradePrefs {
	
    /**SharedPreference TAG*/
	private static final String TAG = "SdkPreference";
    /**SharedPreference FILE NAME*/
    private static final String PREF_NAME   = "cn.uc.paysdk.pref";
    /**是否更新Ui模版*/
    private static final String KEY_RESET_UI  = "cn.uc.paysdk.resetui";
    /**替换project路径*/
    private static final String KEY_REX_PROJ = "cn.uc.paysdk.rexProj";
    /**纯dex文件后缀文件的md5值*/
    private static final String KEY_DEX_SUFFIX_MD5 = "cn.uc.paysdk.dex.suffix.md5";
    /**纯dex文件前缀文件的md5值*/
    private static final String KEY_DEX_PREFIX_MD5 = "cn.uc.paysdk.dex.perfix.md5";
	/**Preference*/
    private static SharedPreferences prefs = null;
    
    /**
     * 初始化SharedPreferences
     */
    private static synchronized void initPrefs() {
        // Rechecks prefs under the lock, since the unsynchronized getters can reach here
        // concurrently; prefs stays null when there is no application context.
        if (prefs == null && SdkState.context.getApplicationContext() != null) {
            prefs = SdkState.context.getApplicationContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            
        }
    }
    
    /**
     * 获取edit
     */
    public static SharedPreferences.Editor getEditor(){
    	return prefs == null?null:prefs.edit();
    }
    
    /**
	 * set is need to reset ui flag
	 *
	 * @param resetUi
	 *            is need to reset
	 */
	public static synchronized void setResetUi(int resetUi) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_RESET_UI, resetUi);
		editor.commit();
	}
	
    /**
     * get is reset ui
     */
    public static int getResetUi() {
        if (prefs == null) {
            initPrefs();
        }
        // Defaults to 0 when the flag was never set.
        return prefs.getInt(KEY_RESET_UI, 0);
    }
    
    /**
     * 存放要替换的project 名字
     *
     * @param rexProjName
     */
    public static synchronized void setRexProj(String rexProjName) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_REX_PROJ, rexProjName);
        editor.commit();
    }
    
    /**
     * 获取 project
     */
    public static String getRexProj(){
    	if(prefs == null){
    		initPrefs();
    	}
    	// Empty string when no project name was stored.
    	return prefs.getString(KEY_REX_PROJ, "");
    }
    
    /**
     * get DexSuffixMd5
     */
    public static String getDexSuffixMd5(String key) {
        if (prefs == null) {
            initPrefs();
        }
        // Each key gets its own entry: key main reads cn.uc.paysdk.dex.suffix.md5.main, and a key
        // never stored yields an empty string.
        return prefs.getString(KEY_DEX_SUFFIX_MD5+"."+key, "");
    }

    /**
     * set DexSuffixMd5
     */
    public static synchronized void setDexSuffixMd5(String key,String dexSuffixMd5) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEX_SUFFIX_MD5+"."+key, dexSuffixMd5);
        editor.commit();
    }
    
    /**
     * get DexPrefixMd5
     */
    public static String getDexPrefixMd5(String key) {
        if (prefs == null) {
            initPrefs();
        }
        // Same scheme as the suffix values, under the prefix base key.
        return prefs.getString(KEY_DEX_PREFIX_MD5+"."+key, "");
    }
    
    /**
     * set DexPrefixMd5
     *
     */
    public static synchronized void setDexPrefixMd5(String key,String dexPrefixMd5) {
        if (prefs == null) {
            initPrefs();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_DEX_PREFIX_MD5+"."+key, dexPrefixMd5);
        editor.commit();
    }
    
    /**
     * 清除
     *
     */
    public static synchronized void clear(){
    	if (prefs == null) {
            initPrefs();
        }
    	SharedPreferences.Editor editor = prefs.edit();
    	// Removes every key in this preference file, including the dex MD5 entries for all keys.
    	editor.clear();
    	editor.commit();
    }
}
