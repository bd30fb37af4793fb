package cn.uc.paysdk.framework.common;

/**
 * API endpoint and default value constants.
 */
public class ApiConstants {

	public static final String API_URL = SdkConfig.API_URL;

	/**
	 * 默认值
	 */
	public static final String EMPTY_VALUE = "";
}
