/*
 * Reads device identity and display properties from Android system services and static build data.
 * Model, Wi-Fi MAC, IMEI and IMSI are cached in static fields once a non-null value is read, so a
 * null result is queried again on the next call. The other getters query the system on every call.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 *  设备相关信息
 */
public class DeviceInfo {
    private static String model = null;
    private static String wifiMac = null;
    private static String imei = null;
    private static String imsi = null;
    
    public static String getModel(Context context){
        if(model == null) {
            model = Build.MODEL;
        }
        return model;
    }
    /**
     * Any exception from the Wi-Fi service is printed and swallowed, which leaves the result null
     * until a later call succeeds.
     */
    public static String getMacAddress(Context context) {
        if (wifiMac == null) {
            try {
                WifiManager wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                wifiMac = wifiInfo.getMacAddress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return wifiMac;
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        // Only a null cached value triggers a query. The empty string handed back for a missing ID
        // is not cached, so the device is asked again on the next call.
        if (imei == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }
        // 安全退出，否则可能引起NullPointException
        return imei == null ? "" : imei;
    }
    
    /**
     * Unlike getImei, this returns null when the subscriber ID is unavailable.
     */
    public static String getImsi(Context context) {
        if (imsi == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        }
        return imsi;
    }
    
    /**
     * Splits the SIM operator code into its first three characters and the remainder, so "12345"
     * gives {"123", "45"}. Returns null when the telephony service is missing or the operator code
     * is null or empty.
     */
    public static String[] getMccMnc(Context context){
        String[] ss = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null){
            String mccmnc = tm.getSimOperator();
            if(mccmnc != null && !"".equalsIgnoreCase(mccmnc)){
                String mcc = mccmnc.substring(0, 3);
                String mnc = mccmnc.substring(3, mccmnc.length());
                ss = new String[2];
                ss[0] = mcc;
                ss[1] = mnc;
            }
        }
        
        return ss;
    }
    
    public static String getScreenResolution(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels+"x"+dm.heightPixels;
    }
    public static float getDensity(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
    /**
     * Scans the system features for the one with a null name, which carries the OpenGL ES version,
     * and returns its major number. Returns 1 when no such feature exists or its version is
     * undefined.
     */
    public static int getGlEsVersion(Context context){
        int version = 1;
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
        if(featureInfos != null && featureInfos.length > 0){
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null) {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        version = getGlMajorVersion(featureInfo.reqGlEsVersion);
                    } else {
                        version = 1; // Lack of property means OpenGL ES version 1
                    }
                    break;
                }
            }
        }
        return version;
    }
    /**
     * The major version sits in the upper 16 bits, so 0x00030001 yields 3.
     */
    private static int getGlMajorVersion(int glesVersion) {
        return (glesVersion & 0xffff0000) >> 16;
    }
}
