/*
 * Compile-time constants for the SDK: a release build with debugging off, plus its package name,
 * version code and current and legacy version names.
 */
package cn.uc.paysdk.framework.face;

public final class SdkConfig {
    public static final boolean DEBUG                 = false;
    public static final String  PACKAGE_NAME          = "cn.uc.paysdk.framework.face";
    public static final String  BUILD_TYPE            = "release";
    public static final String  FLAVOR                = "";
    public static final int     VERSION_CODE          = 5310;
    public static final String  VERSION_NAME          = "5.3.1";
    public static final String  LEGACY_VERSION_NAME   = "5.2.1.9";
}
