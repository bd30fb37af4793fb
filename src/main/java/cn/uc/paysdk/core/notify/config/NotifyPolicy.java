/*
 * Answers notification and channel questions. Every game id, null or empty included, is notified,
 * and the channel is the same for all games.
 */
package cn.uc.paysdk.core.notify.config;

import cn.uc.paysdk.framework.common.SdkState;

/**
 * 支付结果通知策略：每个结果都通知游戏，初始化之前（游戏id还空着）的拒绝也一样
 */
public class NotifyPolicy {

	public static boolean isNotifyNeeded(String gameId) {
		return true;
	}

	/**
	 * 统计用的渠道号
	 */
	public static String getChannelCode(String gameId) {
		return SdkState.channelId;
	}
}
