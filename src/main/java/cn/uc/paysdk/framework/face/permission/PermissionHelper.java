/*
 * Tracks a batch of requested permissions and turns per-permission results into asynchronous
 * granted or denied callbacks, posted through a Handler on the chosen Looper. Callers register the
 * batch with addPending, then report each result through onResultCode or onResultState. All three
 * lock the same monitor and share the pending set. A grant is reported only once the set is empty,
 * while a denial is reported at once.
 */
package cn.uc.paysdk.framework.face.permission;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.uc.paysdk.framework.face.annotation.PermissionCallback;
import cn.uc.paysdk.framework.face.annotation.PermissionParam;

/**
 * 权限申请结果的处理.
 * <p/>
 * 注意：回调通过 Handler 异步执行
 */
public abstract class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    // 等待结果的权限
    private final Set<String> pendingPermissions = new HashSet<>(1);

    private Looper looper = Looper.getMainLooper();

    public PermissionHelper() {
    }

    /**
     * 与哪一个looper一起执行，默认是主线程
     *
     * @param looper looper
     */
    public PermissionHelper(@PermissionParam Looper looper) {
        this.looper = looper;
    }

    /**
     * 当权限未找到时的回调.
     *
     * @param permission 权限
     * @return 返回false，则 {@link PermissionHelper#onPermissionDenied} 将被调用
     */
    public synchronized boolean onPermissionNotFound(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        // The default of true makes a NOT_FOUND result count as granted once nothing else is
        // pending.
        return true;
    }

    @PermissionCallback
    final protected synchronized boolean onResultCode(@PermissionParam String permission, int result) {
        // Any code other than PERMISSION_GRANTED, such as PERMISSION_DENIED (-1), maps to DENIED,
        // so this path never yields NOT_FOUND.
        return (result == PackageManager.PERMISSION_GRANTED) ?
                onResultState(permission, PermissionState.GRANTED) :
                onResultState(permission, PermissionState.DENIED);
    }

    /**
     * 回调申请权限结果.
     *
     * @param permission 权限字符串
     * @param result     结果
     */
    @PermissionCallback
    final protected synchronized boolean onResultState(@PermissionParam String permission, PermissionState result) {
        // 移除
        pendingPermissions.remove(permission);

        // Example: with pending {A, B}, granting A removes A and returns false with no callback;
        // granting B empties the set and posts onPermissionGranted(B), so only the last name is
        // reported.
        if (result == PermissionState.GRANTED) {
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionGranted(permission);
                    }
                });
                return true;
            }

        } else if (result == PermissionState.DENIED) {
            // A denial posts whatever is still pending, so a later grant that empties the set can
            // still post onPermissionGranted as well.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied(permission);
                }
            });
            return true;

        } else if (result == PermissionState.NOT_FOUND) {
            // The subclass hook runs while this monitor is held; returning false turns the missing
            // permission into a denial.
            if (!onPermissionNotFound(permission)) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionDenied(permission);
                    }
                });
                return true;
            }

            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onPermissionGranted(permission);
                    }
                });
                return true;
            }
        }

        // True means a callback was posted; false means none was, as with a grant while others are
        // still pending.
        return false;
    }

    @PermissionCallback
    final protected synchronized void addPending(@PermissionParam String[] perms) {
        // Duplicates collapse in the set; register before results arrive, or a grant may find the
        // set already empty and fire early.
        Collections.addAll(pendingPermissions, perms);
    }

    /**
     * 成功的回调.异步
     *
     * @param permission 权限字符串
     */
    public abstract void onPermissionGranted(String permission);

    /**
     * 失败的回调.异步
     *
     * @param permission 权限字符串
     */
    public abstract void onPermissionDenied(String permission);
}
