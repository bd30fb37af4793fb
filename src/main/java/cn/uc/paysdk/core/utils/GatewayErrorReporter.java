/*
 * Turns a failed GatewayResult into a timing-failure log through Logger.failTiming, tagged with
 * the current game id. Three of the overloads forward to the four-argument version, which does the
 * work. They fill in false for silent and 0 for duration where those are not given.
 */
package cn.uc.paysdk.core.utils;

import cn.uc.paysdk.core.network.GatewayResult;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;

public class GatewayErrorReporter {
    /**
     * 请求失败的log，上报
     * 
     * @param tag 模块TAG
     * @param result 请求结果，主要是取失败原因
     * @param duration 请求耗时时间
     */
    public static void reportError(String tag, GatewayResult result, long duration) {
        reportError(tag, result, false, duration);
    }


    /**
     * 请求失败的log，上报
     * 
     * @param tag 模块TAG
     * @param result 请求结果，主要是取失败原因
     */
    public static void reportError(String tag, GatewayResult result) {
        reportError(tag, result, false, 0);
    }

    /**
     * 请求失败的log，上报
     * 
     * @param tag 模块TAG
     * @param result 请求结果，主要是取失败原因
     */
    public static void reportError(String tag, GatewayResult result, boolean isSilent) {
        reportError(tag, result, isSilent, 0);
    }

    /**
     * 请求失败的log，上报<br>
     * result为null或请求成功时不上报
     * 
     * @param tag 模块tag
     * @param result 请求结果
     * @param duration 请求耗时时间
     */
    public static void reportError(String tag, GatewayResult result, boolean silent, long duration) {
        // Null or successful results are never logged.
        if (result == null || result.isSuccess()) {
            return;
        }

        // Error codes map to short reasons: 1 to no_network, 2–4 to parse_error, 5–6 to
        // verify_sign_error, 7 to unsupport_encoding, 8 to socket_timeout and 9 to io_exception.
        // Code 0 and unknown codes keep an empty reason, and are still logged.
        int code = result.getErrorCode();
        String reason = "";
        switch (code) {
            case 0:
                break;
            case 1:
                reason = "no_network";
                break;
            case 2:
                reason = "parse_error";
                break;
            case 3:
                reason = "parse_error";
                break;
            case 4:
                reason = "parse_error";
                break;
            case 5:
                reason = "verify_sign_error";
                break;
            case 6:
                reason = "verify_sign_error";
                break;
            case 7:
                reason = "unsupport_encoding";
                break;
            case 8:
                reason = "socket_timeout";
                break;
            case 9:
                reason = "io_exception";
                break;
            default:
                break;
        }
        // The silent flag is accepted but not read here. For example, reportError(tag, result)
        // with error code 8 logs socket_timeout with duration 0.
        Logger.failTiming(tag, reason, duration, SdkState.gameId);
    }
}
