/*
 * Fixed build values for the SDK. API_URL is read through ApiConstants by DnsHelper to tell the
 * API host apart from other hosts, and VERSION_NAME seeds SdkState.sdkVersion.
 */
package cn.uc.paysdk.framework.common;

public final class SdkConfig {
    public static final String API_URL = "https://paycenter.9game.cn/game/psdk/api.htm";
    public static final String CHANNEL_EXTRA = "";
    public static final String BUILD_FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.uc.paysdk.framework.common";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 5310;
    public static final String VERSION_NAME = "5.3.1";
}
