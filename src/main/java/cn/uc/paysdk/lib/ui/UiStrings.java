/*
 * Maps each key from UiKeys to its Simplified Chinese text, filling one static HashMap once when
 * the class is initialized. Callers read a label with texts.get on a UiKeys constant, which
 * returns null for a key that has no put here.
 */
package cn.uc.paysdk.lib.ui;

import java.util.HashMap;

public class UiStrings {

    /**
     * A plain HashMap filled by the static block, which completes before any other code can use
     * the class; later writes by other code get no synchronization from this class.
     */
    public static HashMap<String, String> texts = new HashMap<String, String>();

    static {
        // Exit prompt title, then the WeChat plugin install and update prompt texts and buttons.
        texts.put(UiKeys.EXIT_PAY_TIP_TITLE, "退出提醒");
        texts.put(UiKeys.INSTALL_PLUGIN_BODY, "为保障支付安全，使用微信支付需安装安全插件");
        texts.put(UiKeys.INSTALL_PLUGIN_BODY_UPGRADE, "微信安全支付插件需要更新，请完成安装后重试!");
        texts.put(UiKeys.INSTALL_PLUGIN_BTN_LEFT, "使用其他方式");
        texts.put(UiKeys.INSTALL_PLUGIN_BTN_RIGHT, "安装插件");
        texts.put(UiKeys.INSTALL_PLUGIN_BTN_RIGHT_UPGRADE, "升级插件");

        // Parenthesized notes for a WeChat plugin that must be installed or updated.
        texts.put(UiKeys.WECHAT_NEED_INSTALL_TIP, "(需安装插件)");
        texts.put(UiKeys.WECHAT_NEED_UPGRADE_TIP, "(需更新插件)");

        // General payment waiting text, then the missing WeChat plugin error.
        texts.put(UiKeys.PAY_LOADING_TIP, "正在进行支付，请稍候...");

        texts.put(UiKeys.CANNOT_FIND_WEIXIN_PAY_PLUGIN_TIP, "找不到微信安全支付插件，请返回游戏重新下单.");

        // Phone and code form texts; the PHONE_NUMBER text ends with a full-width colon, so a
        // number appended to it follows directly.
        texts.put(UiKeys.PHONE_NUMBER, "手机号：");
        texts.put(UiKeys.PHONE_NUMBER_TIP, "请输入手机号码");
        texts.put(UiKeys.VERIFICATION_CODE, "验证码");
        texts.put(UiKeys.VERIFICATION_CODE_TIPS, "请输入正确的验证码");
        texts.put(UiKeys.VERIFICATION_CODE_ERROR_RETRY_TIPS, "验证码错误，请重新输入");
        texts.put(UiKeys.VERIFICATION_CODE_INVALID_TIPS, "验证码已失效，请您重新获取再提交");
        texts.put(UiKeys.NEXT_STEP, "下一步");
        texts.put(UiKeys.COMMIT, "提交");
        texts.put(UiKeys.PHONE_NUMBER_CHECK_TIP, "请输入正确的*手机号码");

        // Cancel and buy buttons, then the exit prompt body and its two buttons.
        texts.put(UiKeys.CANCEL, "取消");
        texts.put(UiKeys.PAY, "购买");

        texts.put(UiKeys.EXIT_PAY_TIP_BODY, "您尚未完成本次支付，是否确认退出？");
        texts.put(UiKeys.EXIT_PAY_TIP_BTN_LEFT, "确认退出");
        texts.put(UiKeys.EXIT_PAY_TIP_BTN_RIGHT, "继续充值");

        // Pop-up pay flow texts; each put replaces any earlier value for the same key, so lookups
        // return the last put for a key.
        texts.put(UiKeys.POP_PAY_LOADING_ORDERING, "正在创建订单");
        texts.put(UiKeys.POP_PAY_RESULT_TEXT_SUCCESS, "支付成功");
        texts.put(UiKeys.POP_PAY_RESULT_TEXT_FAILURE, "支付失败");
        texts.put(UiKeys.POP_PAY_RESULT_TEXT_UNKNOWN, "未知");
        texts.put(UiKeys.POP_PAY_RESULT_TEXT_ZERO, "￥0.0");
        texts.put(UiKeys.POP_PAY_RESULT_TEXT_ZERO, "商品名称");
        texts.put(UiKeys.POP_PAY_RESULT_AMOUNT, "支付金额");
        texts.put(UiKeys.POP_PAY_RESULT_BACK_TO_GAME, "返回游戏");
        texts.put(UiKeys.POP_PAY_RESULT_CONFIRM, "支付中");
        texts.put(UiKeys.POP_PAY_RESULT_CONFIRM_TEXT, "");
        texts.put(UiKeys.POP_PAY_TITLE, "充值中心");
        texts.put(UiKeys.POP_PAY_INDEX_PAY, "立即充值");
        texts.put(UiKeys.POP_PAY_INDEX_GOODS, "商品名称");
        texts.put(UiKeys.POP_PAY_INDEX_PAY_TYPE, "支付方式");
        texts.put(UiKeys.POP_PAY_TYPE_LIST_TITLE, "选择支付方式");
        texts.put(UiKeys.POP_PAY_TYPE_VALIDATE_SMS, "短信验证码");
        // Pay-process result texts, followed by the pay-type list title and method names.
        texts.put(UiKeys.PAY_PRO_RESULT_PAY_PROGRESS, "订单处理中，请稍候");
        texts.put(UiKeys.PAY_PRO_RESULT_PAY_SUCCESS, "支付成功");
        texts.put(UiKeys.PAY_PRO_RESULT_PAY_FAIL, "支付失败，请重试");
        texts.put(UiKeys.PAY_PRO_RESULT_BTN, "S后自动返回游戏");
        texts.put(UiKeys.PAY_TYPE_LIST_TITLE, "选择支付方式： ");
        texts.put(UiKeys.PAY_TYPE_LIST_SMS, "短信");
        texts.put(UiKeys.PAY_TYPE_LIST_ALIPAY, "支付宝");
        texts.put(UiKeys.PAY_TYPE_LIST_ALIPAY_BANK, "银行卡");
        texts.put(UiKeys.PAY_TYPE_LIST_WECHAT, "微信");
        texts.put(UiKeys.PAY_TYPE_LIST_UPAY, "U 点");
        texts.put(UiKeys.PAY_TYPE_LIST_RECHARGE_CARD, "充值卡");
        texts.put(UiKeys.PAY_TYPE_LIST_QQ_PAY, "QQ钱包");
        texts.put(UiKeys.PAY_TYPE_LIST_VERIFY_CODE, "验证码");
        // These SMS labels end with a full-width colon and a space, so a value appended to them
        // reads on the same line.
        texts.put(UiKeys.SMS_PAY_BODY_TITLE, "支付金额： ");
        texts.put(UiKeys.SMS_PAY_BODY_PAY_TYPE, "支付方式： ");
        texts.put(UiKeys.SMS_PAY_BODY_GOODS_NAME, "您将购买： ");
        texts.put(UiKeys.SMS_PAY_BODY_GAME_NAME, "游戏名称： ");
        texts.put(UiKeys.SMS_PAY_BODY_PAY_CONFIRM, "确认支付");
        texts.put(UiKeys.SMS_SEND_FAIL_TITLE, "发送计费短信失败");
        // The two literals are joined at compile time into one constant, with a newline before the
        // parenthesized note.
        texts.put(UiKeys.SMS_SEND_FAIL_SEND_TIP, "支付短信发送失败，请手动完成短信发送\n" + "(请勿修改短信内容)");
        texts.put(UiKeys.SMS_SEND_FAIL_PERMISSION_TIPS, "注：建议您取消对本游戏发送短信的限制");
        texts.put(UiKeys.SMS_SEND_FAIL_BTN_LEFT, "返回游戏");
        texts.put(UiKeys.SMS_SEND_FAIL_BTN_RIGHT, "发送短信");
        // Frame header and footer; the footer text ends with a colon and space like the labels
        // above.
        texts.put(UiKeys.FRAME_TOP, "手机游戏");
        texts.put(UiKeys.FRAME_BOTTOM, "客服电话： ");
        // Carrier names for three carriers, keyed by carrier identifier.
        texts.put(UiKeys.CARRIER_CHINA_MOBILE, "移动");
        texts.put(UiKeys.CARRIER_CHINA_UNICOM, "联通");
        texts.put(UiKeys.CARRIER_CHINA_TELECOM, "电信");
        // 没有支付方式时的文字提示
        texts.put(UiKeys.NO_PAY_TYPE_TIP_TEXT, "没有可用的支付方式");

        // ORDER_AMOUNT and DISCOUNT_NOW end with the yuan sign, so an amount appended to them
        // reads as a price; DISCOUNT_NOW begins with two spaces that separate it from any text
        // before it.
        texts.put(UiKeys.ORDER_AMOUNT, "订单金额： ¥");
        texts.put(UiKeys.DISCOUNT_NOW, "  立减: ¥");
        texts.put(UiKeys.DISCOUNT_TEXT, "立减");
        texts.put(UiKeys.RMB_YUAN, "元");
        texts.put(UiKeys.MORE_PAY_TYPE_TIP_TEXT, "更多支付方式");

        // Bank card texts for unbinding, card number entry and validation, adding a new card and
        // the waiting dialogs.
        texts.put(UiKeys.BANK_CARD_UNBIND, "解绑");
        texts.put(UiKeys.BANK_CARD_NO, "银行卡号");
        texts.put(UiKeys.BANK_CARD_NO_INPUT_TIP, "请输入要支付的银行卡号");
        texts.put(UiKeys.BANK_CARD_VERIFY_TIP, "请输入正确的银行卡号");
        texts.put(UiKeys.BANK_CARD_ADD_TIP, "使用新卡");
        texts.put(UiKeys.BANK_CARD_ADD_DIALOG, "前往支付页面，请稍候...");
        texts.put(UiKeys.BANK_CARD_QUERY_DIALOG, "请稍候...");

        // Resend-code button, the note that the code went to the phone number held by the bank,
        // and the unbind outcome texts.
        texts.put(UiKeys.BANK_CARD_GET_YZM, "重新获取");
        texts.put(UiKeys.BANK_CARD_YZM_HIT, "已发送到银行预留手机");
        texts.put(UiKeys.BANK_CARD_UNBIND_SUCCESS, "解绑成功");
        texts.put(UiKeys.BANK_CARD_UNBIND_FAIL, "删除银行卡失败，请重试");

        // Tip shown after too many code requests, then the waiting texts while Alipay or WeChat is
        // being opened.
        texts.put(UiKeys.VERIFY_CODE_TOO_MUCH, "您获取验证码次数太多啦，请重新下单");
        texts.put(UiKeys.ALIPAY_PAY_TIPS, "正在打开支付宝钱包");
        texts.put(UiKeys.WECHAT_PAY_TIPS, "正在打开微信");
    }
}
