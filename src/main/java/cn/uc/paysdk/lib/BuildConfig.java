package cn.uc.paysdk.lib;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "cn.uc.paysdk.lib";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5310;
    public static final String VERSION_NAME = "5.3.1";
}
