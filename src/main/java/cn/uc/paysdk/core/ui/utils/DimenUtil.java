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
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设计稿像素按屏幕短边缩放为实际像素, 不需要 Context (静态常量在类加载时即可使用)
	 */
	public static int scaleSize(int designPx) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		return (int) (designPx * shortSide / (float) DESIGN_WIDTH + 0.5f);
	}

	/**
	 * 支付方式名称, 未知编码返回空串
	 */
	public static String payTypeName(String code) {
		PayType payType = PayType.fromCode(code);
		if (payType == null) {
			return "";
		}
		switch (payType) {
			case ALIPAY_207:
			case ALIPAY_211:
				return "支付宝";
			case HUABEI:
				return "支付宝花呗";
			case BANK:
			case ALIPAY_BANK:
				return "银行卡支付";
			case WECHAT:
			case NOW_WECHAT_SDK:
			case WECHAT_H5PAY:
				return "微信支付";
			case QQ_H5PAY:
				return "QQ钱包";
			case UPOINTER_PAY_102:
				return "U点支付";
			case OPERATOR_CHINA_MOBILE:
				return "中国移动话费支付";
			case OPERATOR_CHINA_UNICOM:
				return "中国联通话费支付";
			case OPERATOR_CHINA_TELECOM:
				return "中国电信话费支付";
			case CARD_301_MOBILE:
				return "移动充值卡";
			case CARD_302_UNICOM:
				return "联通充值卡";
			case CARD_303_TELECOM:
				return "电信充值卡";
			default:
				return "";
		}
	}

	/**
	 * 支付方式图标(assets 文件名)
	 */
	public static String payTypeIcon(String code) {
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
		if (TextUtils.isEmpty(amount)) {
			return emptyText;
		}
		return AmountFormatter.formatAmount(amount, true, 2);
	}

	/**
	 * 弹窗标题: 充值中心
	 */
	public static String getTitleByBizId(String bizId) {
		String title = ResourceLoader.getString(UiKeys.POP_PAY_TITLE);
		return title != null ? title : UiStrings.texts.get(UiKeys.POP_PAY_TITLE);
	}
}
