/*
 * Reads and writes cashier settings as strings through PreferenceStore, converting them to boolean
 * or int on the way out.
 */
package cn.uc.paysdk.core.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.PreferenceStore;

/**
 * 收银台的本地设置
 */
public class Prefs {

    private static final String KEY_QUICK_PAY_CHECKED = "quickPayChecked";
    private static final String KEY_SIM_COUNT = "simCount";

    public static boolean hasQuickPaySetting(Context context) {
        // Tells a stored choice apart from the default false that getQuickPayChecked returns when
        // nothing is saved.
        return !TextUtils.isEmpty(PreferenceStore.getValue(context, KEY_QUICK_PAY_CHECKED));
    }

    public static boolean getQuickPayChecked(Context context) {
        // parseBoolean gives true only for "true" in any case, so a missing or other value reads
        // as false.
        return Boolean.parseBoolean(PreferenceStore.getValue(context, KEY_QUICK_PAY_CHECKED));
    }

    public static void setQuickPayChecked(Context context, boolean checked) {
        PreferenceStore.putValue(context, KEY_QUICK_PAY_CHECKED, String.valueOf(checked));
    }

    /**
     * 保存的运营商计数，没有为0
     */
    public static int getSimCount(Context context) {
        try {
            // parseInt throws NumberFormatException for null or non-numeric text, and that
            // exception is mapped to 0.
            return Integer.parseInt(PreferenceStore.getValue(context, KEY_SIM_COUNT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
