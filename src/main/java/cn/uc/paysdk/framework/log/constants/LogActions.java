/*
 * String names for the action being logged, covering init, auth and upgrade, the payment flow,
 * order query and sync, notifying the CP, and reduced-frequency querying. Dotted values such as
 * "pay.start" mark steps inside one flow.
 */
package cn.uc.paysdk.framework.log.constants;

/**
 * 日志动作，供日志记录时使用
 */
public interface LogActions {

	/** sdk初始化动作 */
	public static final String INIT = "init";

	/** sdk auth动作 */
	public static final String AUTH = "auth";

	/** sdk升级 */
	public static final String UPGRADE = "upgrade";

	/** 支付订单创建动作 */
	public static final String MAKE_ORDER = "makeorder";
	/** 支付运行开始 */
	public static final String PAY_START = "pay.start";
	/** 支付订单处理动作 */
	public static final String PAY_ORDER_PROC = "pay.order.proc";
	/** 支付执行动作 */
	public static final String PAY_DO_PAY = "pay.dopay";

	/** 查询订单动作 */
	public static final String QUERY_ORDER_PROC = "query.order.proc";

	/** 同步订单动作 */
	public static final String SYNC_ORDER_PROC = "sync.order.proc";

	/** 通知CP动作 */
	public static final String NOTIFY_CP = "notifycp";

	/** 主动同步通知CP动作 */
	public static final String SYNC_NOTIFY_CP = "sync.notifycp";

	/** 减频查询 */
	public static final String REDUCE_QUERY = "reduce.query";

	/**
	 * Undocumented action whose value is the lowercase form of the constant's name, with no dot
	 * prefix.
	 */
	public static final String UCDNS = "ucdns";

	/**
	 * Dotted under "pay." like the payment steps. Separately, "gameid" also appears as its own
	 * record field when SdkState.gameIdEnabled is 1.
	 */
	public static final String PAY_GAME_ID = "pay.gameid";
}
