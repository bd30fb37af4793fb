/*
 * Static helpers that ask the Android package manager and activity manager about installed apps,
 * APK files and the running app, and that hand an APK file to the system installer. The lookups
 * catch their own failures and return a fallback instead: false, NO_VERSION, "-1", 0 or "unKnown".
 * Both install entry points go through one private method, which differs only in whether it starts
 * the activity for a result. The class keeps no state between calls.
 */
package cn.uc.paysdk.framework.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * 获取程序基本信息工具类
 */
public class PackageUtil {
    private static final String LOG_TAG = "PackageUtil";
    // QQ包名
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    // 微信包名
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    // 支付宝包名
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Version-code methods return this when no package info or archive info could be read.
     */
    public static final int NO_VERSION = -1;

    /**
     * 判断应用已安装
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                // Any exception from the lookup is swallowed, including the one for a package that
                // is not installed, and installed stays false.
                installed = packageInfo.packageName.equals(packageName);
            } catch (Exception e) {
            }
        }
        return installed;
    }

    /**
     * 开始安装应用
     */
    public static void installApk(Activity context, String apkPath) {
        startInstall(context, apkPath, false, 0);
    }

    public static void installApkForResult(Activity context, String apkPath,
            int requestCode) {
        startInstall(context, apkPath, true, requestCode);
    }

    private static void startInstall(Activity context, String apkPath,
            boolean forResult, int requestCode) {
        if (context != null && !TextUtils.isEmpty(apkPath)) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is added only on the plain start path, because an activity
            // launched into a new task does not send its result back to the caller.
            if (!forResult) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setAction(Intent.ACTION_VIEW);

            File file = new File(apkPath);
            // A missing file or a relative path is dropped silently, with no intent started and
            // nothing logged.
            if (file.exists() && file.isAbsolute()) {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                try {
                    if (forResult) {
                        context.startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Launch failures are only logged, for example when no activity handles the
                    // intent, so the caller gets no signal.
                    Log.e(LOG_TAG, "" + apkPath + "" + e.toString());
                }
            }
        }
    }

    /**
     * 获取安装文件的版本号
     * 
     * @param context
     * @param apkPath
     * @return versionCode
     */
    public static int getApkVersionCode(Context context, String apkPath) {
        // getPackageArchiveInfo reads the version from an APK file that does not have to be
        // installed; if it returns null for that file, the result stays NO_VERSION.
        int versionCode = NO_VERSION;
        if (context != null && !TextUtils.isEmpty(apkPath)) {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null) {
                Log.d(LOG_TAG, "" + apkPath + ""
                        + packageInfo.versionCode);
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * get current version code
     * 
     * @param context
     * @return
     */
    public static int getCurrentVersionCode(Context context) {
        // The context must not be null, because getPackageName is called on it before
        // getVersionCode can check it.
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String packageName) {
        // The method returns "-1" when the context is null, the name is empty or the lookup fails.
        String name = "-1";
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    name = packageInfo.versionName;
                }
            } catch (Exception e) {
            }
        }
        return name;
    }

    public static int getVersionCode(Context context, String packageName) {
        // Unlike getVersionName, this method does not check packageName for emptiness, so an
        // unknown or empty name only fails inside the try and leaves NO_VERSION.
        int versionCode = NO_VERSION;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * get targetSdk version from manifest
     * @param context
     * @return
     */
    public static int getTargetSdkVersion(Context context){
        // A null context or a failed lookup is caught inside the try, so the method prints the
        // stack trace and returns 0.
        int targetSdkVersion=0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace(); 
        }
        return targetSdkVersion;
    }
    /**
     * get package name
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // A null context throws inside the try and is caught, so the method returns "unKnown".
        String packagename = "unKnown";
        try {
            packagename = context.getPackageName();
        } catch (Exception e) {

        }

        return packagename;
    }

    /**
     * get the top activity
     *
     * @param context
     * @return
     */
    public static String getTopActivityName(Context context) {
        String activityname = "unKnown";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The method asks for at most one task, the most recent one. An empty list makes
            // get(0) throw, and the catch turns that into "unKnown". From API 21 the platform
            // limits this call to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            ComponentName topComponent = runningTaskInfo.topActivity;
            activityname = topComponent.toShortString();

        } catch (Exception e) {

        }
        return activityname;
    }

}
