/*
 * Order request for the direct-pay action. It adds the optional privilege id and privilege amount
 * from PayParam to the request JSON only when they are non-empty, then lets OrderRequest add its
 * own fields.
 */
package cn.uc.paysdk.core.order;

import android.text.TextUtils;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.network.OrderRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云卡‘闪付’支付接口
 */
public class UpayDirectRequest extends OrderRequest {
    public final static String ACTION_NAME = "cn.uc.paysdk.upay.direct";

    public UpayDirectRequest(PayParam payParams) {
        super(payParams);
    }

    @Override
    public String getActionName() {
        return ACTION_NAME;
    }

    @Override
    public void putParams(JSONObject jsonObject) throws JSONException {
        // Skipping empty values leaves these keys out of the request entirely instead of sending
        // blanks.
        if (!TextUtils.isEmpty(payParam.getPrivilegeId())) {
            jsonObject.put("privilege_id",
                    payParam.getPrivilegeId());
        }
        if (!TextUtils.isEmpty(payParam.getPrivilegeAmount())) {
            jsonObject.put("privilege_amount",
                    payParam.getPrivilegeAmount());
        }
        // Runs last, so any key the parent also writes replaces the privilege values set above.
        super.putParams(jsonObject);
    }
}
