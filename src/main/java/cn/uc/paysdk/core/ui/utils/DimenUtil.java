/*
 * Converts dp and design-sheet pixels to device pixels, and maps pay-type codes to display names,
 * icon asset names and formatted prices. Every pay-type lookup first resolves the code with
 * PayType.fromCode; an unknown code falls back to an empty name or the 9game icon. Display text
 * comes from uiText, which prefers the loaded language strings over the built-in defaults.
 */
package cn.uc.paysdk.core.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.ui.UiKeys;
import cn.uc.paysdk.lib.ui.UiStrings;

/**
 * 尺寸与支付方式展示工具
 */
public class DimenUtil {

	/** 设计稿宽度(竖屏短边), scaleSize 按它缩放 */
	private static final int DESIGN_WIDTH = 720;

	/** 滑入动画起始偏移: 屏幕宽度 */
	public static float SLIDE_DISTANCE = Resources.getSystem().getDisplayMetrics().widthPixels;

	/**
	 * dp 转 px
	 */
	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
		// which gives 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设计稿像素按屏幕短边缩放为实际像素, 不需要 Context (静态常量在类加载时即可使用)
	 */
	public static int scaleSize(int designPx) {
		// Uses the system display metrics and the shorter side, so the result is the same in both
		// orientations. For example, 8 on a 1080x1920 screen is 8 * 1080 / 720 = 12 px.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		return (int) (designPx * shortSide / (float) DESIGN_WIDTH + 0.5f);
	}

	/**
	 * 支付方式名称(UiKeys.PAY_TYPE_LIST_* 的文案, 运营商的前加运营商名), 同一支付方式的各编码同名; 未知编码返回空串
	 */
	public static String payTypeName(String code) {
		PayType payType = PayType.fromCode(code);
		if (payType == null) {
			return "";
		}
		switch (payType) {
			case HUABEI:
				// A literal, so this name stays the same whatever language strings are loaded.
				return "支付宝花呗";
			case BANK:
			case ALIPAY_BANK:
				return uiText(UiKeys.PAY_TYPE_LIST_ALIPAY_BANK);
			case QQ_H5PAY:
				return uiText(UiKeys.PAY_TYPE_LIST_QQ_PAY);
			case UPOINTER_PAY_102:
				return uiText(UiKeys.PAY_TYPE_LIST_UPAY);
			case OPERATOR_CHINA_MOBILE:
				return uiText(UiKeys.CARRIER_CHINA_MOBILE) + uiText(UiKeys.PAY_TYPE_LIST_SMS);
			case OPERATOR_CHINA_UNICOM:
				return uiText(UiKeys.CARRIER_CHINA_UNICOM) + uiText(UiKeys.PAY_TYPE_LIST_SMS);
			case OPERATOR_CHINA_TELECOM:
				return uiText(UiKeys.CARRIER_CHINA_TELECOM) + uiText(UiKeys.PAY_TYPE_LIST_SMS);
			case CARD_301_MOBILE:
				return uiText(UiKeys.CARRIER_CHINA_MOBILE) + uiText(UiKeys.PAY_TYPE_LIST_RECHARGE_CARD);
			case CARD_302_UNICOM:
				return uiText(UiKeys.CARRIER_CHINA_UNICOM) + uiText(UiKeys.PAY_TYPE_LIST_RECHARGE_CARD);
			case CARD_303_TELECOM:
				return uiText(UiKeys.CARRIER_CHINA_TELECOM) + uiText(UiKeys.PAY_TYPE_LIST_RECHARGE_CARD);
			default:
				// Codes without their own case are named by category, Alipay or WeChat; any other
				// category gets an empty name.
				return payType.getCategory() == PayType.Category.ALIPAY ? uiText(UiKeys.PAY_TYPE_LIST_ALIPAY)
						: payType.getCategory() == PayType.Category.WECHAT ? uiText(UiKeys.PAY_TYPE_LIST_WECHAT) : "";
		}
	}

	/**
	 * 支付方式图标(assets 文件名)
	 */
	public static String payTypeIcon(String code) {
		// For example, a code that resolves to ALIPAY_207 gives pay_way_alipay_icon.png, and an
		// unknown code gives pay_way_9game_icon.png.
		return "pay_way_" + iconKey(code) + "_icon.png";
	}

	/**
	 * 支付方式不可用时的图标(UPOINTER 检查未通过)
	 */
	public static String payTypeIconAlt(String code) {
		return "pay_way_" + iconKey(code) + "_icon_disabled.png";
	}

	private static String iconKey(String code) {
		PayType payType = PayType.fromCode(code);
		if (payType == null) {
			return "9game";
		}
		switch (payType) {
			case ALIPAY_207:
			case ALIPAY_211:
				return "alipay";
			case HUABEI:
				return "huabei";
			case BANK:
			case ALIPAY_BANK:
				return "bank";
			case WECHAT:
			case NOW_WECHAT_SDK:
			case WECHAT_H5PAY:
				return "wechat";
			case QQ_H5PAY:
				return "qq";
			case UPOINTER_PAY_102:
				return "u";
			case OPERATOR_CHINA_MOBILE:
			case OPERATOR_CHINA_UNICOM:
			case OPERATOR_CHINA_TELECOM:
				return "sms";
			case CARD_301_MOBILE:
			case CARD_302_UNICOM:
			case CARD_303_TELECOM:
				return "card";
			default:
				return "9game";
		}
	}

	/**
	 * 金额保留两位小数; 金额为空时返回 emptyText
	 */
	public static String formatPrice(String amount, String emptyText) {
		// A null amount also takes emptyText; only non-empty amounts reach AmountFormatter.
		if (TextUtils.isEmpty(amount)) {
			return emptyText;
		}
		return AmountFormatter.formatAmount(amount, true, 2);
	}

	/**
	 * 弹窗标题: 充值中心
	 */
	public static String getTitleByBizId(String bizId) {
		// bizId is not read, so every business gets the same title.
		return uiText(UiKeys.POP_PAY_TITLE);
	}

	/**
	 * 界面文案: 已加载的语言中的, 没有时用 UiStrings 的默认文案
	 */
	private static String uiText(String key) {
		String text = ResourceLoader.getString(key);
		return text != null ? text : UiStrings.texts.get(key);
	}
}
