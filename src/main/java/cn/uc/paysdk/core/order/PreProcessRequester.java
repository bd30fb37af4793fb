/*
 * Fetches pre-processing data for a recharge and caches it in a static field. requestPreProcess
 * packs the process type and game id into a Bundle and sends request code 65681 through
 * RequestManager. On success it parses the pay result into a PreProcessInfo, which
 * getPreProcessInfo returns. The getter returns null until one successful response has been
 * parsed. A later failed or unsuccessful request leaves the previous value in place.
 */
package cn.uc.paysdk.core.order;

import android.os.Bundle;

import cn.uc.paysdk.core.network.ApiRequest;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.precheck.PreProcessInfo;
import cn.uc.paysdk.core.paytype.bankcard.network.callback.PreProcessCallback;
import cn.uc.paysdk.core.service.RequestManager;
import cn.uc.paysdk.lib.logger.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求信息的工具类
 */
public class PreProcessRequester {
    /**
     * Shared by every caller and replaced only by a successful response.
     */
    private static PreProcessInfo preProcessInfo = null;
    private PreProcessRequester() {}

    public static PreProcessInfo getPreProcessInfo() {
        return preProcessInfo;
    }

    /**
     * 请求充值所需要的保存信息
     * @param gameId 游戏ID
     * @param processType 流程类型
     * @param callback 回调
     */
    public static void requestPreProcess(String gameId, int processType,
                                         final PreProcessCallback callback) {
        Logs.d("tag", "request start");
        Bundle param = new Bundle();
        param.putInt("process_type", processType);
        param.putString("gameID", gameId);

        RequestManager.getInstance().send(65681, param, new RequestManager.Callback() {
            @Override
            public void onRequestSuccess(ApiRequest request,
                                                     String result) {

                Logs.d("tag", result);

                try {
                    PayResponse payResp = new PayResponse(result);
                    // Only a successful PayResponse replaces the cache. The pay result is reparsed
                    // from its string form, so this works whether it came as a nested object or as
                    // a string holding JSON.
                    if (payResp.isSuccess()) {
                        preProcessInfo = PreProcessInfo.parse(new JSONObject(payResp.getPayResult().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(ApiRequest request,
                                                    String result, int returnCode, int err,
                                                    String reason) {
                // Errors are only logged; the cached info is not cleared.
                Logs.w("tag", "onRequestError:" + reason);
            }
        });
    }
}
