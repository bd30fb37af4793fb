/*
 * Writes created orders into the t_HistoryOrder table of the order database, then later reports
 * rows whose isQuery is 0 through StatLogger. Database errors are caught and logged, never thrown.
 */
package cn.uc.paysdk.core.track.order;

import android.database.Cursor;
import android.text.TextUtils;

import cn.uc.paysdk.core.commons.StatLogger;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 订单跟踪：记录下单成功的订单到历史订单表(t_HistoryOrder)，并上报尚未查询到结果的订单
 */
public class OrderTracker {

	private static final String TAG = "OrderTracker";

	/**
	 * 记录一笔已创建的订单
	 */
	public static void trackOrder(String tradeId, String gameId, String orderTime, String extInfo) {
		// gameId is used only in the log lines. The row stores tradeId, order time and ext info.
		try {
			DaoFactory.getOrderDB().getDatabase(0).execSQL(
					"insert into t_HistoryOrder (tradeId, order_time, ext_info) values (?, ?, ?)",
					new Object[] { tradeId, orderTime, extInfo });
			Logs.d(TAG, "记录订单 tradeId:" + tradeId + " gameId:" + gameId);
		} catch (Exception e) {
			Logs.e(TAG, 6021, "记录订单失败:" + e.getMessage(), gameId);
		}
	}

	/**
	 * Same as trackOrder under another name.
	 */
	public static void record(String tradeId, String gameId, String orderTime, String extInfo) {
		trackOrder(tradeId, gameId, orderTime, extInfo);
	}

	/**
	 * 上报尚未查询到结果的订单
	 *
	 * @param tradeId 订单号，为空时上报全部
	 */
	public static void track(String tradeId) {
		try {
			// An empty or null tradeId drops the tradeId condition and passes no arguments, so
			// every unqueried order is reported.
			boolean all = TextUtils.isEmpty(tradeId);
			Cursor c = DaoFactory.getOrderDB().getDatabase(0).rawQuery(
					"select tradeId, order_time, ext_info from t_HistoryOrder where isQuery = 0"
							+ (all ? "" : " and tradeId = ?"), all ? null : new String[] { tradeId });
			while (c.moveToNext()) {
				// Each row is reported as tradeId, order time and ext info, followed by three
				// empty fields.
				StatLogger.report("order_track", c.getString(0), c.getString(1), c.getString(2), "", "", "");
			}
			c.close();
		} catch (Exception e) {
			Logs.w(TAG, "查询历史订单失败:" + e.getMessage());
		}
	}

	/**
	 * 需同步给服务器的运营商订单已不存在
	 */
	public static void onSyncOrderMissing(String tradeId) {
		StatLogger.report("order_sync_missing", tradeId, "", "", "", "", "");
	}
}
