/*
 * Builds the hint text for the U point pay row from a status code and the cached U point balance
 * of the current game.
 */
package cn.uc.paysdk.core.paytype.upointer.tip;

import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.precheck.PreProcessInfo;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.config2.GameStore;

/**
 * U点支付行的提示文字
 */
public class TipFormatter {

	/**
	 * U点状态码(PayMethodStore.UPOINT_*)对应的提示, 可用时为空串
	 */
	public static String tipFor(int code) {
		switch (code) {
			case PayMethodStore.UPOINT_NO_INFO:
				return "暂无法获取U点";
			case PayMethodStore.UPOINT_DISABLED:
				return "U点暂不可用";
			case PayMethodStore.UPOINT_NOT_ENOUGH:
				return "U点余额不足";
			default:
				// Any unlisted code, the available state included, returns an empty string, so no
				// hint is shown.
				return "";
		}
	}

	/**
	 * 名称后的余额, 如 "(余额12.5点)"; 没有U点信息时为空串
	 */
	public static String suffix() {
		Object info = GameStore.getParcelable(SdkState.gameId, GameStore.UPAY_INFO_KEY);
		// Anything other than a UPayInfo, a missing entry included, or a null balance gives an
		// empty suffix.
		if (!(info instanceof PreProcessInfo.UPayInfo) || ((PreProcessInfo.UPayInfo) info).balance == null) {
			return "";
		}
		return "(余额" + AmountFormatter.formatAmount(String.valueOf(((PreProcessInfo.UPayInfo) info).balance), false, 2) + "点)";
	}
}
