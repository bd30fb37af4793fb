/*
 * Holds global verification-code state and rules. It checks the format of an entered code and
 * sends a resend request whose reply decides whether another resend is allowed.
 */
package cn.uc.paysdk.core.pay;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.lib.logger.Logs;

import org.json.JSONObject;

/**
 * 短信验证码的发送与校验规则
 */
public class PayConfig {

    public static final String SEND_VERIFY_CODE_SERVICE = "cn.uc.paysdk.pay.verifycode.send";

    /** 已发送次数 */
    public static int resendCount = 0;
    /** 服务端是否允许再次发送 */
    public static boolean canResend = true;

    /**
     * 验证码为4到8位数字
     */
    public static boolean isValidVerifyCode(String code) {
        // Surrounding spaces are ignored: " 123456 " passes, while "123", "123456789" and null
        // fail.
        return code != null && code.trim().matches("\\d{4,8}");
    }

    /**
     * 请求重发验证码（在工作线程调用），按返回更新canResend
     */
    public static void requestVerifyCode(String orderId, String gameId) {
        try {
            JSONObject params = new JSONObject();
            params.put("trade_id", orderId);
            PayResponse response = new PayResponse(ServiceClientHolder.getClient().request(SEND_VERIFY_CODE_SERVICE, params));
            JSONObject result = response.isSuccess() ? new JSONObject(String.valueOf(response.getPayResult())) : null;
            // canResend becomes false on a failed reply or any exception. On success it takes
            // can_resend, which defaults to true when absent: {} gives true and
            // {"can_resend":false} gives false.
            canResend = result != null && result.optBoolean("can_resend", true);
        } catch (Exception e) {
            Logs.e("PayConfig", 6027, "send verify code error:" + e, gameId);
            canResend = false;
        }
    }
}
