/*
 * Decides which payment methods an order may show and how each behaves. getPayMethods keeps the
 * codes the game requested that this device supports. When a cached server channel response exists
 * for the game, it also keeps only the codes that response offers. isSupported is the device
 * filter on both sides. The other predicates classify a method as opening another app, ordering
 * straight from the list, or qualifying for Alipay quick pay, using PayMethodStore's list.
 */
package cn.uc.paysdk.core.init;

import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.precheck.PayCategory;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.DeviceInfoUtil;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式筛选
 */
public class PayTypeChecker {

    /**
     * 本SDK能否使用该支付方式：运营商短代只在SIM卡属于该运营商时可用，纯优惠和充值卡统一入口不是可选的支付方式
     */
    public static boolean isSupported(PayType type) {
        // These two are never offered as selectable methods, whatever the game or the server
        // lists.
        if (type == null || type == PayType.PURE_DISCOUNT || type == PayType.CARD_PAY_UNIFY) {
            return false;
        }
        switch (type) {
            case OPERATOR_CHINA_MOBILE:
                // Each operator method is kept only when DeviceInfoUtil maps SdkState.simOperator
                // to that same operator.
                return DeviceInfoUtil.getOperatorType(SdkState.simOperator) == DeviceInfoUtil.OPERATOR_CMCC;
            case OPERATOR_CHINA_UNICOM:
                return DeviceInfoUtil.getOperatorType(SdkState.simOperator) == DeviceInfoUtil.OPERATOR_UNICOM;
            case OPERATOR_CHINA_TELECOM:
                return DeviceInfoUtil.getOperatorType(SdkState.simOperator) == DeviceInfoUtil.OPERATOR_TELECOM;
            default:
                return true;
        }
    }

    /**
     * 本单可用的支付方式：游戏指定的（逗号分隔，空为全部）中本SDK支持的；
     * 已有服务端通道配置时，只留配置中出现的
     */
    public static List<PayType> getPayMethods(PayParam param) {
        List<PayType> requested = new ArrayList<PayType>();
        String codes = param == null ? null : param.getPayType();
        // A null or empty request means every constant in declaration order; PURE_DISCOUNT and
        // CARD_PAY_UNIFY then drop out through isSupported.
        if (TextUtils.isEmpty(codes)) {
            for (PayType type : PayType.values()) {
                requested.add(type);
            }
        } else {
            // Codes are trimmed, unknown ones dropped and repeats kept once, so "401, 207,401,999"
            // becomes [401, 207].
            for (String code : codes.split(",")) {
                PayType type = PayType.fromCode(code.trim());
                if (type != null && !requested.contains(type)) {
                    requested.add(type);
                }
            }
        }
        // Null means there is no server filter; an empty list, from a response without usable
        // codes, filters out everything.
        List<PayType> offered = null;
        PayResponse response = param == null ? null : ChannelHelper.responseCache.get(param.getGameId());
        if (response != null && response.getPayInfo() != null) {
            offered = new ArrayList<PayType>();
            for (PayCategory category : response.getPayInfo().getCategories()) {
                collectPayMethods(category, offered);
            }
        }
        List<PayType> methods = new ArrayList<PayType>();
        for (PayType type : requested) {
            // The request order is kept: with [401, 207] requested and the server offering only
            // 207, the result is [207].
            if (isSupported(type) && (offered == null || offered.contains(type))) {
                methods.add(type);
            }
        }
        return methods;
    }

    /**
     * 把通道类别中本SDK支持的支付方式加入列表（不重复）
     */
    public static void collectPayMethods(PayCategory category, List<PayType> methods) {
        // A category without a type list adds nothing.
        List<String> types = category.getTypes();
        if (types == null) {
            return;
        }
        for (String code : types) {
            PayType type = PayType.fromCode(code);
            if (isSupported(type) && !methods.contains(type)) {
                methods.add(type);
            }
        }
    }

    /**
     * 需跳到其他应用支付（支付宝、微信、运营商SDK）
     */
    public static boolean isExternal(PayType type) {
        if (type == null) {
            return false;
        }
        PayType.Category c = type.getCategory();
        // Alipay 207 and 211, WeChat 401 and 402, and all operator billing count as external;
        // Huabei, the Alipay bank channel in BANK and WeChat 403 do not.
        return (c == PayType.Category.ALIPAY && type != PayType.HUABEI) || c == PayType.Category.OPERATOR
                || type == PayType.WECHAT || type == PayType.NOW_WECHAT_SDK;
    }

    /**
     * 在支付方式列表中点选即下单（或进入其输入页）的支付方式：充值卡、U点
     */
    public static boolean isDirect(PayType type) {
        // True for every card code from 300 to 303 and for U-point 102; a null type gives false.
        return type != null && (type.getCategory() == PayType.Category.CARD || type == PayType.UPOINTER_PAY_102);
    }

    /**
     * 207能否换成快捷支付211：211可用，且已签约或（needSign为false时）用户勾选了开通快付
     */
    public static boolean isAlipayQuickPaySupported(PayParam param, boolean needSign) {
        // Requires 211 among the codes of PayMethodStore's current methods, not among the codes
        // the game requested.
        if (param == null || !PayMethodStore.getPayTypes().contains(PayType.ALIPAY_211.getCode())) {
            return false;
        }
        AlipaySignInfo signInfo = AlipaySignInfo.getCurrent();
        // Any non-empty sign counts as signed; when needSign is true, the user's quick-pay tick
        // alone is not enough.
        boolean signed = signInfo != null && !TextUtils.isEmpty(signInfo.getSign());
        return signed || (!needSign && param.isQuickPayChecked());
    }

    /**
     * 是否展示"开通支付宝快付"：选中支付宝支付且本单可用211
     */
    public static boolean isQuickPayAvailable(PayParam param, String payType) {
        // Unlike isAlipayQuickPaySupported, this does not look at signing status or the user's
        // tick.
        return param != null && PayCategory.isAlipay(PayType.fromCode(payType))
                && PayMethodStore.getPayTypes().contains(PayType.ALIPAY_211.getCode());
    }
}
