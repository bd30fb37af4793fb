/*
 * Maps pay types to numeric statistic codes and builds query-style click and event log lines. Only
 * callers whose SdkState.bizId is "PP" produce a log line. logWithType starts from the caller's
 * message, appends fixed and device parameters as key=value pairs joined by "&", and sends the
 * result through Logs.a.
 */
package cn.uc.paysdk.core.utils;

import android.text.TextUtils;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.security.SecurityUtil;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.framework.common.util.PackageUtil;

public class StatLogUtil {
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;

    /**
     * 取得payType对应的code<br>
     * 1=移动话费，2=联通话费，3=电信话费，4=支付宝,5=网银（包括支付宝网银）<br>
     * 11=微信SDK支付
     */
    public static int getPayMethodCode(PayType payType) {
        // A null pay type, or one not listed, yields 0. Both bank types share 5, and the three
        // card types share 14.
        int payMethod = 0;
        if (payType != null) {
            switch (payType) {
                case OPERATOR_CHINA_MOBILE:
                    payMethod = 1;
                    break;
                case OPERATOR_CHINA_UNICOM:
                    payMethod = 2;
                    break;
                case OPERATOR_CHINA_TELECOM:
                    payMethod = 3;
                    break;
                case ALIPAY_207:
                    payMethod = 4;
                    break;
                case BANK:
                case ALIPAY_BANK:
                    payMethod = 5;
                    break;
                case WECHAT:
                    payMethod = 6;
                    break;
                case NOW_WECHAT_SDK:
                    payMethod = 11;
                    break;
                case WECHAT_H5PAY:
                    payMethod = 12;
                    break;
                case QQ_H5PAY:
                    payMethod = 13;
                    break;
                case CARD_301_MOBILE:
                case CARD_302_UNICOM:
                case CARD_303_TELECOM:
                    payMethod = 14;
                    break;
                default:
                    break;
            }

        }
        return payMethod;
    }


    /**
     * 连接key和value的值到{@link StringBuilder}上
     */
    private static void appendParam(StringBuilder sb, String key, String value) {
        appendParam(sb, key, value, true);
    }

    /**
     * 连接key和value的值到{@link StringBuilder}上
     */
    private static void appendParam(StringBuilder sb, String key, String value, boolean needAnd) {
        // A pair is skipped entirely when its key or value is empty, so no empty "key=" entries
        // appear.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (needAnd) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
    }

    /**
     * 将几个公共参数拼接后进行MD5，当作uuid来进行上报
     */
    private static String getUuid() {
        String uuid = "";
        try {
            // The md5 of gameId + cpId + sn + sdkVersion stays the same for a given game and SDK
            // build, so it serves as a stable identifier. If hashing throws, uuid is an empty
            // string, and the pair is then dropped by appendParam.
            uuid = SecurityUtil.md5(SdkState.gameId + SdkState.cpId + SdkState.sn
                    + SdkState.sdkVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 发送事件统计日志
     * 
     * @param msg 详细message
     * @param logKey logkey
     * @param logTag logtag
     */
    public static void logEvent(String logTag, String logKey, String msg) {
        logWithType(logTag, logKey, msg, "event");
    }

    public static void logClick(String logTag, String logKey, String msg) {
        logWithType(logTag, logKey, msg, "click");
    }

    public static void logWithType(String logTag, String logKey, String msg, String logtype) {
        // For any other bizId, nothing is built or logged.
        if ("PP".equals(SdkState.bizId)) {
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            // The first pair gets no leading "&" when msg is empty. For example, msg "a=1" gives
            // "a=1&productid=2007&...", while an empty msg gives "productid=2007&...".
            appendParam(sb, "productid", "2007", !TextUtils.isEmpty(msg)); // 产品ID
            appendParam(sb, "uuid", getUuid()); // 每次不变的uuid见getUuid()
            appendParam(sb, "logtype", logtype); // 日志类型:点击click和事件event
            appendParam(sb, "ip", NetworkUtils.getIpAddress());
            appendParam(sb, "sn", SdkState.sn); // 游戏sn
            appendParam(sb, "gm_ver_name", PackageUtil.getVersionName(SdkState.context, SdkState.context.getPackageName()));
            appendParam(sb, "gm_ver_code", String.valueOf(PackageUtil.getCurrentVersionCode(SdkState.context)));

            Logs.a(logTag, logKey, sb.toString(), "");
        }

    }

}
