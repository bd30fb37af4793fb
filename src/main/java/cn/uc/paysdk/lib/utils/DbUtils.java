package cn.uc.paysdk.lib.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表结构查询
 */
public final class DbUtils {

	private DbUtils() {
	}

	public static boolean tableExists(String table, SQLiteDatabase db) {
		// The name is bound as a parameter, and any returned row means the table exists.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static boolean columnExists(String table, String column, SQLiteDatabase db) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext()) {
				// Names compare case-insensitively, as SQLite treats column names. An unknown
				// table returns no rows and gives false.
				if (column.equalsIgnoreCase(c.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			c.close();
		}
	}
}
