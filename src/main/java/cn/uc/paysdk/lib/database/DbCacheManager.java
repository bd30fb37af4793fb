/*
 * Keeps at most one open SQLiteDatabase per path and mode in two static maps, so callers asking
 * for the same file share a handle. When a file cannot be opened, it is deleted and created anew.
 * closeAll closes and forgets every cached handle.
 */
package cn.uc.paysdk.lib.database;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.framework.common.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * SQLiteDatebase的缓存类
 *
 */
public class DbCacheManager {
	/** TAG */
	private static final String TAG="DbCacheMgr";
	private static final HashMap<String, SQLiteDatabase> readOnlyDbCache = new HashMap<String, SQLiteDatabase>(
			2);
	private static final HashMap<String, SQLiteDatabase> readWriteDbCache = new HashMap<String, SQLiteDatabase>(
			2);

	/**
	 * <br/>
	 * openReadOnlyDb
	 * <p>说明：指定路径以只读方式打开对应的DB，方法内部判断缓存，只打开一次。
	 *
	 * @param dbPath
	 * @return
	 */
	public synchronized static SQLiteDatabase openReadOnlyDb(final String dbPath) {
        SQLiteDatabase tmpDb;
		// Read-only handles are reused without checking that the file still exists, unlike the
		// read-write path.
		if (readOnlyDbCache.containsKey(dbPath)) {
			tmpDb = readOnlyDbCache.get(dbPath);
		} else {
			try {
				tmpDb = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyDbCache.put(dbPath, tmpDb);
			} catch (Exception e) {
				// A file that cannot be opened is deleted and reopened with CREATE_IF_NECESSARY,
				// so its contents are lost; if this second open throws, the exception reaches the
				// caller.
				FileUtils.deleteFile(dbPath);
				tmpDb = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readOnlyDbCache.put(dbPath, tmpDb);
			}
		}
		return tmpDb;
	}

	/**
	 * <br/>
	 * openReadWriteDb 指定路径以读写方式打开对应的DB，文件存在时只打开一次
	 *
	 * @param dbPath
	 * @return
	 */
	public synchronized static SQLiteDatabase openReadWriteDb(final String dbPath) {
        SQLiteDatabase tmpDb;
		// A cached handle is reused only while its file exists; if the file was removed, the old
		// handle is closed and a new file is opened in its place.
		if (readWriteDbCache.containsKey(dbPath) && new File(dbPath).exists()) {
			tmpDb = readWriteDbCache.get(dbPath);
		} else {
			closeDb(readWriteDbCache.get(dbPath));
			try {
				tmpDb = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readWriteDbCache.put(dbPath, tmpDb);
			} catch (Exception e) {
				FileUtils.deleteFile(dbPath);
				tmpDb = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
				readWriteDbCache.put(dbPath, tmpDb);
				Logs.e(TAG, 7024, e.getMessage(), "");
			}
		}
		return tmpDb;
	}

	/**
	 * <br/>
	 * 关闭SQLiteDatabase
	 * <p>
	 * 说明：慎用此方法。

	 * @param database
	 */
	public static void closeDb(SQLiteDatabase database) {
		// Null and already closed handles are skipped, so this can take whatever the cache returns
		// for an unknown path; the handle stays in its cache map.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * <br/>
	 * closeAll 关闭当前所有已缓存的DB
	 */
	public synchronized static void closeAll() {
		closeCache(readOnlyDbCache);
		closeCache(readWriteDbCache);
	}

	private static void closeCache(HashMap<String, SQLiteDatabase> dbCache) {
		if (dbCache != null) {
			try {
                SQLiteDatabase tmp;
				for (Iterator<String> iter = dbCache.keySet().iterator(); iter.hasNext(); ) {
					tmp = dbCache.get(iter.next());
					if (tmp != null) {
						tmp.close();
					}
				}
				// Clearing after closing makes the next open call create fresh handles instead of
				// returning closed ones.
				dbCache.clear();
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e(TAG, 7025, e.getMessage(), "");
			}
		}
	}

}
