/*
 * Pay-result query request whose process type the caller can choose. It defaults to 1 and is
 * overridden by an int stored under "process_type" in the optional Bundle. It is sent as a string
 * parameter added after the parent's extra parameters.
 */
package cn.uc.paysdk.core.order;

import android.os.Bundle;

import cn.uc.paysdk.core.network.ApiRequest;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;

public class PayResultQueryRequest extends ApiRequest{
    private static final String KEY_PROCESS_TYPE = "process_type";

    public PayResultQueryRequest(int reqMode,Bundle params){
        requestType = reqMode;
        processType = 1;
        // A null Bundle, or one without the key, keeps the default of 1.
        if(params!=null && params.containsKey(KEY_PROCESS_TYPE)){
            processType = params.getInt(KEY_PROCESS_TYPE);
        }
    }
    @Override
    protected void setupRequest() {
        actionName = "cn.uc.paysdk.pay.query";
    }
    @Override
    protected void putExtraParams(String gameId) {
        super.putExtraParams(gameId);
        try {
            // Sent as text, e.g. processType 2 becomes "2".
            requestParams.put(KEY_PROCESS_TYPE, Integer.toString(processType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected String parseResult(String result) throws JSONException,SDKError {
        return result;
    }
}
