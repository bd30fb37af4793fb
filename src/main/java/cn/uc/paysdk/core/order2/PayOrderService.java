/*
 * Adapts the generic order flow to one pay type. placeOrder diverts recharge cards to their
 * helper, and fetchResponse picks the request that reaches the server. onResult turns the server's
 * PayResult into an order id on the shared payParam plus exactly one dispatched object. The order
 * id is stored on payParam before dispatch, so listeners can read it there.
 */
package cn.uc.paysdk.core.order2;

import android.text.TextUtils;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.order.RechargeCardPayHelper;
import cn.uc.paysdk.core.order.UpayDirectRequest;
import cn.uc.paysdk.core.order.model.OrderResult;
import cn.uc.paysdk.framework.face.model.PayResult;
import cn.uc.paysdk.core.track.order.OrderTracker;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.util.DateUtils;
import cn.uc.paysdk.security.ipc.SecurityClient;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按支付方式下单：U点走直付接口，充值卡走充值卡下单，其余走通用下单。
 * 下单成功后记录订单，微信插件支付把订单交给插件，再把{@link OrderResult}分发给监听者（验证码页、网页或查询）。
 */
public class PayOrderService extends OrderService {
  /**
   * Pay type code this instance serves; PayServiceLocator keeps one instance per code.
   */
  private final String payType;

  public PayOrderService(String name, String payType) {
    super(name);
    this.payType = payType;
  }

  /**
   * 充值卡由{@link RechargeCardPayHelper}下单（它报告失败），其余走通用下单
   */
  @Override
  protected void placeOrder() throws Exception {
    // An unknown code yields a null category and therefore takes the generic path.
    if (PayType.Category.CARD != categoryOf(payType)) {
      super.placeOrder();
      return;
    }
    OrderResult result = RechargeCardPayHelper.createOrder(payParam);
    // A null order from the helper still produces a dispatch, as ErrorResult code 1.
    dispatch(result != null ? result : new ErrorResult(1, "下单失败"));
  }

  @Override
  protected String fetchResponse() throws Exception {
    // U point code 102 uses its own direct request, without the pay_type and card_no added below.
    if (PayType.UPOINTER_PAY_102.getCode().equals(payType)) {
      return new UpayDirectRequest(payParam).execute(payParam.getGameId(), null);
    }
    JSONObject params = buildOrderParams(payParam);
    params.put("pay_type", payType);
    // card_no is sent only when the card number is non-empty.
    if (!TextUtils.isEmpty(payParam.getCardNo())) {
      params.put("card_no", payParam.getCardNo());
    }
    return ServiceClientHolder.getClient().request(getName(), params);
  }

  @Override
  protected void onResult(PayResult result) throws JSONException {
    // 11 网页支付（消息为支付页地址，数据为建好的交易）、8和9 快捷支付结果未定：原码交给OrderServiceCallback
    if (result.getStatus() == 11 || result.getStatus() == 8 || result.getStatus() == 9) {
      // For these statuses the trade id is stored only when data is present. Without data, the
      // order id on payParam stays unchanged.
      if (result.getData() != null) {
        payParam.setOrderId(OrderResult.parse(result.getData()).getTradeId());
      }
      // The status itself becomes the result code, so listeners see 11, 8 or 9 unchanged.
      dispatch(new ErrorResult(result.getStatus(), result.getMessage()));
      return;
    }
    if (result.getStatus() != 0) {
      handleError(result.getStatus(), result.getMessage());
      return;
    }
    OrderResult order = OrderResult.parse(result.getData());
    payParam.setOrderId(order.getTradeId());
    OrderPageHelper.showOrderResult(payParam, true, order.getTradeId(), "", 0, "");
    // Records the trade with a 14-digit local timestamp in yyyyMMddHHmmss form. A missing attach
    // info is stored as an empty string.
    OrderTracker.record(order.getTradeId(), payParam.getGameId(), DateUtils.format(new Date(), "yyyyMMddHHmmss"),
        TextUtils.isEmpty(payParam.getAttachInfo()) ? "" : payParam.getAttachInfo());
    // A WeChat-category order without a pay URL is passed to SecurityClient with the full
    // payParam. One that carries a URL skips this and is only dispatched.
    if (PayType.Category.WECHAT == categoryOf(payType) && TextUtils.isEmpty(order.getUrl())) {
      SecurityClient.INSTANCE.sendRequest(SdkState.context, payParam);
    }
    dispatch(order);
  }

  private static PayType.Category categoryOf(String code) {
    PayType type = PayType.fromCode(code);
    return type == null ? null : type.getCategory();
  }
}
