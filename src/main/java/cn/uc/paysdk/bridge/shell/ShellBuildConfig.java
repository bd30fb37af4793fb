package cn.uc.paysdk.bridge.shell;

/**
 * This class is used to hold build information at compile time
 */

public final class ShellBuildConfig {
    /** The debug flag */
    public static final boolean DEBUG = false;
    /** The application package name */
    public static final String PACKAGE_NAME = "cn.uc.paysdk.bridge.shell";
    /** The build type of this assembly */
    public static final String BUILD_TYPE = "release";
    /** The build suffix */
    public static final String SUFFIX = "";
    /** The compile time version code */
    public static final int VERSION_CODE = 5310;
    /** The compile time version name */
    public static final String VERSION_NAME = "5.3.1";
}
