/*
 * Static wrappers over Android permission calls: request permissions from an Activity, ask whether
 * to show a rationale, and check a permission for this process.
 */
package cn.uc.paysdk.framework.face.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Process;

import cn.uc.paysdk.framework.face.annotation.PermissionParam;

class PermissionUtils {

    /**
     * TargetApi only quiets lint; these calls exist from API 23, so callers must check the SDK
     * level first.
     */
    @TargetApi(23)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // An Activity implementing PermissionResultListener gets the request code before the
        // system request is made.
        if (activity instanceof PermissionResultListener) {
            ((PermissionResultListener) activity).onRequestResult(requestCode);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    @TargetApi(23)
    public static boolean shouldShowRequestRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 查询是否具有某权限.
     */
    public static int checkSelfPermission(@PermissionParam Context context, @PermissionParam String permission) {
        // Null is rejected up front; the result is PERMISSION_GRANTED or PERMISSION_DENIED for
        // this process's pid and uid.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public interface PermissionResultListener {
        void onRequestResult(int requestCode);
    }
}
