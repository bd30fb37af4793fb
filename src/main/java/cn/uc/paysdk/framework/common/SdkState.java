/*
 * Keeps the SDK's process-wide state in static fields that init fills from the device and from a
 * caller's Bundle. init first reloads the shell version, then stores the context and reads device
 * and SIM details, then copies session, channel, game and key values from the bundle, parsing the
 * numeric mode and style text. When either signing key is absent it asks PayConfigReader for the
 * keys and reports failure as an SDKError, while null means success. backupSession, restoreSession
 * and setSession later swap the user id, ticket and ucid in place.
 */
package cn.uc.paysdk.framework.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.util.DeviceInfo;
import cn.uc.paysdk.framework.common.util.DeviceInfoUtil;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.common.util.PackageUtil;
import cn.uc.paysdk.framework.common.util.PayConfigReader;
import cn.uc.paysdk.framework.common.util.PhoneNumberUtil;
import cn.uc.paysdk.framework.common.util.SimInfo;
import cn.uc.paysdk.lib.config.DebugConfig;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the SDK runtime state.
 */
public class SdkState {

	/**
	 * Built by concatenation; loadSdkVersion appends a sub-package and class name to it to find a
	 * class by reflection.
	 */
	public static final String PACKAGE_PREFIX = "cn" + "." + "u" + "c" + ".paysdk";
	public static final boolean LOG_ENABLED = false;
	
	/**
	 * Integration mode constants.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ALT = 1;
	
	private static final String EMPTY_TEXT = "";
	private static final String EMPTY_PREFIX = "";

	public static String appId;
	public static String macAddress;
	public static String model;
	public static String deviceId;
	public static String simInfo;
	public static String simOperator;
	public static String appVersionCode;
	public static String extraValue = SdkConfig.CHANNEL_EXTRA;
	public static boolean sessionEnabled = false;
	public static String shellVersion = "5.2.1.9";
	public static String sdkVersion = SdkConfig.VERSION_NAME;
	public static String gameSdkVersion = "";
	public static String sessionId = "";
	public static String serviceTicket = "";
	public static String bizId = "";
	/**
	 * Starts from LOG_ENABLED and is replaced by the bundle's debug_mode value in init.
	 */
	public static boolean debugMode = LOG_ENABLED;
	public static Context context = null;
	public static String platform = "Android";
	public static String phoneNumber = "";
	public static String imsi = "";
	public static String imei = "";
	public static String channelId = "";

	public static String secondKey = "";
	public static String firstKey = "";
	public static final String DEFAULT_PARAM = "";
	public static final String CHANNEL_PP = "PP";
	public static final String DEFAULT_NAME = "";
	public static final String DEFAULT_DESC = "";

	/**
	 * Every game id passed to init, without repeats; the list is synchronized, but init still
	 * locks it because the contains check and the add must happen as one step.
	 */
	private static List<String> gameIds = Collections
			.synchronizedList(new LinkedList<String>());

	public static String gameId = "";
	/**
	 * The backup fields hold the session cleared by backupSession until restoreSession puts it
	 * back.
	 */
	private static String backupUserId;
	private static String backupServiceTicket;
	public static String backupUcid;
	public static String userId = "";
	public static String ucid = "";
	public static String utdid = "";
	public static String reservedValue = "";
	public static String simSerial = "";

	public static boolean readyFlag = false;
	public static int integrationMode = MODE_DEFAULT;
	public static final String DEFAULT_SOURCE = "";
	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_ALT = 1;
	public static int guiStyle = STYLE_DEFAULT;
	public static String packageName = "";
	public static final String UCID_BIZ_ID = "";
	public static boolean initFlag = false;

	public static final String LOG_TYPE_CRASH = "crash";
	/** 充值卡支付的支付方式：充值卡统一入口（PayType.CARD_PAY_UNIFY） */
	public static final String CARD_PAY_TYPE = "300";
	/** 收银台界面是否在显示 */
	public static boolean SDK_ACTIVITY_IS_SHOW = false;
	/** 登录态已备份,下次支付时还原 */
	public static boolean sessionBackedUp = false;
	public static boolean feeType = false;
	public static Activity activity;
	/** 1: 日志带上gameid */
	public static int gameIdEnabled;
	/** 1: RSA_BIZ */
	public static int secureType;
	public static String md5Key = "";
	public static String cpId = "";
	public static String sn = "";
	public static String userInfoKey = "";
	public static String appKey = "";
	public static String installedApps = "";
	public static String romName = "";
	public static String osVersion = Build.VERSION.RELEASE;
	public static String cpuAbi = Build.CPU_ABI;
	public static String screenSize;
	public static String processName;
	public static String networkType;

	/**
	 * Must run before initPhoneInfo and before the key lookup in init, since both read the context
	 * field set here.
	 */
	private static void initDeviceInfo(Context ctx) {
		context = ctx;

		appId = DeviceInfoUtil.getAndroidId(context);
		macAddress = DeviceInfo.getMacAddress(context);
		model = DeviceInfo.getModel(context);
		simInfo = SimInfo.getSimInfo(context);
		deviceId = DeviceInfoUtil.getDeviceId(context);
		simOperator = DeviceInfoUtil.getMccMnc(context);
		// The version code is kept as text, e.g. 12 becomes "12".
		appVersionCode = Integer
				.toString(PackageUtil.getCurrentVersionCode(context));
		screenSize = DeviceInfo.getScreenResolution(context);
		networkType = NetworkUtils.getNetworkType(context);

		initPhoneInfo();
	}

	static {
		// Runs once when the class loads, so shellVersion is set before init is called; init runs
		// it again.
		loadSdkVersion();
	}

	public static void loadSdkVersion() {
		try {
			// Looks up the class and its public field by name; any failure, such as a missing
			// class or field, leaves shellVersion at its current value and prints the trace only
			// in debug mode.
			Class<?> cls = Class.forName(PACKAGE_PREFIX + ".face"
					+ ".BuildConfig");
			Field field = cls.getField("SDK" + "_" + "SHELL" + "_" + "VERSION");
			shellVersion = field.get(cls).toString();
			Log.d(EMPTY_TEXT, EMPTY_PREFIX + shellVersion);

		} catch (Exception e) {
			if (debugMode) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * Reads the context field set by initDeviceInfo, which calls this method last.
	 */
	public static void initPhoneInfo() {
		imei = DeviceInfo.getImei(context);
		imsi = DeviceInfo.getImsi(context);
		simSerial = SimInfo.getSimSerial(context);
		String number = SimInfo.getPhoneNumber(context);
		phoneNumber = PhoneNumberUtil.format(number);
	}

	/**
	 * initial sdk
	 * 
	 * @param ctx
	 * @param bundle
	 */
	public static SDKError init(Context ctx, Bundle bundle) {
		// Order matters: the context must be stored before the bundle values are read, because the
		// key lookup below passes it on.
		loadSdkVersion();
		initDeviceInfo(ctx);
		
		// Bundle.getString returns null for an absent key, so each string field below can become
		// null.
		debugMode = bundle.getBoolean("debug_mode", LOG_ENABLED);
		DebugConfig.setDebugable(debugMode);
		
		gameSdkVersion = bundle
				.getString("game_sdk_ver");
		
		channelId = bundle.getString("channel_id");
		
		// A null game id is compared and stored like any other value.
		synchronized (gameIds) {
			gameId = bundle.getString("game_id");
			if (!gameIds.contains(gameId)) {
				gameIds.add(gameId);
			}
		}
		
		// Empty text gives MODE_DEFAULT, text that is not an integer also gives MODE_DEFAULT, and
		// any other integer is stored as is, e.g. "1" gives MODE_ALT and "7" gives 7.
		String modeText = bundle.getString("integration_mode");
		if (TextUtils.isEmpty(modeText)) {
			integrationMode = MODE_DEFAULT;
		} else {
			int mode;
			try {
				mode = Integer.parseInt(modeText);
			} catch (NumberFormatException e) {
				mode = MODE_DEFAULT;
			}
			integrationMode = mode;
		}
		ucid = bundle.getString("ucid");
		userId = bundle.getString("user_id");
		utdid = bundle.getString("utdid");
		sessionId = bundle.getString("session_id");
		serviceTicket = bundle.getString("service_ticket");
		
		bizId = bundle.getString("biz_id");
		
		// Parsed the same way as the integration mode: empty or non-numeric text gives
		// STYLE_DEFAULT, any integer is kept.
		String styleText = bundle.getString("gui_style");
		if (TextUtils.isEmpty(styleText)) {
			guiStyle = STYLE_DEFAULT;
		} else {
			int style = 0;
			try {
				style = Integer.parseInt(styleText);
			} catch (NumberFormatException e) {
				style = STYLE_DEFAULT;
			}

			guiStyle = style;
		}
		
		// For this business id the two ids are made equal: a non-empty ucid overwrites userId,
		// otherwise userId is copied into ucid.
		if (UCID_BIZ_ID.equals(bizId)) {
			if (!TextUtils.isEmpty(ucid)) {
				userId = ucid;
			} else {
				ucid = userId;
			}
		}
		// Falls back to the context's own package name when the bundle has none or an empty one.
		packageName = bundle.getString("original_packname");
		if (TextUtils.isEmpty(packageName)) {
			packageName = ctx.getPackageName();
		}
		
		firstKey = bundle.getString("first_key");
		secondKey = bundle.getString("second_key");
		appKey = bundle.getString("app_key");
		
		// If either key is missing, PayConfigReader is asked for them and its callbacks assign the
		// fields directly; a false result or any exception ends init with error code 4109 before
		// the debug log below.
		if (TextUtils.isEmpty(firstKey) || TextUtils.isEmpty(secondKey)) {
			try {
				boolean load = PayConfigReader.loadConfig(context,
						new PayConfigReader.ValueCallback() {
							@Override
							public void onFirstValue(String str) {
								firstKey = str;
							}

							@Override
							public void onSecondValue(String str) {
								secondKey = str;
							}
						});
				if (!load) {
					return new SDKError(EMPTY_TEXT,
							4109);
				}
			} catch (Exception e) {
				e.printStackTrace();

				return new SDKError(EMPTY_TEXT,
						4109);
			}
		}
		
		if (debugMode) {
			Log.d("UCID", ucid == null ? "null" : ucid);
		}
		
		// null signals that initialisation succeeded.
		return null;
	}

	/**
	 * 是否通过ucid登录
	 * 
	 * @return
	 */
	public static boolean isUcidLogin(Bundle bundle) {
		// The same test init uses to link the ids, applied to a bundle without changing any state.
		String bundleUcid = bundle.getString("ucid");
		String biz = bundle.getString("biz_id");

		return UCID_BIZ_ID.equals(biz)
				&& !TextUtils.isEmpty(bundleUcid);
	}

	public static boolean isInitialized() {
		return true;
	}

	/**
	 * Moves the three session values into the backup fields and clears them; calling it twice
	 * without restoreSession overwrites the backup with the nulls left by the first call.
	 */
	public static void backupSession() {
		backupUserId = userId;
		backupServiceTicket = serviceTicket;
		backupUcid = ucid;

		userId = null;
		serviceTicket = null;
		ucid = null;
	}

	/**
	 * Copies the backups back without clearing them, so a second restore gives the same values
	 * again.
	 */
	public static void restoreSession() {
		userId = backupUserId;
		serviceTicket = backupServiceTicket;
		ucid = backupUcid;
	}

	/**
	 * The parameter shadows the field, hence the class-qualified assignment; userId and ucid both
	 * receive the given ucid.
	 */
	public static void setSession(String ucid, String st) {
		userId = ucid;
		serviceTicket = st;
		SdkState.ucid = ucid;
	}

}
