/*
 * Listener for an OrderService that turns its events into page changes in PageManager's container.
 * onStart routes an OrderResult to handleOrderResult, which by pop type opens an SMS verification
 * page, a web payment page, or a loading page followed by queryTrade. A plain Result and onError
 * both go to handleResult, which opens a hint, web, failure or success page by code. Both handlers
 * act only when the container has a top page and use its Context. On the failure and success pages
 * it removes itself from the service's listeners.
 */
package cn.uc.paysdk.core.order2;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.order.model.OrderResult;
import cn.uc.paysdk.core.cashier.ui.container.FullScreenHost;
import cn.uc.paysdk.core.cashier.pages.AppPayResultView;
import cn.uc.paysdk.core.cashier.pages.WebPayView;
import cn.uc.paysdk.core.cashier.pages.LoadingPage;
import cn.uc.paysdk.core.cashier.pages.PayFailPage;
import cn.uc.paysdk.core.cashier.pages.PayResultHintPage;
import cn.uc.paysdk.core.cashier.pages.PaySuccessPage;
import cn.uc.paysdk.core.cashier.pages.PopPayValidateView;
import cn.uc.paysdk.core.cashier.pages.PopPayWebPage;
import cn.uc.paysdk.core.cashier.pages.PopPayWebView;
import cn.uc.paysdk.core.cashier.pages.VerifyCodePage;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 处理订单服务结果的回调
 */
public class OrderServiceCallback extends EventHandler {

  public static final String PRODUCT_NAME = "product_name";
  public static final String AMOUNT = "amount";

  public static final String ALLOW_GET = "allow_get";
  private static final String TAG = "OrderServiceCallback";
  /**
   * Used to start trade queries and to detach this listener once a final result page opens.
   */
  private OrderService service;

  public OrderServiceCallback(OrderService service) {
    this.service = service;
  }

  @Override
  public void onStart(Parcelable data) {
    // Anything that is not an OrderResult is cast to Result, so another Parcelable type throws
    // ClassCastException here.
    if (data instanceof OrderResult) {
      handleOrderResult((OrderResult) data);
    } else {
      Result result = (Result) data;
      handleResult(result.getCode(), result.getMessage());
    }
  }

  private void handleOrderResult(OrderResult result) {
    //如果已经不在订单界面，直接抛弃
    if (!OrderService.sRunning) {
      return;
    }
    View topPage = (View) PageManager.getInstance().getContainer().getTopPage();
    if (topPage != null) {
      PayParam param = PayParamHolder.get(SdkState.gameId);
      // A missing pop type counts as NONE, so such an OrderResult takes the query path; an unknown
      // non-empty value opens nothing.
      String popType = TextUtils.isEmpty(result.getPopType()) ? "NONE" : result.getPopType();
      //弹出验证码
      if ("SMS".equalsIgnoreCase(popType)) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(ALLOW_GET, result.isAllowGet());
        Class clss = PopPayValidateView.class;
        boolean fullScreen = false;
        // FullScreenHost containers get VerifyCodePage in full-screen mode; other containers get
        // PopPayValidateView without it.
        if (PageManager.getInstance().getContainer() instanceof FullScreenHost) {
          fullScreen = true;
          clss = VerifyCodePage.class;
        }
        PageManager.getInstance().openRootPageFullScreen(topPage.getContext(), clss, bundle, fullScreen);
      } else if ("WEB".equalsIgnoreCase(popType)) { //弹出WEB链接页

        String url = result.getUrl();
        // An empty URL ends handling with no page change.
        if (TextUtils.isEmpty(url)) {
          return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_NAME, param.getProductName());
        bundle.putString(AMOUNT, param.getAmount() + "");
        bundle.putString("url", url);
        bundle.putString("pay_type", param.getPayMethod());

        // The web page opens full-screen in every container, unlike the SMS and code-11 pages,
        // which depend on the container type.
        PageManager.getInstance().openRootPageFullScreen(topPage.getContext(), PopPayWebView.class, bundle, true);
      } else if ("NONE".equalsIgnoreCase(popType)) { //交易建立查询结果页
        //显示Loading Page
        PageManager.getInstance().openRootPage(topPage.getContext(), LoadingPage.class, null);
        //提交排队查询订单状态
        service.queryTrade(result.getTradeId(), false);
      }
    }

  }


  @Override
  public void onError(ErrorResult error) {
    handleResult(error.getCode(), error.getMessage());
  }

  private void handleResult(int code, String msg) {
    Logs.d(TAG, "==handleResult==" + code);
    View topPage = (View) PageManager.getInstance().getContainer().getTopPage();
    if (topPage != null) {
      PayParam payParam = PayParamHolder.get(SdkState.gameId);
      // For the ALIPAY_211 pay type, codes 8 and 9 show a neutral hint page and return early,
      // before any branch that removes this listener.
      if (payParam.getPayMethod().equals(PayType.ALIPAY_211.getCode()) && (code == 9 || code == 8)) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", "如支付成功，请稍后留意到账情况");
        PageManager.getInstance().openRootPage(topPage.getContext(), PayResultHintPage.class, bundle);
        return;
      }
      // Codes 0 and 3 both count as success; 11 carries the payment URL in msg; any other code is
      // a failure.
      if (code != 0 && code != 3) {
        if (code == 11) {
          Bundle bundle = new Bundle();
          bundle.putString(PRODUCT_NAME, payParam.getProductName());
          bundle.putString(AMOUNT, payParam.getAmount() + "");
          bundle.putString("url", msg);
          bundle.putString("pay_type", payParam.getPayMethod());
          Class clss = PopPayWebPage.class;
          boolean fullScreen = false;
          if (PageManager.getInstance().getContainer() instanceof FullScreenHost) {
            fullScreen = true;
            clss = WebPayView.class;
          }

          PageManager.getInstance().openRootPageFullScreen(topPage.getContext(), clss, bundle, fullScreen);
        } else {
          // Detaches this handler before the failure page opens; the code-11 branch above leaves
          // it attached.
          service.removeListener(this);

          Bundle bundle = new Bundle();
          bundle.putString("msg", msg);
          Class clss = PayFailPage.class;
          boolean fullScreen = false;
          // In a FullScreenHost, AppPayResultView is used with STATUS_FAILED and the message
          // repeated as error_msg.
          if (PageManager.getInstance().getContainer() instanceof FullScreenHost) {
            clss = AppPayResultView.class;
            bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_FAILED);
            bundle.putString("error_msg", msg);
            fullScreen = true;
          }

          PageManager.getInstance().openRootPageFullScreen(topPage.getContext(), clss, bundle, fullScreen);
        }
      } else {
        // Success also detaches this handler, then passes the product name, amount and message to
        // the result page.
        service.removeListener(this);

        Bundle bundle = new Bundle();
        bundle.putString(PRODUCT_NAME, payParam.getProductName());
        bundle.putString(AMOUNT, payParam.getAmount() + "");
        bundle.putString("msg", msg);
        Class clss = PaySuccessPage.class;
        boolean fullScreen = false;
        // In a FullScreenHost, AppPayResultView is used with STATUS_SUCCESS instead of
        // PaySuccessPage.
        if (PageManager.getInstance().getContainer() instanceof FullScreenHost) {
          clss = AppPayResultView.class;
          bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_SUCCESS);
          bundle.putString("error_msg", msg);
          fullScreen = true;
        }

        PageManager.getInstance().openRootPageFullScreen(topPage.getContext(), clss, bundle, fullScreen);

      }
    }
  }


}
