/*
 * Static queries to TelephonyManager for whether a SIM is present or ready, the SIM operator name,
 * the SIM serial and the line-1 phone number. Only the phone number is cached, in a static field;
 * every other value is read fresh on each call. A READ_PHONE_STATE permission is needed for the
 * number and the serial.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {

    // 本机的号码
    private static String phoneNumber = null;
    private static String cachedSimSerial;

    /**
     * 获取手机号码,需要READ_PHONE_STATE权限
     * 
     * @param context
     * @return 手机号码
     */
    public static String getPhoneNumber(Context context) {
        // Once getLine1Number returns a non-null value, later calls skip the lookup whatever
        // context they pass. A null result is retried on the next call, and a null context returns
        // whatever is cached.
        if (context != null && phoneNumber == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
        }
        return phoneNumber;
    }

    public static boolean isSimPresent(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int status = telephonyManager.getSimState();
        // Every state other than ABSENT counts as present, including UNKNOWN and PIN_REQUIRED.
        if (TelephonyManager.SIM_STATE_ABSENT == status) {
            return false;
        }
        return true;
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** SIM卡运营商名称 */
    public static String getSimInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only this method guards against a null manager and returns "" in that case.
        return telephonyManager == null ? "" : telephonyManager.getSimOperatorName();
    }

    public static String getSimSerial(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

}
