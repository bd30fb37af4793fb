/*
 * Holds process-wide UI colors, a customer-service phone string and image asset paths as mutable
 * static fields. loadConfig can override some of them from a properties file in the assets. Views
 * read these fields when they are built, so loadConfig must run before them for its values to
 * show. A missing file or a failed read leaves the built-in defaults in place.
 */
package cn.uc.paysdk.core.ui.theme;

import android.content.Context;
import android.graphics.Color;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * UI配置类
 * 
 */
public class UiConfig {

	public static int colorGreen = 0xff49c595;
	public static int colorGreenPressed = 0xff43bb8c;
	public static int colorWhiteCorner = 0xffd3d3d3;
	public static int colorWhitePressed = 0xfff9f9f9;
	public static int colorYellow = 0xfff38331;
	public static int colorYellowPressed = 0xffed7e2d;
	/**
	 * Of these, colorShadow, colorMask and colorLightMask are never overridden by loadConfig.
	 */
	public static int colorShadow = 0xe6000000;
	
	public static int colorMask = 0x88000000;
	public static int colorLightMask = 0x44000000;
	
	public static String customerServicePhone = "(020)12345678-0000";
	
	public static String imageBasePath = "UCPaySDK/res/images/common/";
	public static String customerLogoPath = "cn.uc.paysdk.logo.png";
	
	// assets目录配置文件路径
	private final static String uiConfigPath = imageBasePath+"uiconfig.properties";

	/**
	 * 解析颜色值,当value为null,或者转换失败，返回默认颜色值
	 */
	public static int parseColorOrDefault(String value, int defaultcolor) {
		// A null value throws at trim and an unparseable string throws inside Color.parseColor.
		// Both are caught, and the default is returned.
		int ret = defaultcolor;
		try {
			ret = Color.parseColor(value.trim());
		} catch (Exception e) {
		}
		return ret;
	}

	public static void loadConfig(Context context) {

		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = context.getAssets().open(uiConfigPath);
			properties.load(is);
			// The fallback string is the default in decimal, for example "-11942507" for
			// colorGreen. Color.parseColor rejects that form, so a missing key also ends up
			// returning the existing value.
			colorGreen = parseColorOrDefault(properties.getProperty("GREEN_COLOR", ""+colorGreen), colorGreen);
			colorGreenPressed = parseColorOrDefault(properties.getProperty("GREEN_COLOR_PRESS", ""+colorGreenPressed), colorGreenPressed);
			colorWhiteCorner = parseColorOrDefault(properties.getProperty("WHITE_CONER_COLOR", ""+colorWhiteCorner), colorWhiteCorner);
			colorWhitePressed = parseColorOrDefault(properties.getProperty("WHITE_COLOR_PRESS", ""+colorWhitePressed), colorWhitePressed);
			colorYellow = parseColorOrDefault(properties.getProperty("YELLOW_COLOR", ""+colorYellow), colorYellow);
			colorYellowPressed = parseColorOrDefault(properties.getProperty("YELLOW_COLOR_PRESS", ""+colorYellowPressed), colorYellowPressed);
			
			// These two strings are used exactly as read, with no check on the value.
			customerServicePhone = properties.getProperty("CUSTOMER_SERVICE_PHONE", customerServicePhone);
			customerLogoPath = properties.getProperty("CUSTOMER_LOGO_PATH", customerLogoPath);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally{
			// The stream is closed whether or not loading succeeded. An IOException during load or
			// close leaves every field at its previous value.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
