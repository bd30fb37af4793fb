/*
 * Lists, for each order table, the ALTER statements for added columns and the names of those
 * columns. The arrays are parallel: UPDATE_SQL[i] adds UPDATE_COLUMNS[i], so both must keep the
 * same length and order.
 */
package cn.uc.paysdk.lib.database.store;

/**
 * 订单库各表的升级定义：补充字段的 SQL 与对应的字段名
 */
final class OrderTables {

	private OrderTables() {
	}

	static final class HistoryOrder {
		/** 无需补充字段 */
		static final String[] UPDATE_SQL = {};
		static final String[] UPDATE_COLUMNS = {};
	}

	static final class OperatorSyncOrder {
		/** 补充字段的 SQL */
		static final String[] UPDATE_SQL = {
				"ALTER TABLE t_OperatorSyncOrder ADD COLUMN game_id varchar(50)",
				"ALTER TABLE t_OperatorSyncOrder ADD COLUMN encode_amt varchar(200)" };
		/** 补充的字段名 */
		static final String[] UPDATE_COLUMNS = { "game_id", "encode_amt" };
	}
}
