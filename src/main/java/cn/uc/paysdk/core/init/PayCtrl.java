/*
 * Takes a payment request Bundle from the host, checks it, copies its fields into the shared
 * SdkState, and then either rejects it, launches payment at once, or launches it after a
 * background session check. startPay wraps the caller's listener so that each result is logged and
 * filtered before the host sees it. fillGameId has to run before validateData and prepareParams.
 * prepareParams keeps the request in the static pendingData, which launchPay, onResume, getPayCode
 * and onRetry reuse later. launchPay builds a PayParam and prepares the pay methods, then hands
 * off to PayAvailability or opens the pay screen through reportOpenPay.
 */
package cn.uc.paysdk.core.init;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.core.commons.EventLogger;
import cn.uc.paysdk.core.commons.FlowTrace;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.notify.config.NotifyPolicy;
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.SessionService;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.info.AccountInfo.RealNameInfo;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.utils.ShellUtils;
import cn.uc.paysdk.core.utils.ValidationUtils;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.OpRecord;
import cn.uc.paysdk.framework.common.util.VersionUtil;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.config.DebugConfig;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.threading.ThreadManager;

import java.util.ArrayList;

public class PayCtrl {

	/**
     * 支付结果回调
     */
    public interface ResultCallback {
        String KEY_ERROR_MSG = "error_msg";
        String KEY_ERROR_CODE = "error_code";
        void onResult(int code, Bundle bundle);
    }
    
    public volatile static boolean payEnabled = true;
    /**
     * Written here only by onResume, which clears it; volatile so that writes from one thread are
     * seen by others.
     */
    public volatile static boolean inProgress= false;
    private static final String TAG = "PayCtrl";
    
    /**
     * Lazy holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PayCtrl INSTANCE = new PayCtrl();
    }

    public static final PayCtrl getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * Last request Bundle stored by prepareParams; it stays null until a non-null request gets
     * past validation.
     */
    private static Bundle pendingData = null;
    private PayCtrl() {
    }
    
	/**
	 * Pushes and flushes the "openPay" trace step before ShellUtils launches the pay activity.
	 */
	private void reportOpenPay() {
		FlowTrace.pushAuthStep("openPay");
		FlowTrace.flushAuthTrace();
		ShellUtils.launchActivity(0, null, true);
	}
	/**
	 * 发起支付
	 * @param activity
	 * @param data
	 * @param shellListener 支付结果回调
	 */
	public void startPay(final Activity activity, final Bundle data, final SDKCallbackListener shellListener) {
		// Code 2 is always forwarded without an EventLogger report. Every other result is reported
		// and then forwarded only when NotifyPolicy says the current SdkState.gameId needs it;
		// prepareParams sets that to the request's game id.
		final SDKCallbackListener listener = new SDKCallbackListener() {

			@Override
			public void onSuccessful(int code, Response response) {
				Logger.info(TAG,"CPCallback", "onSuccessful:" + code);
				boolean needNotify = NotifyPolicy.isNotifyNeeded(SdkState.gameId);
				switch (code) {
				case 2:
					if(shellListener!=null) shellListener.onSuccessful(code, response);
					break;
				case 4111:
					EventLogger.report(NotifyPolicy.getChannelCode(SdkState.gameId));
					// Code 4111 also needs compareVersion of SdkState.sdkVersion against "5.2.0"
					// to be positive.
					if(needNotify&&VersionUtil.compareVersion(SdkState.sdkVersion, "5.2.0")>0&&shellListener!=null) shellListener.onSuccessful(code, response);
					break;
				default:
					EventLogger.report(response, NotifyPolicy.getChannelCode(SdkState.gameId));
					if(needNotify&&shellListener!=null) shellListener.onSuccessful(code, response);
					break;
				}
			}

			@Override
			public void onErrorResponse(SDKError sdkError) {
				Logger.info(TAG, "CPCallback", "onErrorResponse");
				// A null error is dropped, with no report and no forward.
				if(sdkError!=null){
					boolean needNotify = NotifyPolicy.isNotifyNeeded(SdkState.gameId);
					int errorCode = sdkError.getCode();
					switch (errorCode) {
					case 4112:
						EventLogger.report(errorCode, sdkError.getMessage());
						if(needNotify&&VersionUtil.compareVersion(SdkState.sdkVersion, "5.2.0")>0&&shellListener!=null) shellListener.onErrorResponse(sdkError);
						break;
					default:
						EventLogger.report(sdkError);
						if(needNotify&&shellListener!=null) shellListener.onErrorResponse(sdkError);
						break;
					}
				}
			}
		};
		// Clears the logger and traces so that each attempt starts fresh, and records the start
		// time.
		EventLogger.reset();
		FlowTrace.clearTraces();
		OrderPageHelper.trace("StartPay");
		OrderPageHelper.startTime = System.currentTimeMillis();
		// This must run before validation and preparation, so an empty game_id falls back to the
		// current SdkState.gameId.
		fillGameId(data);
		// Validation errors go through the wrapper, so they are reported and filtered like any
		// other error.
		SDKError error = validateData(data);
		if(error!=null) listener.onErrorResponse(error);
		else{
			prepareParams(activity, data, listener);
			final String gameId = data.getString("game_id");
			// Below STEP_2 the request is rejected with 4095. From STEP_2 up to below STEP_4 the
			// session is checked first. At STEP_4 or above it launches directly.
			int initStep = GameStore.getStep(gameId);
			Logs.d(TAG,"payStep="+initStep);
			if(initStep<GameStore.STEP_2){
				Logger.failWithReason("pay.start", "pay.init_not_success", "");
				Logs.w(TAG,"尚未完成初始化，不能调用支付功能:gameId="+gameId);
				listener.onErrorResponse(new SDKError("Has not been initialized", 4095));
			}else if(initStep<GameStore.STEP_4){
				// Runs off the caller's thread. Status 1 promotes the game to STEP_4 and launches.
				// Status 3 reports an error only when biz_id is "AP" in any case. Any other status
				// gives the listener no callback, and exceptions become -256.
				ThreadManager.execute(new Runnable() {
					
					@Override
					public void run() {
						SessionService sessionService;
						try {
							sessionService = (SessionService) PayServiceLocator.getService(PayServiceLocator.SESSION_SERVICE);
							int authStatus = sessionService.queryStatus();
							if (1 == authStatus) {
								Logger.info("AuthService", "授权", "授权成功");
								GameStore.setStep(gameId, GameStore.STEP_4);
								// Sets the target to "OTHER" only when GameStore is not running,
								// which rules out launchPay's direct "SELF" path.
								if(!GameStore.running){
									GameStore.currentTarget ="OTHER";
								}
								launchPay(data);
							}else if (3 == authStatus) {
								String bizId = data.getString("biz_id");
								if("AP".equalsIgnoreCase(bizId)){
									listener.onErrorResponse(new SDKError("sid校验不通过,请重新登录", 3));
								}
							}
						} catch (Exception e) {
							listener.onErrorResponse(new SDKError("SDK 内部逻辑错误", -256));
							e.printStackTrace();
						}
					}
				});
			}else{
				launchPay(data);
			}
		}
	}
	
	/**
	 * 初始化支付数据
	 * @param activity
	 * @param data
	 * @param listener
	 */
	private void prepareParams(Activity activity, Bundle data, SDKCallbackListener listener) {
			if(data!=null){
				// Restores a backed-up session once, since the flag is cleared, and clears the
				// current Alipay sign info.
				boolean needRestore = SdkState.sessionBackedUp;
				if(needRestore){
					if (DebugConfig.isTagEnabled(DebugConfig.TAG_THIRD_PAY)) {
						Log.i(DebugConfig.TAG_THIRD_PAY, "还原登录态,ucid = " + SdkState.ucid);
					}
					SdkState.restoreSession();
					SdkState.sessionBackedUp = false;
					AlipaySignInfo asi = AlipaySignInfo.getCurrent();
					if(asi!=null){
						asi.clear();
					}
				}
				//类变量初始化
				String payGameId = data.getString("game_id");
				// After fillGameId this is the request's game_id, or the earlier SdkState.gameId
				// if the request had none.
				SdkState.gameId = payGameId;
				UCCallbackListenersSets.setPayListener(payGameId, listener);
				// Only a value of 1 means true; a missing key falls back to 0.
				SdkState.feeType = data.getInt("fee_type", 0) == 1;
				OrderService.sRunning = false;
				// Session fields are replaced only when the request gives non-empty values, so
				// blank keys keep the earlier ones.
				if (!TextUtils.isEmpty(data.getString("session_id"))) {
					SdkState.sessionId = data.getString("session_id");
				}
				if (!TextUtils.isEmpty(data.getString("service_ticket"))) {
					SdkState.serviceTicket = data.getString("service_ticket");
				}
				SdkState.activity = activity;
				if (!TextUtils.isEmpty(data.getString("user_id"))) {
					SdkState.userId = data.getString("user_id");
				}
				// ucid is taken from the request only on the restore path.
				if(needRestore){
					if (!TextUtils.isEmpty(data.getString("ucid"))) {
						SdkState.ucid = data.getString("ucid");
					}
				}
				OpRecord.DEBUG = true;
				// Holds the same Bundle object, not a copy.
				pendingData = data;
			}
	}
	/**
	 * 补全游戏id
	 * @param bundle
	 */
	private void fillGameId(Bundle bundle){
		// Changes the caller's bundle in place, filling a missing or empty game_id from
		// SdkState.gameId.
		if(bundle!=null){
			String payGameId = bundle.getString("game_id");
			if(TextUtils.isEmpty(payGameId)) 
				bundle.putString("game_id", SdkState.gameId);
		}
	}
	/**
	 * 单参数验证
	 * @param data
	 * @return
	 */
	private SDKError validateData(Bundle data){
		// Only a bad order_amount produces an error (-3). A game_id that differs from
		// SdkState.gameId, ignoring case, is only logged. A null data returns null.
		SDKError error = null;
		if(data!=null){
			String amount = data.getString("order_amount");
			String gameid = data.getString("game_id");
			if (!ValidationUtils.isValidAmount(amount)) {
				error = new SDKError("订单价格格式不对:order_amount="+amount, -3);
			}
			if(gameid!=null&&!gameid.equalsIgnoreCase(SdkState.gameId)){
				Logger.failWithReason("pay.gameid", "CommonVars.GAME_ID="+SdkState.gameId+";payGameId="+gameid, SdkState.gameId);
			}
		}
		return error;
	}
	private PayParam buildParam(Bundle data){
		String appName = data.getString("app_name");
		String orderId = data.getString("cp_order_id");
		String orderAmount = data.getString("order_amount");
		String productName = data.getString("product_name");
		String paytype = data.getString("pay_type");
		String attachInfo = data.getString("attach_info");
		String notifyUrl = data.getString("notify_url");
		String payGameId = data.getString("game_id");
		String scene = data.getString("scene");
		String buyDetail = data.getString("buy_detail");
		String directType = data.getString("direct_type");
		// A missing buy_detail becomes "", while other missing keys stay null. The channel comes
		// from SdkState, not from the request.
		if(buyDetail==null) buyDetail = "";
		// 日志中不输出会话凭证
		Bundle logData = new Bundle(data);
		logData.remove("session_id");
		logData.remove("service_ticket");
		Logs.a("PayCtrl", "appinfo", logData+"");
		PayParam param = new PayParam();
		param.setAppName(appName);
		param.setOrderId(orderId);
		param.setGameId(payGameId);
		param.setOrderAmount(orderAmount);
		param.setProductName(productName);
		param.setPayType(paytype);
		param.setAttachInfo(attachInfo);
		param.setNotifyUrl(notifyUrl);
		param.setScene(scene);
		param.setBuyDetail(buyDetail);
		param.setChannel(SdkState.channelId);
		param.setDirectType(directType);
		return param;
	}
	/**
	 * 启动支付
	 * @param data
	 */
	private void launchPay(Bundle data){
		if(data!=null){
			PayParam param = buildParam(data);
			String gameid = param.getGameId();
			PayParamHolder.set(param);
			FlowTrace.pushReduceStep("构建参数");
			// At STEP_4 or above the method service loads the methods. Otherwise an empty list is
			// put in if none exists, so PayAvailability.prepare and the size check below never see
			// null.
			if(GameStore.getStep(gameid)>=GameStore.STEP_4){
				PayServiceLocator.getPayMethodService().initPayMethods();
			} else {
				if (PayMethodStore.getMethods() == null) {
					PayMethodStore.setMethods(new ArrayList());
					Logger.info(TAG, "setMethods", "2");
				}
				PayAvailability.prepare(PayMethodStore.getMethods());
			}
			// The direct launch happens only when there is exactly one method, it is supported,
			// the target is "SELF", there is no real-name URL, canPay is false and the pay is not
			// blocked. Otherwise the pay activity opens.
			if(PayMethodStore.getMethods().size()==1 &&
					PayTypeChecker.isSupported(PayMethodStore.getMethods().get(0)) && 
					GameStore.currentTarget.equals("SELF")&&
					TextUtils.isEmpty(RealNameInfo.getRealNameUrl()) &&
					(!PayAvailability.canPay()) &&
					(!PayAvailability.isBlocked())){
				// Uses pendingData rather than the data argument.
				PayAvailability.launch(pendingData);
			} else {
				reportOpenPay();
			}
		}
	}
	public void onResume(){
		// Relaunches the stored request only for a "SELF" target with a non-empty appId, and
		// always clears inProgress.
		if(GameStore.currentTarget.equals("SELF")&&pendingData!=null&&SdkState.appId.length()>0){
			PayAvailability.relaunch(pendingData);
		}
		inProgress = false;
	}
	public String getPayCode(){
		// Returns "" when there is no stored request or it has no pay_code.
		String paycode = "";
		if(pendingData!=null){
			paycode = pendingData.getString("pay_code");
			if(paycode==null) paycode="";
		}
		Logs.d(TAG, "getPayCode = "+paycode);
		return paycode;
	}

	/**
	 * Reloads the pay methods, then relaunches with the last request if one exists.
	 */
	public void onRetry(){
		// Reloads the methods even when nothing is stored, then reruns launchPay with the last
		// request.
		PayServiceLocator.getPayMethodService().initPayMethods();
		if(pendingData!=null){
			launchPay(pendingData);
		}
	}
}
