/*
 * Escapes single quotes for SQL literals and maps the SIM carrier to MobileOperator by chaining
 * DeviceInfoUtil.getMccMnc into getOperatorType.
 */
package cn.uc.paysdk.lib.utils;

import android.content.Context;

import cn.uc.paysdk.framework.common.util.DeviceInfoUtil;

/**
 * SDK 通用工具
 */
public final class SdkUtils {

	/** 移动运营商 */
	public enum MobileOperator {
		CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN
	}

	private SdkUtils() {
	}

	/**
	 * SQL 字符串字面量中的单引号转义为两个单引号
	 */
	public static String escapeQuotes(String s) {
		// e.g. it's becomes it''s, and null stays null.
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * 按 SIM 卡的 MCC-MNC 判断运营商
	 */
	public static MobileOperator resolveOperator(Context context) {
		switch (DeviceInfoUtil.getOperatorType(DeviceInfoUtil.getMccMnc(context))) {
		case DeviceInfoUtil.OPERATOR_CMCC:
			return MobileOperator.CHINA_MOBILE;
		case DeviceInfoUtil.OPERATOR_UNICOM:
			return MobileOperator.CHINA_UNICOM;
		case DeviceInfoUtil.OPERATOR_TELECOM:
			return MobileOperator.CHINA_TELECOM;
		// Type 0, from an unreadable or unlisted code, ends up here as UNKNOWN.
		default:
			return MobileOperator.UNKNOWN;
		}
	}
}
