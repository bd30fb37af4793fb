/*
 * Reads device and carrier identifiers from Android system services, returning an empty string, -1
 * or 0 when a value can't be had. getMccMnc feeds getOperatorType, which maps a five-digit MCC-MNC
 * number to one of the three operator constants. getMccMncParts splits the SIM operator code into
 * its two parts by itself.
 */
package cn.uc.paysdk.framework.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设备信息工具类
 * 
 * 
 */
public class DeviceInfoUtil {

	// 移动
	public static final int OPERATOR_CMCC = 1;
	// 联通
	public static final int OPERATOR_UNICOM = 2;
	// 电信
	public static final int OPERATOR_TELECOM = 3;

	/**
	 * 始终返回空字符串
	 * 
	 * @param ctx
	 * @return ""
	 */
	public static String getDeviceId(Context ctx) {
		return "";
	}

	/**
	 * 需要ACCESS_WIFI_STATE权限
	 * 
	 * @param ctx
	 * @return WIFI MAC地址
	 */
	public static String getMacAddress(Context ctx) {
		// Stays empty when the Wi-Fi service or its connection info is missing, or when any call
		// throws.
		String macAddress = "";
		try {
			WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (info != null) {
				macAddress = info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return macAddress;
	}

	/**
	 * 判断sim卡状态
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isSimReady(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 设备Id
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getAndroidId(Context ctx) {
		// Settings.Secure can return null, which becomes an empty string here.
		String aid = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return (aid == null) ? "" : aid;
	}

	/**
	 * 序列号，始终返回空字符串
	 * 
	 * @param ctx
	 * @return
	 */
	@TargetApi(9)
	public static String getDeviceSerial(Context ctx) {
		return "";
	}

	/**
	 * 获取节点
	 * 
	 * @param path
	 * @return inode，失败返回-1
	 */
	public static int getInode(String path) {

		int inode = -1;

		try {

			// android.os.FileUtils is reached only by reflection, and any lookup or call failure
			// falls into the empty catch, leaving -1.
			Class<?> fileUtilClass = Class.forName("android.os.FileUtils");

			Class<?> fileStatusClass = Class

			.forName("android.os.FileUtils$FileStatus");

			Method getFileStatusMethod = fileUtilClass.getMethod(

			"getFileStatus", new Class[] { String.class,

			fileStatusClass

			});

			Object fileStatusObj = fileStatusClass.newInstance();

			// The status object is passed in to be filled, and its field is read only when the
			// call reports success.
			boolean getFileStatusInvokeSuc = (Boolean) getFileStatusMethod
					.invoke(fileUtilClass.newInstance(), new Object[] { path,
							fileStatusObj });

			if (getFileStatusInvokeSuc) {

				Field fileStatusField = fileStatusClass.getField("");

				inode = fileStatusField.getInt(fileStatusObj);

			}

		} catch (Exception e) {

		}

		return inode;

	}

	public static String getMccMnc(Context ctx) {
		String mccmnc = "";

		// A missing permission or an IMSI shorter than five characters throws into the catch,
		// leaving the empty result.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The first five digits of an IMSI are its three-digit MCC and two-digit MNC, e.g.
			// 460001234567890 gives 46000. With no IMSI, the SIM operator code is used instead.
			String imsi = telephonyManager.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
				mccmnc = telephonyManager.getSimOperator();
			} else {
				mccmnc = imsi.substring(0, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mccmnc;
	}

	public static int getOperatorType(String mccmnc) {
		int operator = 0;
		int type = 0;
		try {
			// An empty or non-numeric code leaves operator at 0, which matches no case and gives
			// type 0.
			operator = Integer.parseInt(mccmnc);
		} catch (NumberFormatException exp) {

		}
		// e.g. 46011 yields OPERATOR_TELECOM. Every case has five digits, so a six-digit code
		// never matches.
		switch (operator) {
		case 46000:
		case 46002:
		case 46007:
		case 46008:
		case 46020:
			type = OPERATOR_CMCC;
			break;
		case 46003:
		case 46005:
		case 46011:
			type = OPERATOR_TELECOM;
			break;
		case 46001:
		case 46006:
		case 46009:
			type = OPERATOR_UNICOM;
			break;
		}
		// 电信 46003,46005,46011
		// 联通 46001,46006,46009
		// 移动 46000,46002,46007,46008,46020
		return type;
	}

	/**
	 * 获得运营商的MCC和MNC
	 * 
	 * @param context
	 * @return string[]
	 */
	public static String[] getMccMncParts(Context context) {
		String simOperator = "";
		String[] strMccMnc = new String[] { "", "" };
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
			simOperator = tm.getSimOperator();
		// Only codes of 5 or 6 characters are split: the first three characters are the MCC and
		// the rest the MNC, e.g. 46000 gives [460, 00]. Any other code leaves both entries empty.
		if (simOperator != null && simOperator.length() > 4
				&& simOperator.length() < 7) {
			String mcc = simOperator.substring(0, 3);
			String mnc = simOperator.substring(3, simOperator.length());
			strMccMnc[0] = mcc;
			strMccMnc[1] = mnc;
		}
		return strMccMnc;
	}
}
