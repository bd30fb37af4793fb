/*
 * Defines the string keys under which UiStrings.texts stores the SDK's user-facing text, one
 * constant per label, button or tip. Most values follow a ViewName.part pattern naming the screen
 * and the slot, while the bank-card, phone, verification, carrier and amount keys are plain words.
 * A lookup uses the constant's string value, so two constants with equal values reach the same
 * entry, and changing a value here cuts it off from text stored under the old string.
 */
package cn.uc.paysdk.lib.ui;

public class UiKeys {
    /**
     * Title of the exit prompt; its body and buttons use the EXIT_PAY_TIP keys further down.
     */
    public static final String EXIT_PAY_TIP_TITLE = "ExitPayTipView.title";
    /**
     * Display names of the payment methods on the pay-type list, sharing the PayTypeListView
     * prefix with PAY_TYPE_LIST_TITLE and PAY_TYPE_LIST_SMS below.
     */
    public static final String PAY_TYPE_LIST_ALIPAY = "PayTypeListView.paytypeAliPay";
    public static final String PAY_TYPE_LIST_WECHAT = "PayTypeListView.paytypeWeChat";
    public static final String PAY_TYPE_LIST_ALIPAY_BANK = "PayTypeListView.paytypeAliPayBank";
    public static final String PAY_TYPE_LIST_VERIFY_CODE = "PayTypeListView.paytypeVerifyCode";
    public static final String PAY_TYPE_LIST_UPAY = "PayTypeListView.paytypeUPay";
    public static final String PAY_TYPE_LIST_RECHARGE_CARD = "PayTypeListView.RechargeCard";
    public static final String PAY_TYPE_LIST_QQ_PAY = "PayTypeListView.QQPay";
    /**
     * Labels of the SMS payment body screen: amount, method, goods, game and the confirm button.
     */
    public static final String SMS_PAY_BODY_TITLE = "SmsPayBodyView.title";
    public static final String SMS_PAY_BODY_PAY_TYPE = "SmsPayBodyView.paytype";
    public static final String SMS_PAY_BODY_GOODS_NAME = "SmsPayBodyView.goodsName";
    public static final String SMS_PAY_BODY_GAME_NAME = "SmsPayBodyView.gameName";
    public static final String SMS_PAY_BODY_PAY_CONFIRM = "SmsPayBodyView.payConfirm";
    /**
     * Texts for the screen shown when the billing SMS could not be sent, including its two
     * buttons.
     */
    public static final String SMS_SEND_FAIL_TITLE = "SmsSendFailView.title";
    public static final String SMS_SEND_FAIL_SEND_TIP = "SmsSendFailView.sendTip";
    public static final String SMS_SEND_FAIL_PERMISSION_TIPS = "SmsSendFailView.permissionTips";
    public static final String SMS_SEND_FAIL_BTN_LEFT = "SmsSendFailView.btnLeft";
    public static final String SMS_SEND_FAIL_BTN_RIGHT = "SmsSendFailView.btnRight";
    /**
     * Header and footer text of the top and bottom frame layout.
     */
    public static final String FRAME_TOP = "TopBottomFrameLy.top";
    public static final String FRAME_BOTTOM = "TopBottomFrameLy.bottom";
    /**
     * Carrier names are keyed by the carrier identifier itself rather than by a view-prefixed key.
     */
    public static final String CARRIER_CHINA_MOBILE = "CHINA_MOBILE";
    public static final String CARRIER_CHINA_UNICOM = "CHINA_UNICOM";
    public static final String CARRIER_CHINA_TELECOM = "CHINA_TELECOM";
    public static final String CARRIER_CHINA_TIETONG = "CHINA_TIETONG";
    /**
     * Tip for the case where no payment method is available.
     */
    public static final String NO_PAY_TYPE_TIP_TEXT = "NoPaytypeTipView.text";
    /**
     * Body of the plugin install prompt; the UPGRADE variant holds the wording for an update
     * instead of an install.
     */
    public static final String INSTALL_PLUGIN_BODY = "InstallPluginView.body";
    public static final String INSTALL_PLUGIN_BODY_UPGRADE = "InstallPluginView.bodyUpgrade"; // 微信插件升级更新引导文案
    public static final String EXIT_PAY_TIP_BODY = "ExitPayTipView.body";
    public static final String EXIT_PAY_TIP_BTN_LEFT = "ExitPayTipView.btnLeft"; // 确认退出按钮文案
    public static final String EXIT_PAY_TIP_BTN_RIGHT = "ExitPayTipView.btnRight"; // 确认继续充值按钮文案
    /**
     * Texts of the pop-up pay screens (loading, result, title, index and type list), all prefixed
     * PopPay.
     */
    public static final String POP_PAY_LOADING_ORDERING = "PopPayLodingView.ordering"; // 正在创建订单文案
    public static final String POP_PAY_RESULT_TEXT_FAILURE = "PopPayResultView.textFailure"; // 充值失败文案
    public static final String POP_PAY_RESULT_TEXT_SUCCESS = "PopPayResultView.textSuccess"; // 充值成功文案
    public static final String POP_PAY_RESULT_TEXT_UNKNOWN = "PopPayResultView.textUnknown"; // 充值状态未知文案
    public static final String POP_PAY_RESULT_TEXT_ZERO = "PopPayResultView.textZero"; // 充值数额为０的文案
    public static final String POP_PAY_RESULT_TEXT_ZERO_COPY = "PopPayResultView.textZero"; // 充值名称
    public static final String POP_PAY_RESULT_AMOUNT = "PopPayResultView.amount"; // 充值数额
    public static final String POP_PAY_RESULT_BACK_TO_GAME = "PopPayResultView.backToGame"; // 返回游戏
    /**
     * Values are matched character for character, spelling included, so any text must be stored
     * under exactly this string.
     */
    public static final String POP_PAY_RESULT_CONFIRM = "PopPayResultView.comfirm"; // 支付中文案
    public static final String POP_PAY_RESULT_CONFIRM_TEXT = "PopPayResultView.comfirmText";
    public static final String POP_PAY_TITLE = "PopPayTitleView.title"; // 充值中心文案
    public static final String POP_PAY_INDEX_PAY = "PopPayIndexView.pay"; // 立即充值文案
    public static final String POP_PAY_INDEX_GOODS = "PopPayIndexView.goods"; // 商品名称文案
    public static final String POP_PAY_INDEX_PAY_TYPE = "PopPayIndexView.paytype";// 支付方式文案
    public static final String POP_PAY_TYPE_LIST_TITLE = "PopPayTypeListView.title";
    public static final String POP_PAY_TYPE_VALIDATE_SMS = "PopPayTypeValidate.sms";
    /**
     * Texts of the pay-process result screen: in progress, success, failure and the auto-return
     * button.
     */
    public static final String PAY_PRO_RESULT_PAY_PROGRESS = "PayProResultView.payProgress";
    public static final String PAY_PRO_RESULT_PAY_SUCCESS = "PayProResultView.paySuccess";
    public static final String PAY_PRO_RESULT_PAY_FAIL = "PayProResultView.payFail"; // 支付失败文案
    public static final String PAY_PRO_RESULT_BTN = "PayProResultView.btn"; // 自动返回游戏文案
    public static final String PAY_TYPE_LIST_TITLE = "PayTypeListView.title"; // 支付方式列表中的支付方式文案
    public static final String PAY_TYPE_LIST_SMS = "PayTypeListView.paytypeSms";
    /**
     * Bank card texts: unbinding, card number entry and validation, adding a new card, waiting
     * dialogs, requesting the code again and the unbind outcome.
     */
    public static final String BANK_CARD_UNBIND = "bankCradUnBund";
    public static final String BANK_CARD_NO = "bankCradNO";
    public static final String BANK_CARD_NO_INPUT_TIP = "bankCradNOInputTip";
    public static final String BANK_CARD_VERIFY_TIP = "bankCradVeriFyTip";
    public static final String BANK_CARD_ADD_TIP = "bankCradAddTip";
    public static final String BANK_CARD_ADD_DIALOG = "bankCradAddDialog";
    public static final String BANK_CARD_QUERY_DIALOG = "bankCradQueryDialog";
    public static final String BANK_CARD_GET_YZM = "bankCradGetYZM";
    public static final String BANK_CARD_YZM_HIT = "bankCradYZMHit";
    public static final String BANK_CARD_UNBIND_SUCCESS = "bankCradUnBundSucc";
    public static final String BANK_CARD_UNBIND_FAIL = "bankCradUnBundFail";

    /**
     * Tip shown after too many verification code requests.
     */
    public static final String VERIFY_CODE_TOO_MUCH = "getVerifyCodeTooMuch";
    /**
     * Waiting texts while the Alipay or WeChat app is being opened.
     */
    public static final String ALIPAY_PAY_TIPS = "alipayPayTips"; // 支付宝支付等待条
    public static final String WECHAT_PAY_TIPS = "wechatPayTips";// 微信支付等待条

    /**
     * Buttons of the plugin install prompt; BTN_RIGHT_UPGRADE holds the right button's wording for
     * an update.
     */
    public static final String INSTALL_PLUGIN_BTN_LEFT = "InstallPluginView.btnLeft";
    public static final String INSTALL_PLUGIN_BTN_RIGHT = "InstallPluginView.btnRight";
    public static final String INSTALL_PLUGIN_BTN_RIGHT_UPGRADE = "InstallPluginView.btnRightUpgrade";

    /**
     * Short parenthesized notes saying a WeChat plugin must be installed or updated.
     */
    public static final String WECHAT_NEED_INSTALL_TIP = "WeChatNeedInstallTip";
    public static final String WECHAT_NEED_UPGRADE_TIP = "WeChatNeedUpgradeTip";

    /**
     * General waiting text while a payment runs.
     */
    public static final String PAY_LOADING_TIP = "PayLoadingTip";

    /**
     * Error text for when the WeChat pay plugin cannot be found.
     */
    public static final String CANNOT_FIND_WEIXIN_PAY_PLUGIN_TIP = "CanNotFindWeiXinPayPluginTip";

    /**
     * Labels, placeholders and error tips for phone number and verification code entry.
     */
    public static final String PHONE_NUMBER = "PhoneNumber";
    public static final String PHONE_NUMBER_TIP = "PhoneNumberTip";
    public static final String VERIFICATION_CODE = "VerificationCode";
    public static final String VERIFICATION_CODE_TIPS = "VerificationCodeTips";
    public static final String VERIFICATION_CODE_ERROR_RETRY_TIPS = "VerificationCodeErrorRetryTips";
    public static final String VERIFICATION_CODE_INVALID_TIPS = "VerificationCodeInvalidTips";

    /**
     * Buttons for moving on and submitting, plus the tip for a badly formed phone number.
     */
    public static final String NEXT_STEP = "NextStep";
    public static final String COMMIT = "Commit";
    public static final String PHONE_NUMBER_CHECK_TIP = "PhoneNumberCheckTip";

    /**
     * Cancel and buy button labels; the CANCEL value is used as written.
     */
    public static final String CANCEL = "cancle";
    public static final String PAY = "pay";

    /**
     * Order amount, discount, currency unit and more-methods texts.
     */
    public static final String ORDER_AMOUNT = "orderAmount";
    public static final String DISCOUNT_NOW = "discountNow";
    public static final String DISCOUNT_TEXT = "discountText";
    public static final String RMB_YUAN = "RMBYuan";
    public static final String MORE_PAY_TYPE_TIP_TEXT = "morePayTypeTipText";

}
