/*
 * Runs SDK initialization once per call, serialized by the class lock. It loads resources, UI
 * config and startup tasks, then tries operator-specific payment SDKs unless GameStore.paused is
 * set. The session auth result then decides between failing init, or storing a progress step and
 * reporting success. The operator path writes the shared GameStore.running and currentTarget
 * fields and the useSelfAlipay flag, which later code reads.
 */
package cn.uc.paysdk.core.init;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.SessionService;
import cn.uc.paysdk.core.commons.CoreInitStats;
import cn.uc.paysdk.core.commons.EventLogger;
import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.ispsdk.IspSdkLoader;
import cn.uc.paysdk.core.report.init.InitReporter;
import cn.uc.paysdk.core.startup.StartupManager;
import cn.uc.paysdk.core.track.order.OrderTracker;
import cn.uc.paysdk.framework.common.PreferenceStore;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.debug.log.DebugLog;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.common.util.DeviceInfoUtil;
import cn.uc.paysdk.framework.common.util.PackageUtil;
import cn.uc.paysdk.framework.common.util.VersionUtil;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;

/**
 * 初始化控制器
 */
public class InitController {
    private static final String LOG_TAG = "InitCtrl";
    /**
     * Set to true only after an app type 1 SDK initializes; reset to false at the start of the
     * CMCC branch.
     */
    public static boolean useSelfAlipay = false;

    private static void loadResources() {
        ResourceLoader.getInstance().loadLanguage();
    }

    /**
     * Steps run in a fixed order: local setup, auth check, installed-app scan, init callback, then
     * page listener registration. An auth error returns before the scan and listener, so those are
     * skipped on that path.
     */
    synchronized public static void init(final Context context, final Bundle params) throws Exception {
        String gameId = params.getString("game_id");
        if (!GameStore.paused) {
            loadResources();
            UiConfig.loadConfig(context);
            StartupManager.getInstance().start();
            InitController.initIfOperatorSupported(context, params);
            OrderTracker.track("");
        }

        SessionService authService = (SessionService) PayServiceLocator.getService(PayServiceLocator.SESSION_SERVICE);
        int authResult = authService.getAuthResult();
        DebugLog.debug("AuthService", "授权结果=" + authResult);
        // Either of these two codes reports result 0 and stops here.
        if (4107 == authResult || -9 == authResult) {
        	// 秘钥或者游戏id错误
            Logs.e(LOG_TAG, 6010, "初始化失败,秘钥&游戏ID错误:code=" + authResult, gameId);
        	UCCallbackListenersSets.callbackInitResult(gameId, 0, "初始化失败：秘钥&游戏ID错误:code=" + authResult);
        	return;
    	}

        // Result 1 stores STEP_4; every other non-error result stores STEP_2.
        if(1== authResult){
            //1-已授权
            GameStore.setStep(gameId, GameStore.STEP_4);
        }else{
            GameStore.setStep(gameId, GameStore.STEP_2);
        }

        // 包名检测
        StringBuilder builder = new StringBuilder();
        // Builds a comma-separated token list; if only the first and third packages are present
        // the value is "alipay,wechat", and if only the first is present it is "alipay," with a
        // trailing comma.
        if (PackageUtil.isInstalled(SdkState.context, "com.eg.android.AlipayGphone")) {
            builder.append("alipay,");
        }
        if (PackageUtil.isInstalled(SdkState.context, "com.tencent.mobileqq")) {
            builder.append("qq,");
        }
        if (PackageUtil.isInstalled(SdkState.context, "com.tencent.mm")) {
            builder.append("wechat");
        }
        SdkState.installedApps = builder.toString();

		 // 非ucid模式则直接初始化成功
		if (!SdkState.isUcidLogin(params)) {
			UCCallbackListenersSets.callbackInitResult(gameId, 1, "初始化成功!");
			InitReporter.report(SdkState.installedApps);
		} else if (VersionUtil.compareVersion(SdkState.sdkVersion, "5.2.0") > 0) {
			UCCallbackListenersSets.callbackInitResult(gameId, 4113, "登录初始化成功!");
        } else {
            String userJson = PreferenceStore.getValue(context, SdkState.userInfoKey);
            CoreInitStats.onPluginInit(userJson);
        }

        // 注册页面路由监听
        PageManager.getInstance().setListener(new PageManager.PageListener() {

            // The listener keeps one flow and error text for all pages; opening a page resets
            // them, so the logged flow is "StartFinish" or "StartErrorFinish" for the page just
            // opened.
            String flow = "";
            String errorText = "";

            @Override
            public void onPageOpening(Class pageClazz) {
                Logger.info("PageRouter.RouteListener", "onStart", pageClazz.getName());
                flow = "Start";
                errorText = "";
            }

            @Override
            public void onPageError(Exception e) {
                Logger.info("PageRouter.RouteListener", "onError", e.getMessage());
                flow += "Error";
                errorText = e.getMessage();
            }

            @Override
            public void onPageOpened(Class pageClazz) {
                Logger.info("PageRouter.RouteListener", "onOpenFinish", pageClazz.getName());
                flow += "Finish";
                EventLogger.log(pageClazz.getSimpleName(), flow, errorText);
            }
        });
    }

    /**
     * running is set to true first and stays true when no SIM operator is known; any throwable
     * from the operator init sets it to false.
     */
    private static void initIfOperatorSupported(final Context context, final Bundle createParams) {
        GameStore.running = true;
        if (!TextUtils.isEmpty(SdkState.simOperator)) {
            try {
                InitController.initByOperator(context, createParams);
            } catch (Throwable t) {
                GameStore.running = false;
                Logs.d(LOG_TAG, GameStore.currentTarget + ":" + GameStore.running);
            }
        }
    }

    /**
     * Maps the operator to app types: CMCC tries type 1 only when both app_id and app_key are
     * non-blank, then always type 2; Unicom uses 4, Telecom 0, and others load nothing.
     */
    private static void initByOperator(Context context, Bundle params) {

        if (SdkState.simOperator.length() > 0) {
            int operatorType = DeviceInfoUtil.getOperatorType(SdkState.simOperator);
            switch (operatorType) {

                case DeviceInfoUtil.OPERATOR_CMCC:
                    String appId = params.getString("app_id");
                    String appKey = params.getString("app_key");
                    useSelfAlipay = false;
                    if (null != appId && !TextUtils.isEmpty(appId.trim()) && null != appKey && !TextUtils.isEmpty(appKey.trim())) {
                        // 配置了 app_id 和 app_key 时才初始化自有支付宝
                        initIspSdk(context, 1, params);
                    }
                    initIspSdk(context, 2, params);
                    break;
                case DeviceInfoUtil.OPERATOR_UNICOM:
                    initIspSdk(context, 4, params);
                    break;
                case DeviceInfoUtil.OPERATOR_TELECOM:
                    initIspSdk(context, 0, params);
                    break;
                default:
                    break;
            }
            Logs.d(LOG_TAG, "operatorSmsInit:IsSupportOperSdkSms=" + GameStore.running);
        }

    }

    /**
     * Load and init must both succeed for currentTarget to become SELF with running true. A
     * failure, including a context that is not an Activity, sets OTHER and false, except when type
     * 2 fails after type 1 already succeeded, which keeps the earlier success. Returns the running
     * state after the attempt.
     */
    private static boolean initIspSdk(Context context, int appType, Bundle params) {
        try {
            IspSdkLoader.getInstance(context).load(appType,
                    params);
            IspSdkLoader.getInstance(context).getProxy().init((Activity)context, params);
            GameStore.currentTarget = "SELF";
            GameStore.running = true;

            if (appType == 1) {
                // 自有支付宝支付
                useSelfAlipay = true;
            }
        } catch (Throwable t) {
            if (useSelfAlipay && appType == 2) {
                // 自有支付宝已初始化成功时,类型 2 失败不改变状态
            } else {
                GameStore.currentTarget = "OTHER";
                GameStore.running = false;
            }
        }
        return GameStore.running;
    }

}
