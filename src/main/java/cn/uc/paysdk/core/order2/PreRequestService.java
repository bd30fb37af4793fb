/*
 * Runs a pre-query for the current game's payment before an order is placed. startPreRequest
 * builds a process-type bit mask from the pay parameters and SDK state, clears the shared static
 * caches, and sends the request on a worker thread while a 15-second timer runs alongside it.
 * Whichever of the timer or the worker first moves state out of PENDING, under this object's lock
 * and only for the latest run, gets to dispatch; the other is ignored. A successful response is
 * split by parseResponse into static stores for ads, reductions, vouchers, upay data, bank cards,
 * real-name and sign info. handleResult then reports statistics and dispatches an event to
 * listeners.
 */
package cn.uc.paysdk.core.order2;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.precheck.PreProcessInfo;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.auth.AlipayAuthChecker;
import cn.uc.paysdk.core.commons.FlowTrace;
import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.data.discount.ReduceBean;
import cn.uc.paysdk.core.data.discount.Voucher;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.info.AccountInfo;
import cn.uc.paysdk.core.info.AdInfo;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.framework.common.event.SimpleEventSource;
import cn.uc.paysdk.framework.common.util.PackageUtil;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.framework.log.report.StatReporter;
import cn.uc.paysdk.lib.config.DebugConfig;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.threading.ThreadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预查询
 */
public class PreRequestService extends SimpleEventSource {

	private static final String TAG = "PreRequestService";
	/**
	 * Set by reportStart and read by reportResult to work out the elapsed milliseconds.
	 */
	private long startTime;
	/**
	 * One of the STATE_ values. The timer and the worker change it under this object's lock, so
	 * only one of them ends a pending run.
	 */
	private int state = STATE_PENDING;
	// Counts the runs, so that a run's timer and request act only while it is the latest one.
	private volatile int runs;

	private static final int STATE_PENDING = 0;
	private static final int STATE_FINISHED = 1;
	private static final int STATE_TIMED_OUT = 2;

	public static final String UPAY_INFO_KEY = "upay_info";
	
	public static final String BANKCARD_INFO_KEY = "bankcard_info";

	/**
	 * Status codes passed to handleResult: OK, biz_error and exp all end in a success event,
	 * timeout ends in an error event, and not_req ends in no event.
	 */
	private static final String STATUS_OK = "OK";

	private static final String STATUS_EXCEPTION = "exp";

	private static final String STATUS_BIZ_ERROR = "biz_error";

	private static final String STATUS_TIMEOUT = "timeout";

	private static final String STATUS_NOT_REQUIRED = "not_req";

	public PreRequestService(String name) {
		super(name);
	}

	/**
	 * Serialises the request fields into JSON and sends them synchronously through the shared
	 * client under this service's name, returning the raw response string.
	 */
	public synchronized String buildRequest(int processType, String scene, String buyDetail,String payAmount) throws Exception {
		Logs.d(TAG, "request start");
		FlowTrace.pushReduceStep("预查询");
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("scene", scene);
		jsonObj.put("buy_detail", buyDetail);
		jsonObj.put("order_amt", payAmount);
		jsonObj.put("process_type", processType);
		// 请求实名信息时附带支付宝安装及授权支持情况
		if ((processType & 0x10) > 0) {
			boolean isInstallAliPay = PackageUtil.isInstalled(SdkState.context, "com.eg.android.AlipayGphone");
			boolean isAlipayAuthSupported = AlipayAuthChecker.isSupported();
			jsonObj.put("client_timestamp", String.valueOf(new Date().getTime()));
			jsonObj.put("client_install_alipay", String.valueOf(isInstallAliPay));
			jsonObj.put("client_support_alipay_auth", String.valueOf(isAlipayAuthSupported));
		}
		return ServiceClientHolder.getClient().request(getName(), jsonObj);
	}

	/**
	 * Each store reset here is one that a parse step in parseResponse or handleResult fills again,
	 * so the two lists should be kept in step.
	 */
	private void clearCaches() {
		DiscountCalc.reset();
		PayMethodStore.payTypeList = "";
		AdInfo.clearAds();
		GameStore.setParcelable(SdkState.gameId, "data_upay_info", null); 
		BankCardInfo.reset();
		AccountInfo.realNameInfo = null;
	}

	/**
	 * Returns at once. The outcome arrives later through handleResult, called from the timer or
	 * the worker thread, or directly for the not_req case. Requires a PayParam to be held for the
	 * current game id.
	 */
	public void startPreRequest() {
		final PayParam payParam = PayParamHolder.get(SdkState.gameId);
		String payTypes = payParam.getPayTypes();
		if (payTypes != null) {
			String[] splitString = payTypes.split(",");
			// For example, a list holding one operator code gives length 1 and skips the query,
			// while two codes separated by a comma give length 2 and go on to the query.
			if (splitString.length == 1
					&& (PayType.OPERATOR_CHINA_UNICOM.getCode().equals(splitString[0])
							|| PayType.OPERATOR_CHINA_MOBILE.getCode().equals(splitString[0]) 
							|| PayType.OPERATOR_CHINA_TELECOM.getCode().equals(splitString[0]))) {
				// 只有一项运营商支付方式时不需要预查询
				this.handleResult(new PreResult(STATUS_NOT_REQUIRED, ""));
				return;
			}
		}

		if (DebugConfig.isTagEnabled(DebugConfig.TAG_PREREQUEST)) {
			Log.i(DebugConfig.TAG_PREREQUEST, "预查询请求发起预查询");
		}

		this.reportStart();
		// Reset before the counter is bumped, so the new run's timer and worker start from
		// PENDING. Older runs are shut out by the run != runs test.
		state = STATE_PENDING;
		// Each run keeps its own number, so a later call turns older timers and workers into
		// no-ops.
		final int run = ++runs;
		/** 定时器，控制超时 */
		ThreadManager.scheduleDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.info("TAG_FOR_PREFERENTIAL",
						"TimerTask PayPreRequest.onRequestFinished", "定时器结束");

				synchronized (PreRequestService.this) {
					if (state == STATE_PENDING && run == runs) {
						state = STATE_TIMED_OUT;
					}
				}
				// The dispatch happens outside the lock, so handleResult and listeners do not run
				// while holding it.
				if (state == STATE_TIMED_OUT && run == runs) {
					if (DebugConfig.isTagEnabled(DebugConfig.TAG_PREREQUEST)) {
						Log.i(DebugConfig.TAG_PREREQUEST, "预查询请求超时");
					}
					// A timeout dispatches an error event; a response that arrives later is
					// dropped by the worker's finally block.
					PreRequestService.this
							.handleResult(new PreResult(STATUS_TIMEOUT, ""));
				}
			}
		}, 15000L);
		
		ThreadManager.execute(new Runnable() {
			@SuppressWarnings({ "unused", "hiding" })
			@Override
			public void run() {
				PreResult preResult = null;
				try {
					// Flags are ORed into a mask. With bizId "AP", no service ticket and no bank
					// or wallet methods, the mask is 1|0x10|0x80 = 0x91 (145). Any other bizId
					// adds 8, giving 0x99 (153).
					int processType = 1;
					if (!"AP".equals(SdkState.bizId)) {
						processType |= 8;
					}

					// Bit 2 needs both the 102 pay-type code and a service ticket. contains is a
					// substring test on the comma-separated string.
					if (!TextUtils.isEmpty(payParam.getPayTypes())
							&& payParam.getPayTypes().contains(
									PayType.UPOINTER_PAY_102.getCode())
							&& !TextUtils.isEmpty(SdkState.serviceTicket)) {
						processType |= 2;
					}

					// Bit 0x40 depends on the service ticket alone.
					if (!TextUtils.isEmpty(SdkState.serviceTicket)) {
						processType |= 0x40;
					}
					if(PayMethodStore.getMethods() != null && PayMethodStore.getMethods().contains(PayType.BANK)){
						processType |= 4;
					}
					// Bit 0x20 is set when any of the three wallet pay types is offered and a
					// service ticket exists.
					if ((PayMethodStore.getMethods().contains(PayType.ALIPAY_211)
							|| PayMethodStore.getMethods().contains(PayType.ALIPAY_207)
							|| PayMethodStore.getMethods().contains(PayType.ALIPAY_BANK))
									&& !TextUtils.isEmpty(SdkState.serviceTicket)) {
						processType |= 0x20;
					}
					processType |= 0x10;
					processType |= 0x80;
					// Discounts, pay types, ads, U-point data, cards and real name are cleared before the
					// call. A failed or partial response then cannot leave data from an earlier
					// order in place.
					PreRequestService.this.clearCaches();
					String result = PreRequestService.this.buildRequest(
							processType, 
							payParam.getScene(), 
							payParam.getBuyDetail(),
							payParam.getAmount());
					// When parsing fails, the raw response becomes the message, so the reported
					// statistic carries what the server sent.
					boolean parseResult = parseResponse(result);
					String status = parseResult ? STATUS_OK : STATUS_BIZ_ERROR;
					String message = parseResult ? "" : result;

					preResult = new PreResult(status, message);
				} catch (Exception e) {
					// Exceptions from clearCaches, the request or the mask building end as exp,
					// which handleResult treats the same way as success.
					preResult = new PreResult(STATUS_EXCEPTION, e.getMessage());
				}finally{
					// The result is dispatched only if this run, still the latest, moved the state out of
					// PENDING. A request that ends after the timeout or after a newer run starts is dropped.
					synchronized (PreRequestService.this) {
						if (state == STATE_PENDING && run == runs) {
							state = STATE_FINISHED;
						}
					}
					if (state == STATE_FINISHED && run == runs) {
						if (DebugConfig.isTagEnabled(DebugConfig.TAG_PREREQUEST)) {
							Log.i(DebugConfig.TAG_PREREQUEST, "预查询请求结果 " + preResult.code);
						}
						PreRequestService.this.handleResult(preResult);
					}
				}
			}
		});
	}

	/**
	 * Reports each known status. For OK, biz_error and exp it rebuilds the discount state from the
	 * locator's pay info before dispatching a CODE_OK Result, so listeners go on even when the
	 * query failed. Unknown codes do nothing.
	 */
	private void handleResult(PreResult result) {
		String status = result.code;
		if (STATUS_OK.equals(status) || STATUS_BIZ_ERROR.equals(status)
				|| STATUS_EXCEPTION.equals(status)) {
			this.reportResult(status, result.message);

			// Clearing first means loadFromPayInfo works from an empty cache.
			DiscountCalc.clearCache();
			DiscountCalc.loadFromPayInfo(PayServiceLocator.getInstance(). getPayInfo());
			FlowTrace.pushReduceStep("完成预查询");
			
			this.dispatch(new Result(Result.CODE_OK));
		} else if (STATUS_TIMEOUT.equals(status)) {
			this.reportResult(status, result.message);
			this.dispatch(new ErrorResult(100, status));
		} else if (STATUS_NOT_REQUIRED.equals(status)) {
			this.reportResult(status, result.message);
		}

	}

	private void reportStart() {
		startTime = System.currentTimeMillis();
		PayParam payParam = PayParamHolder.get(SdkState.gameId);
		StatReporter.reportStat("start_prereq", payParam == null ? null
				: payParam.getOrderId(), null, null, null, null, null);
	}

	/**
	 * The elapsed time is now minus startTime: a start at 1000 ms and an end at 3500 ms reports
	 * "2500". The not_req path never calls reportStart, so there startTime holds whatever an
	 * earlier run, or the default 0, left.
	 */
	private void reportResult(String code, String msg) {
		long end = System.currentTimeMillis();
		long startupTimeCount = end - startTime;
		PayParam payParam = PayParamHolder.get(SdkState.gameId);
		StatReporter
				.reportStat(
						"prereq_result",
						code,
						msg,
						payParam == null ? null : payParam.getOrderId(),
						String.valueOf(startupTimeCount), null, null);
	}

	/**
	 * Returns true only when the server reports success and every step finishes without an
	 * exception escaping. Most parse helpers swallow their own errors, but a JSONException from
	 * parseBankCards, or an exception from PayResponse or the locator's parse, turns the result
	 * false.
	 */
	private static boolean parseResponse(String result) {
		Logger.info("pay", "parser", "解析立减优惠");
		boolean dataIsOk = false;
		try {
			PayResponse payResponse = new PayResponse(result);
			if (payResponse.isSuccess()) {
				if (DebugConfig.isTagEnabled(DebugConfig.TAG_PREREQUEST)) {
					Log.i(DebugConfig.TAG_PREREQUEST, "预查询返回的数据 " + result);
				}
				JSONObject parserPayResult = new JSONObject(payResponse
						.getPayResult().toString());
				if (parserPayResult != null) {
					// The response is cached in ChannelHelper and handed to the locator only after
					// ads, reductions, vouchers and upay data are stored. Bank cards, real name
					// and sign info follow it.
					parseAds(parserPayResult);
					parseReduce(parserPayResult);
					parseVouchers(parserPayResult);
					parseUpayInfo(parserPayResult);
					ChannelHelper.responseCache.put(SdkState.gameId, payResponse);
					PayServiceLocator.getInstance().parse(parserPayResult);
					parseBankCards(parserPayResult);
					parseRealName(parserPayResult);
					parseAlipaySign(parserPayResult);
					dataIsOk = true;//数据正常的情况
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			dataIsOk = false;//数据异常的情况
		}
		return dataIsOk;
	}

	/**
	 * An absent key leaves the card list as clearCaches left it. A malformed element rethrows,
	 * which makes parseResponse return false.
	 */
	private static void parseBankCards(JSONObject object) throws JSONException {
		if (object.has(BANKCARD_INFO_KEY)) {
			try {
				JSONArray groupsArray = new JSONArray(object.getString(BANKCARD_INFO_KEY));
				Logger.info("PayPreRequest", "Request parserBankInfo info :", groupsArray.toString());
				List<PreProcessInfo.BankCardInfo> bankInfoList = new ArrayList<PreProcessInfo.BankCardInfo>();
				for (int i = 0; i < groupsArray.length(); i++) {
					JSONObject jsonObject = groupsArray.getJSONObject(i);
					PreProcessInfo.BankCardInfo card = 
							PreProcessInfo.BankCardInfo.parse(jsonObject);
					bankInfoList.add(card);
				}
				// The static list is cleared and refilled only after every element has parsed into
				// the temporary list.
				BankCardInfo.cardList.clear();
				for (int i = 0; i < bankInfoList.size(); i++) {
					BankCardInfo bankcardinfo = new BankCardInfo();
					bankcardinfo.setBankName(bankInfoList.get(i).bankName);
					bankcardinfo.setBindId(bankInfoList.get(i).bindId);
					bankcardinfo.setLastNo(bankInfoList.get(i).lastNo);
					bankcardinfo.setCardType(bankInfoList.get(i).cardType);
					bankcardinfo.setPhone(bankInfoList.get(i).phone);
					BankCardInfo.cardList.add(bankcardinfo);
				}
			} catch (JSONException e) {
				Logs.d("PayPreRequest", "Request parserBankInfo info Exception:" + e);
				throw e;
			}
		}
	}

	/**
	 * 解析预查询中返回的实名认证信息
	 * @param object
	 * @throws Exception
	 */
	private static void parseRealName(JSONObject object) throws Exception {
		// Any error is swallowed, so realNameInfo stays null, as clearCaches set it, and parsing
		// goes on.
		try {
			if (object.has("certification_info")) {
				JSONObject realnameJson = new JSONObject(
						object.getString("certification_info"));
				AccountInfo.realNameInfo = AccountInfo.parse(realnameJson);
				Logger.info("PreRequestService", "parseRealNameInfo = ", realnameJson.toString());
			} else {
				Logger.info("PreRequestService", "parseRealNameInfo = ", "parseRealNameInfo 服务器未下发");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取代金券信息
	 * @param json
	 */
	private static void parseVouchers(JSONObject json) {
		try {
			// The list is emptied first, so a missing or malformed voucher_info leaves no
			// vouchers. optString gives "" for a missing key, new JSONObject("") throws, and the
			// Throwable catch absorbs it; a missing voucherList array likewise ends in the catch.
			DiscountCalc.vouchers.clear();

			String res = json.optString("voucher_info");
			JSONObject voucherObject = new JSONObject(res);
			JSONArray voucherList = voucherObject.optJSONArray("voucherList");
			List<Voucher> vouchers = new ArrayList<Voucher>();
			for (int i = 0; i < voucherList.length(); i++) {
				JSONObject item = voucherList.getJSONObject(i);
				Voucher v = new Voucher();
				// Type 1 marks vouchers; parseReduce uses type 0 for reductions.
				v.setType(1);
				v.setName(item.optString("name"));
				v.setId(item.optString("id"));
				v.setLast(item.optString("last"));
				v.setMinOrderAmount(item.optString("minOrderAmount"));
				v.setAmount(item.optDouble("value"));
				v.setStatus(item.optString("status"));
				v.setSuperposition(item.optString("superposition"));
				v.setTips(item.optString("tips"));
				vouchers.add(v);
			}

			DiscountCalc.vouchers = vouchers;

			if (DebugConfig.isTagEnabled(DebugConfig.TAG_THIRD_PAY)) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < DiscountCalc.vouchers.size(); i++) {
					sb.append(DiscountCalc.vouchers.get(i).getDisplayText())
							.append("  ");
				}
				Log.i(DebugConfig.TAG_THIRD_PAY, "获取到的代金券信息为 " + sb.toString());
			}
		} catch (Throwable t) {
			t.printStackTrace();
			Logs.d("PayPreRequest", "Request Voucher Exception:"
					+ t.getStackTrace());
		}
	}

	/**
	 * 解析U点相关的信息
	 * @param object
	 */
	private static void parseUpayInfo(JSONObject object) {
		try {
			// Only JSONException is caught here. When the key is absent, the upay entry stays null
			// from clearCaches.
			if (object.has(UPAY_INFO_KEY)) {
				JSONObject upayJson = new JSONObject(object.getString(UPAY_INFO_KEY));
				PreProcessInfo.UPayInfo upay = PreProcessInfo.UPayInfo.parse(upayJson);
				GameStore.setParcelable(SdkState.gameId, "data_upay_info", upay); 
				Logger.info("PayPreRequest", "parser1", "解析U点" + (upayJson == null ? "null" : upayJson));
			}
		} catch (JSONException e) {
			Logger.info("PayPreRequest", "parser1", "解析U点错误" + e.getMessage());
		}
	}

	/**
	 * 解析立减优惠
	 * @param object
	 */
	private static void parseReduce(JSONObject object) {
		try {
			// getString throws when reduce_info or timestamp is missing. That skips the whole
			// block, so the reduce list is not set.
			String reduceData = object.getString("reduce_info");
			Logger.info("PreRequestService", "parserReduce", reduceData);
			String versionStr=object.getString("timestamp");
			Long version=0L;
			if(!TextUtils.isEmpty(versionStr)){
				version=Long.valueOf(versionStr); 
			}
			// A newer timestamp raises reduceVersion and calls refresh. With reduceVersion 10 and
			// timestamp "20" the version becomes 20, while "5" or an empty string (0) changes
			// nothing. A non-numeric timestamp throws and is caught below.
			if(version> DiscountCalc.reduceVersion){
				DiscountCalc.reduceVersion=version;
				DiscountCalc.refresh();
			}
			JSONArray array = new JSONArray(reduceData);
			if (array != null) {
				List<ReduceBean> reduceBeans = new ArrayList<ReduceBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject reduceInfoJson = array.getJSONObject(i);
					ReduceBean reduceBean = new ReduceBean();
					reduceBean.setEventId(reduceInfoJson.optString("event_id"));
					reduceBean.setMainPays(reduceInfoJson.optString("main_pays"));
					reduceBean.setTips(reduceInfoJson.optString("tips"));
					Privilege privilege = new Privilege();
					JSONObject privilegeObj = reduceInfoJson.optJSONObject("privilege");
					if(privilegeObj!=null){
						double amount = privilegeObj.optDouble("value");
						// Only entries whose privilege value is positive are kept. optDouble
						// returns NaN for a missing value, and NaN > 0 is false, so those entries
						// are dropped too.
						if(amount>0){
							privilege.setId(privilegeObj.optString("id"));
							privilege.setAmount(amount);
							privilege.setTips(reduceBean.getTips());
							privilege.setName("立减优惠");
							privilege.setType(0);
							reduceBean.setPrivilege(privilege);
							reduceBeans.add(reduceBean);
						}
					}
					
					Logger.info("pay", "parser1", "privileageObj:"
							+ privilegeObj);
				}
				DiscountCalc.setReduceList(reduceBeans);
				Logs.d("PayPreRequest", "parser ok");
				Logger.info("ReduceInfo", "parserReduce: ReduceInfo.sreduceBeanForJyApps.size= ",DiscountCalc.getReduceList().size() + "");
			}
		} catch (Throwable t) {
			Logger.info("PayPreRequest", "parser1", "解析立减优惠错误"	+ t.getMessage());
		}
	}

	/**
	 * 解析支付宝授权签约入口信息
	 * @param object
	 */
	private static void parseAlipaySign(JSONObject object) {
		try{
			// The pay param's sign is set from whatever AlipaySignInfo.getCurrent returns, even
			// when this response carried no alipay_sign_info.
			if(object.has("alipay_sign_info")){
				AlipaySignInfo.parse(object);
			}
			AlipaySignInfo alipaySignInfo = AlipaySignInfo.getCurrent();
			if(alipaySignInfo != null && !TextUtils.isEmpty(alipaySignInfo.getSignInfo())){
				PayParamHolder.get(SdkState.gameId).setAlipaySign(alipaySignInfo.getSignInfo());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 解析广告信息
	 * @param object
	 */
	private static void parseAds(JSONObject object) {
		try {
			// Without ad_info, the list and adsReady stay as they were. With it, the list is
			// cleared, rebuilt in a temporary list and added in one step, so a bad element leaves
			// it empty.
			if (object.has("ad_info")) {
				AdInfo.adList.clear();
				AdInfo.adsReady = false;
				JSONArray groupsArray = new JSONArray(object.getString("ad_info"));
				List<AdInfo> adsList = new ArrayList<AdInfo>();
				Logger.info("PayPreRequest", "adsArray", groupsArray.toString());
				for (int i = 0; i < groupsArray.length(); i++) {
					JSONObject jsonObject = groupsArray.getJSONObject(i);
					AdInfo ads = AdInfo.parse(jsonObject);
					adsList.add(ads);
				}
				AdInfo.adList.addAll(adsList);
			}
		} catch(Throwable ex) { 
			Logger.info("PayPreRequest", "parser1", "解析广告错误" + ex.getMessage());
		}
	}

	/**
	 * Carries a status code and message from the timer, the worker or the skip path into
	 * handleResult.
	 */
	class PreResult {
		String code;
		String message;

		public PreResult(String code, String msg) {
			this.code = code;
			this.message = msg;
		}
	}
}
