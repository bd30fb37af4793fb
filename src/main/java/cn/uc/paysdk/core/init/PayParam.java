/*
 * Carries the game's order data and the chosen payment method through the cashier and into the pay
 * request. getPayMethod resolves the effective code. The discount getters pass that code and the
 * order amount to DiscountCalc to pick the reduction and the voucher. toRequestData serialises a
 * subset of the fields for the payment plugin. The discount values are recomputed on every call,
 * so they follow the current amount and code.
 */
package cn.uc.paysdk.core.init;

import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数：游戏传入的订单信息及收银台选择的支付方式
 */
public class PayParam {

    private String appName;
    private String orderId;
    private String tradeId;
    private String gameId;
    /**
     * Kept as a string in yuan; setOrderAmount writes it, and the discount getters pass it
     * unchanged to DiscountCalc.
     */
    private String amount;
    private String productName;
    private String payType;
    /**
     * When set, overrides payType for the actual charge; PayAvailability sets it to the single
     * available method's code.
     */
    private String payTypeCode;
    private String payTypes;
    private String attachInfo;
    private String notifyUrl;
    private String scene;
    private String buyDetail;
    private String channel;
    private String directType;
    private String cardNo;
    private String cardPsw;
    private String cardType;
    private String cardValue;
    private String alipaySign;
    private boolean quickPayChecked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * 订单金额（元）
     */
    public String getAmount() {
        return amount;
    }

    public void setOrderAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 选中的支付方式（游戏传入或用户选择）
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * 实际起支付的支付方式编码（如207换成211），未设置时为选中的支付方式
     */
    public String getPayMethod() {
        // With payType "207" and payTypeCode "211" this gives "211"; with payTypeCode null it
        // gives "207".
        return payTypeCode != null ? payTypeCode : payType;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    /**
     * 本单可用的支付方式编码，逗号分隔
     */
    public String getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    /**
     * 游戏的订单附加信息，即attach_info
     */
    public String getPayExtra() {
        // Returns the same field as getAttachInfo.
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getBuyDetail() {
        return buyDetail;
    }

    public void setBuyDetail(String buyDetail) {
        this.buyDetail = buyDetail;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 直接支付标识："1"支付宝，"2"微信
     */
    public String getDirectType() {
        return directType;
    }

    public void setDirectType(String directType) {
        this.directType = directType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPsw() {
        return cardPsw;
    }

    public void setCardPsw(String cardPsw) {
        this.cardPsw = cardPsw;
    }

    /**
     * 充值卡类型，即充值卡的支付方式编码
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * 充值卡面值
     */
    public String getCardValue() {
        return cardValue;
    }

    public void setCardValue(String cardValue) {
        this.cardValue = cardValue;
    }

    public void setAlipaySign(String alipaySign) {
        this.alipaySign = alipaySign;
    }

    public boolean isQuickPayChecked() {
        return quickPayChecked;
    }

    public void setQuickPayChecked(boolean quickPayChecked) {
        this.quickPayChecked = quickPayChecked;
    }

    /**
     * 当前绑定银行卡的bindId
     */
    public String getBindId() {
        // Reads the first card in the shared BankCardInfo list; with no bound card it returns
        // null.
        return BankCardInfo.cardList.isEmpty() ? null : BankCardInfo.cardList.get(0).getBindId();
    }

    // 以下优惠数据由DiscountCalc按本单金额和实际支付方式选出

    /**
     * 本单优惠总额
     */
    public double getDiscountAmount() {
        // Parses the string DiscountCalc returns, so a non-numeric result throws
        // NumberFormatException.
        return Double.parseDouble(DiscountCalc.calcDiscount(amount, getPayMethod()));
    }

    public String getPrivilegeId() {
        // Type 0 is the reduction; the result is null when DiscountCalc chose none.
        Privilege p = chosen(0);
        return p == null ? null : p.getId();
    }

    public String getPrivilegeAmount() {
        Privilege p = chosen(0);
        // Uses String.valueOf on a double, so an amount of 5 comes back as "5.0".
        return p == null ? null : String.valueOf(p.getAmount());
    }

    public String getCouponId() {
        Privilege v = chosen(1);
        return v == null ? null : v.getId();
    }

    /**
     * 选用的代金券，JSON字符串，没有为null
     */
    public String getVoucherInfo() {
        Privilege v = chosen(1);
        if (v == null) {
            return null;
        }
        try {
            // Builds an object with the voucher's id and its amount as a number; a JSONException
            // yields null.
            return new JSONObject().put("id", v.getId()).put("value", v.getAmount()).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public double getVoucherAmount() {
        Privilege v = chosen(1);
        // Zero when no voucher was chosen, so callers can subtract it without a null check.
        return v == null ? 0 : v.getAmount();
    }

    private Privilege chosen(int type) {
        // Each call recomputes the choice from the current amount and getPayMethod and returns the
        // first privilege of the requested type; any later ones of the same type are ignored.
        for (Privilege p : DiscountCalc.choose(amount, getPayMethod())) {
            if (p.getType() == type) {
                return p;
            }
        }
        return null;
    }

    /**
     * 转为支付插件的请求数据
     */
    public static JSONObject toRequestData(PayParam param) {
        // Reads fields directly, so pay_type uses getPayMethod while the other values are raw;
        // tradeId is read only here.
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", param.orderId);
            json.put("trade_id", param.tradeId);
            json.put("game_id", param.gameId);
            json.put("order_amt", param.amount);
            json.put("product_name", param.productName);
            json.put("pay_type", param.getPayMethod());
            json.put("app_name", param.appName);
            json.put("channel", param.channel);
            // org.json removes a key that is put with null, so unset fields are absent from the
            // result rather than null.
            json.put("alipay_sign", param.alipaySign);
        } catch (JSONException e) {
            // 键均非空，不会发生
        }
        return json;
    }
}
