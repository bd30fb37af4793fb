package cn.uc.paysdk.core.notify.config;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 支付结果通知策略：结果属于某个游戏（游戏id非空）才通知
 */
public class NotifyPolicy {

	public static boolean isNotifyNeeded(String gameId) {
		return !TextUtils.isEmpty(gameId);
	}

	/**
	 * 统计用的渠道号
	 */
	public static String getChannelCode(String gameId) {
		return SdkState.channelId;
	}
}
