/*
 * Asks the host program to open SDKActivity, so that at most one launch is requested while
 * SdkState.SDK_ACTIVITY_IS_SHOW is set. The intent is not started here. It is wrapped in a Bundle
 * and passed to the CoreDispatcher callback listener for the host to act on.
 */
package cn.uc.paysdk.core.utils;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.CoreDispatcher;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 与主程序交互工具类
 * 
 */
public class ShellUtils {
    /**
     * 启动activity（已显示时不重复启动）
     * 
     * @param workType activity工作类型
     * @param requestPermissions 需要申请的权限，可为null
     * @param showLoading 是否显示loading
     */
    public static void launchActivity(int workType, String[] requestPermissions, boolean showLoading) {
        // The flag is set before dispatch, so repeated calls send nothing until other code resets
        // it.
        if (!SdkState.SDK_ACTIVITY_IS_SHOW) {
            SdkState.SDK_ACTIVITY_IS_SHOW = true;
            // Extras travel as one nested Bundle under "data". The work type tells SDKActivity
            // what to do, and "permissions" is added only when non-null.
            Bundle data = new Bundle();
            data.putString("from", "loader");
            data.putInt("activity_work_type", workType);
            data.putBoolean("show_loading", showLoading);
            if (requestPermissions != null) {
                data.putStringArray("permissions", requestPermissions);
            }
            Intent intent = new Intent(SdkState.activity, SDKActivity.class);
            // NEW_TASK allows launching from a non-Activity context, and SINGLE_TOP reuses the
            // Activity if it is already at the top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("data", data);
            Bundle callBackData = new Bundle();
            callBackData.putParcelable("intent", intent);
            // Callback code 0 carries the ready intent under "intent". Starting the Activity is
            // left to the host.
            CoreDispatcher.getInstance().getCallbackListener().callback(0, callBackData);
        }
        Logs.d("ActivityUtils", "CommonVars.SDK_ACTIVITY_IS_SHOW=" + SdkState.SDK_ACTIVITY_IS_SHOW);
    }
}
