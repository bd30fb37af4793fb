/*
 * Fills a shared static table, languageMap, for looking up UI text by key; getString returns null
 * for any key the table lacks. loadLanguage reads the default locale and falls back to zh and CN
 * when either part is empty. The only source the shown code copies from is UiStrings.texts.
 */
package cn.uc.paysdk.lib.loaders;

import android.text.TextUtils;

import cn.uc.paysdk.lib.ui.UiStrings;

import java.util.HashMap;
import java.util.Locale;

public class ResourceLoader {
    final public static String LANGUAGE_RESOURCE_PATH = "com/ninegame/payment/sdk/language/"; 
    final public static String PREFIX_LANGUAGE = "strings_";
    final public static String DEFAULT_LANGUAGE = PREFIX_LANGUAGE + "zh" + "_" + "CN";
    
    static ResourceLoader mInstance = null;
    public static HashMap<String,String> languageMap = new HashMap<String, String>();
    String mLanguage = "zh";
    String mCountry = "CN";
    
    public static synchronized ResourceLoader getInstance() {
        if ( mInstance == null ) {
            mInstance = new ResourceLoader();
        }
        return mInstance;
    }
    
    public static String getString(String key) {
        return languageMap.containsKey(key) ? languageMap.get(key) : null;
    }
    
    public void loadLanguage() {
        mLanguage = Locale.getDefault().getLanguage();
        mCountry = Locale.getDefault().getCountry();

        if (TextUtils.isEmpty(mLanguage)) {
            mLanguage = "zh";
        }
        if (TextUtils.isEmpty(mCountry))
        {
            mCountry = "CN";
        }
        
        String languageResource = PREFIX_LANGUAGE + mLanguage + "_" + mCountry;
        // Example: locale zh_TW gives strings_zh_TW, which fails the suffix test. zh_CN passes and
        // copies UiStrings.texts again even when already loaded, and putAll simply overwrites
        // equal keys.
        if ( mLanguage.equalsIgnoreCase( "zh") && languageResource.endsWith( "_zh_CN" ) ) {
            languageMap.putAll(UiStrings.texts);
        }
        // Any other locale, such as en_US, gets the same table only on the first load, while the
        // map is still empty.
        if (languageMap.size() <= 0) {
            languageMap.putAll(UiStrings.texts);
        }
    }
}
