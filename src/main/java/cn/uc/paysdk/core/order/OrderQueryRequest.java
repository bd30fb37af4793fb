/*
 * API request for the pay query action. setupRequest sets processType to 1, and parseResult
 * returns the response text unchanged.
 */
package cn.uc.paysdk.core.order;

import cn.uc.paysdk.core.network.ApiRequest;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;

public class OrderQueryRequest extends ApiRequest {
    /**
     * The mode is kept in the inherited requestType field for ApiRequest to use.
     */
    public OrderQueryRequest(int reqMode) {
        requestType = reqMode;
    }

    public OrderQueryRequest(int reqMode, double reqAmount) {
        requestType = reqMode;
    }

    @Override
    protected void setupRequest() {
        actionName = "cn.uc.paysdk.pay.query";
        processType = 1;
    }

    @Override
    protected String parseResult(String result) throws JSONException,SDKError {
        return result;
    }
}
