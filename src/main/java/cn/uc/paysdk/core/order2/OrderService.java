/*
 * Abstract order flow that publishes its outcome as events to registered listeners. requestOrder
 * sets sRunning, loads the game's PayParam into the payParam field and, on a ThreadManager worker,
 * runs placeOrder. placeOrder calls the subclass's fetchResponse, turns the text into a PayResult
 * through parseResponse and hands it to the subclass's onResult; any exception there becomes an
 * ErrorResult with code 10. queryTrade wraps a trade ID with a callback, puts it on
 * OrderQueryQueue and dispatches a Result once the query answers. The static verify and
 * buildOrderParams helpers check response signatures and build the order request JSON.
 */
package cn.uc.paysdk.core.order2;

import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.commons.FlowTrace;
import cn.uc.paysdk.core.constant.ErrorCodeMapper;
import cn.uc.paysdk.framework.face.model.PayResult;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.query.QueryResult;
import cn.uc.paysdk.core.queue.order.OrderQueryQueue;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.security.RsaUtil;
import cn.uc.paysdk.framework.common.security.SecurityUtil;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.framework.common.event.SimpleEventSource;
import cn.uc.paysdk.framework.common.http2.ParamSigner;
import cn.uc.paysdk.framework.common.http2.SecureModes;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.upgrade.util.ResultCallback;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供创建订单服务，发起订单查询服务。主要功能：
 * <ul>
 * <li>创建订单</li>
 * <li>发起轮询查询</li>
 * </ul>
 * 作为EventSource，将服务执行情况发布给已注册的监听者。
 */
public abstract class OrderService extends SimpleEventSource {
  private static final String TAG = "OrderService";
  public static final String DEFAULT_VALUE = "";
  public static final String RSA_MODE = "RSA";
  public static final String EMPTY_VALUE = "";
  public static final String PRIVILEGE_ID = "privilege_id";
  public static final String PRIVILEGE_AMOUNT = "privilege_amount";
  /**
   * Filled by requestOrder on each call, or by queryTrade when still null, from PayParamHolder for
   * SdkState.gameId; handleError expects it already set by one of those calls.
   */
  protected PayParam payParam;
  //指示当前是否正在执行
  public static boolean sRunning = false;


  /**
   * 构造方法
   */
  public OrderService(String trackId) {
    super(trackId);

  }

  /**
   * 解析订单请求返回数据
   *
   * @return 根据结果构建的{@link PayResult}实例
   * @throws org.json.JSONException json解析失败
   * @throws cn.uc.paysdk.face.commons.SDKError 
   */
  protected PayResult parseResponse(String responseData) throws JSONException, SDKError {
    // getString throws JSONException when status is missing, so such a body fails the whole
    // placeOrder call and reaches requestOrder's catch as code 10.
    JSONObject responseObj = new JSONObject(responseData);
    PayResult result;
    String status = responseObj.getString("status");
    if (status == null || !status.equalsIgnoreCase("")) {
      // On the error path the server's error_code is mapped to a result code by ErrorCodeMapper,
      // and error_msg becomes the result message.
      String errorCode = responseObj.optString("error_code");
      int code = ErrorCodeMapper.toResultCode(errorCode);
      String msg = responseObj.optString("error_msg");
      Logs.e(TAG, 6002, "errorCode:" + errorCode + ";msg:" + msg, SdkState.gameId);
      result = new PayResult(code, msg, responseObj.optString("", null));
    } else {
      //验签
      String secureMode = responseObj.getString("secure_mode");
      // data is read only on the success path: a missing key throws, while a present but empty
      // value yields result code 4.
      String data = responseObj.getString("");
      if (TextUtils.isEmpty(data)) {
        Logs.e(TAG, 6003, "response body is empty!", true, SdkState.gameId);
        result = new PayResult(4, "response is empty", null);
      } else {
        // The signature covers status, secure_mode and data together, so a change to any of them
        // makes verify return false and yields code 6.
        boolean verifyResult = verify(status, secureMode, data, responseObj.getString("sign"));

        if (!verifyResult) {
          Logs.e(TAG, 6004, "failed to verify response!", true, SdkState.gameId);
          result = new PayResult(6, "invalid data", null);
        } else {
          // Only a verified, non-empty payload reaches code 0, with the raw data string as the
          // result body for onResult to use.
          result = new PayResult(0, "", data);
        }
      }
    }

    return result;
  }

  /**
   * 校验返回数据的签名：状态、安全模式和数据按签名规则拼接后验签
   */
  public static boolean verify(String status, String secureMode, String data, String sign) {
    // Starts false, so a secure_mode that matches no branch makes the check fail rather than pass.
    boolean verifyResult = false;
    Map<String, String> params = new HashMap<String, String>();
    params.put("status", status);
    params.put("secure_mode", secureMode);
    params.put("", data);
    // ParamSigner.buildSignSource joins the three entries into one source string; the signature in
    // sign must be over that same string.
    String source = ParamSigner.buildSignSource(params);
    // RSA mode checks the signature against SdkState.secondKey.
    if (SecureModes.RSA.equalsIgnoreCase(secureMode)) {
      verifyResult = RsaUtil.verify(source, sign, SdkState.secondKey);
    } else if ("".equalsIgnoreCase(secureMode)) {
      // The MD5 branch appends SdkState.md5Key to the source, hashes the result and compares it
      // case-insensitively with sign.
      String signatureBySdk = SecurityUtil.md5(source + SdkState.md5Key);
      verifyResult = signatureBySdk.equalsIgnoreCase(sign);
    } else if ("".equalsIgnoreCase(secureMode)) {
      verifyResult = RsaUtil.verify(source, sign, SdkState.secondKey);
    }
    return verifyResult;
  }

  /**
   * 根据PayParam实例构建用于创建订单的参数。
   *
   * @return 创建订单参数实例。
   * @throws org.json.JSONException json出错
   */
  public static JSONObject buildOrderParams(PayParam payParam) throws JSONException {
    // order_id, notify_url and attach_info are sent only when non-empty, while user_id, the
    // product name, order_amt and buy_detail are put on every call.
    JSONObject data = new JSONObject();
    if (!TextUtils.isEmpty(payParam.getOrderId())) {
      data.put("order_id", payParam.getOrderId());
    }
    data.put("user_id", SdkState.userId);
    data.put("", payParam.getProductName());
    data.put("order_amt", payParam.getAmount());
    if (!TextUtils.isEmpty(payParam.getNotifyUrl())) {
      data.put("notify_url", payParam.getNotifyUrl());
    }

    if (!TextUtils.isEmpty(payParam.getAttachInfo())) {
      data.put("attach_info", payParam.getAttachInfo());
    }

    // A missing or empty scene defaults to "1".
    if (!TextUtils.isEmpty(payParam.getScene())) {
      data.put("scene", payParam.getScene());
    } else {
      data.put("scene", "1");
    }

    data.put("buy_detail", payParam.getBuyDetail());
    //优惠券信息
    addPreferentialParams(data, payParam);
    // Records this step and flushes the collected trace before the data is returned.
    FlowTrace.pushReduceStep("构建下单参数");
    FlowTrace.flushReduceTrace();
    return data;
  }

  /**
   * 向订单数据中添加优惠数据
   */
  private static void addPreferentialParams(JSONObject data, PayParam param) throws JSONException {
    //通用优惠券:	优惠券ID+优惠金额
    if (!TextUtils.isEmpty(param.getPrivilegeId()) && !TextUtils.isEmpty(param.getPrivilegeAmount())) {
      // A general coupon needs both ID and amount as non-empty strings; it takes precedence, so
      // voucher fields are not sent when it is present.
      data.put("privilege_id", param.getPrivilegeId());
      data.put("privilege_amount", param.getPrivilegeAmount());
    } else if (param.getVoucherInfo() != null && param.getVoucherAmount() > 0) { //UC优惠券
      // voucherInfo is parsed as JSON and serialised again, so malformed text throws JSONException
      // out of buildOrderParams.
      data.put("voucher_info", new JSONObject(param.getVoucherInfo()).toString());
      data.put("voucher_amount", param.getVoucherAmount());
      //参数通道埋点
      Logger.info("TAG_FOR_PREFERENTIAL", "", "voucher=" + new JSONObject(param.getVoucherInfo()).toString());
    }
  }

  /**
   * 在后台线程请求订单并解析结果。
   */
  public void requestOrder() {
    // sRunning is set before the background work starts so OrderServiceCallback accepts results
    // from this run; nothing in this method clears it.
    sRunning = true;
    // payParam is refreshed on the caller's thread before placeOrder reads it on the worker.
    payParam = PayParamHolder.get(SdkState.gameId);
    ThreadManager.execute(new Runnable() {

      @Override
      public void run() {
        try {
          placeOrder();
        } catch (Exception e) {
          // Any exception from fetching, parsing or onResult collapses to one ErrorResult with
          // code 10 and an empty message.
          dispatch(new ErrorResult(10, ""));
        }
      }
    });

  }


  /**
   * 在后台线程下单：取返回数据、解析并处理
   */
  protected void placeOrder() throws Exception {
    // Order matters: fetchResponse supplies the raw text, parseResponse checks status and
    // signature, and only then does onResult receive the PayResult.
    String response = fetchResponse();
    PayResult result = parseResponse(response);
    onResult(result);
  }

  /**
   * Returns the raw JSON text of the order reply; it runs on the worker thread, and anything it
   * throws becomes error code 10.
   */
  protected abstract String fetchResponse() throws Exception;

  /**
   * Receives the parsed PayResult on the worker thread; a JSONException thrown here also becomes
   * code 10.
   */
  protected abstract void onResult(PayResult result) throws JSONException;

  /**
   * 交易状态查询
   *
   * @param tradeId 交易ID号
   */
  public void queryTrade(String tradeId, boolean isCancel) {
    // Loads payParam when still null, so a query also works on an instance where requestOrder was
    // not called.
    if (payParam == null) {
      payParam = PayParamHolder.get(SdkState.gameId);
    }
    Logger.succeed("pay.dopay", payParam.getGameId());
    try {
      //将交易ID加入查询列表
      HashMap<String, JSONObject> queryData = new HashMap<String, JSONObject>();
      JSONObject orderJson = new JSONObject();
      // Each queued entry is a JSON object holding the isQuery flag and the callback, keyed by the
      // trade ID, so one call queues one trade.
      orderJson.put("isQuery", false);
      orderJson.put("callback",
          new ResultCallback<QueryResult>() {

            @Override
            public void onResult(QueryResult result) {
              // A successful QueryResult maps to result code 0 and anything else to 1;
              // OrderServiceCallback treats 0 as success.
              int resultCode = result.isSuccess() ? 0
                          : 1;
              Logs.d("PaySequence", "OrderService查询完成resultCode=" + resultCode);
              //json包装变成bundle的结果
              Bundle bundleOrder = new Bundle();
              bundleOrder.putString("error_code", result.getErrorCode());
              bundleOrder.putString("error_msg", result.getErrorMsg());
              //分发查询结果
              dispatch(new Result(resultCode, result.getErrorMsg()));
            }
          });
      // The map is then handed to OrderQueryQueue together with the game ID and the isCancel flag.
      queryData.put(tradeId, orderJson);
      //开启查询，排队
      OrderQueryQueue.enqueue(queryData, payParam.getGameId(), isCancel);
    } catch (Exception e) {
      // Failures while building or enqueueing are logged, reported as a query.order.proc failure
      // and dispatched as ErrorResult 6008.
      Logs.e(TAG, 6008, "tradeId:"
          + tradeId + " add to queue exception:" + e, payParam.getGameId());
      Logger.failWithReason("query.order.proc", e + "", payParam.getGameId());
      dispatch(new ErrorResult(6008, "订单查询出错"));
    }
  }

  /**
   * 处理过程中的错误：调用交易结果页面展示异常，并且上报
   *
   * @param errCode 错误码
   * @param errMsg  错误提示
   */
  protected void handleError(int errCode, String errMsg) {
    // The result page is shown first, then the error is logged and reported.
    OrderPageHelper.showOrderResult(payParam, false, "",
            "", errCode, errMsg);
    Logs.e(TAG, 6047, "" + payParam.getOrderId() + "&errCode=" + errCode + "&errMsg=" + errMsg, payParam.getGameId());
    // Code 3 is reported through reportResult with that code; every other code goes through
    // reportFailure with the product name.
    if (errCode == 3) {
      PayReporter.reportResult(payParam.getGameId(), 3, "");
    } else {
      PayReporter.reportFailure(payParam.getGameId(), SdkState.context, null,
              payParam.getProductName());
    }
    // Listeners receive ErrorResult code 1 whatever errCode was, with errMsg kept as the message.
    dispatch(new ErrorResult(1, errMsg));
  }
}
