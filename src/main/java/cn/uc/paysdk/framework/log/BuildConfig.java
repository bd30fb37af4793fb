package cn.uc.paysdk.framework.log;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.uc.paysdk.framework.log";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5310;
  public static final String VERSION_NAME = "5.3.1";
  public static final Boolean DEBUG_BOXED = Boolean.parseBoolean("false");
}
