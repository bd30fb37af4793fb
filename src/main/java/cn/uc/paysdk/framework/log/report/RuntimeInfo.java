/*
 * Builds a JSON snapshot of the running device for log reports: a format version, a device object
 * with CPU, RAM and storage figures, a network object, and the collected trace once per debug
 * flag. collectRuntime calls the two protected collectors, which subclasses can override, and each
 * collector catches its own failures and returns whatever fields it managed to fill.
 */
package cn.uc.paysdk.framework.log.report;

import android.content.Context;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.common.util.OpRecord;
import cn.uc.paysdk.framework.common.util.PerformanceUtil;
import cn.uc.paysdk.framework.common.util.StorageUtil;
import cn.uc.paysdk.framework.common.util.TraceInfo;

import org.json.JSONObject;

/**
 * 收集运行时信息
 */
public class RuntimeInfo {

    /**
     * Sent as the string "1" under the ver key.
     */
    public static final int RUNTIME_VERSION = 1;

    public RuntimeInfo() {
    }

    /**
     * 采集运行时信息
     * 
     * @return 格式化为json对象
     */
    public JSONObject collectRuntime(Context context) {
        JSONObject runtimeJson = new JSONObject();

        try {
            runtimeJson.put("ver", RUNTIME_VERSION + "");
            runtimeJson.put("device", collectDevice());
            runtimeJson.put("net", collectNetwork(context));

            if (OpRecord.DEBUG) {
                // debug模式，带trace
                runtimeJson.put("trace", TraceInfo.takeAll());
                // Clearing the flag means the trace is attached to only one snapshot until
                // OpRecord.DEBUG is set again.
                OpRecord.DEBUG = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return runtimeJson;
    }

    /**
     * 设备资源信息：CPU使用率、内存剩余、SD卡信息等
     */
    protected JSONObject collectDevice() {
        // Reads from SdkState.context rather than a passed-in context, so that field must be set;
        // storage sizes go through StorageUtil.formatSize, and the SD card state is sent as a
        // string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("cpu_rate", PerformanceUtil.getCpuRate());
            jsonObj.put("ram_free", PerformanceUtil.getFreeRam(SdkState.context));

            jsonObj.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalAvailable(SdkState.context)));

            jsonObj.put("sdcard", StorageUtil.isSdCardMounted() + "");
            jsonObj.put("exmem", StorageUtil.formatSize(StorageUtil.getExternalAvailable(SdkState.context)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * 网络信息：网络环境，信号等
     */
    protected JSONObject collectNetwork(Context context) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Signal strength and connectivity use SdkState.context while apn uses the context
            // argument; numbers and booleans are turned into strings.
            jsonObj.put("rssi", NetworkUtils.getRssi(SdkState.context) + "");
            jsonObj.put("connected", NetworkUtils.isAvailable(SdkState.context) + "");
            jsonObj.put("apn", NetworkUtils.getApn(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
