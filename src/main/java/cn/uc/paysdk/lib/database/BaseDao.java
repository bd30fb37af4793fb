/*
 * Wraps one DatabaseHelper built from the table list, version, database name and external-storage
 * directory, and hands out its writable or readable database.
 */
package cn.uc.paysdk.lib.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 数据访问基类，持有一个 DatabaseHelper，由子类给出表定义、版本、库名和 SD 卡目录
 */
public class BaseDao {

	private final DatabaseHelper helper;

	public BaseDao(String tag, ArrayList<TableInfo> tables, int version, String dbName, String dirUnderSdcard,
			byte[] key, boolean debug) {
		helper = new DatabaseHelper(tables, version, dbName, dirUnderSdcard);
	}

	protected SQLiteDatabase getWritableDb() {
		return helper.getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		return helper.getReadableDatabase();
	}

	/**
	 * @param which 0 为可写库，其他为只读库
	 */
	public SQLiteDatabase getDatabase(int which) {
		// Subclasses use the protected getters, while outside callers choose a database by number
		// here.
		return which == 0 ? getWritableDb() : getReadableDb();
	}
}
