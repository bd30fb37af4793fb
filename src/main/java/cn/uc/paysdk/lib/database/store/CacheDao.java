/*
 * Stores string values under keys in the cache table of its own SQLite database. Each row carries
 * an expiry number and a group id, and the key and group id together form the primary key. Saves
 * use replace, so writing an existing key in the same group overwrites that row. Keys pass through
 * SdkUtils.escapeQuotes before being stored, and lookups and key deletes build their quoted SQL
 * literal from that stored form. Every method catches exceptions, prints them, and returns false,
 * -1 or null instead.
 */
package cn.uc.paysdk.lib.database.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.database.BaseDao;
import cn.uc.paysdk.lib.database.CacheEntry;
import cn.uc.paysdk.lib.database.TableInfo;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.SdkUtils;

import java.io.File;
import java.util.ArrayList;

public class CacheDao extends BaseDao {

    /** 调试开关 */
    private static final boolean DEBUG = false;

    /** 类名（用来打印日志） */
    public static final String TAG = "CacheDAO";

    /** 数据库版本 */
    private static final int DB_VERSION = 1;

    /** 数据库名称 */
    private static final String DB_NAME = "SDKCACHEDB.db";

    /** Cache表名 */
    public static final String TABLE = "cache";

    /** 数据库保存到“DB”目录下，此为目录前缀 */
    private static final String DB_PATH_PREFIX = "/android/data/";

    /**
     * Passed to BaseDao with the other settings. Being public and not final, it holds whatever
     * value was assigned before a CacheDao is constructed.
     */
    public static byte[] keyBytes = new byte[] {};

    /** 所有需要创建的数据表定义 */
    private static final ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

    static {
        // expire_time gets the local datetime text only when an insert omits it. save and
        // saveInGroup both supply the caller's number, and deleteExpired compares that number
        // against a count of seconds.
        tables.add(new TableInfo(TABLE,
                "CREATE TABLE IF NOT EXISTS " + TABLE
                + " ("
                + "key" + " TEXT, "
                + "value" + " TEXT, "
                + "expire_time" + " DATETIME DEFAULT (datetime('now', 'localtime')), "
                + "group_id" + " integer DEFAULT 0, "
                + "PRIMARY KEY (key, group_id)"
                + ")"));
    }

    public CacheDao() {
        // SdkState.context must already be set, because its package name forms the folder. For a
        // package a.b, the database lives under /android/data/a.b/DB/.
        super(TAG, tables, DB_VERSION, DB_NAME, DB_PATH_PREFIX + SdkState.context.getPackageName() + File.separator + "DB/",
                keyBytes, DEBUG);
    }

    /**
     * 保存字符串到数据库
     * 
     * @param key
     *            键
     * @param value
     *            值
     * @param overdueTime
     *            失效时间，以秒为单位
     * @return boolean 成功或失败
     */
    public boolean save(String key, String value, long overdueTime) {
        try {
            SQLiteDatabase db = getWritableDb();
            long count = -1;
            String newKey = SdkUtils.escapeQuotes(key);

            ContentValues values = new ContentValues();
            values.put("key", newKey);
            values.put("value", value);
            // Stored as given, with no conversion. deleteExpired compares it against the current
            // time in seconds, so only absolute second counts line up with that check.
            values.put("expire_time", overdueTime);
            // group_id is left out, so the row takes the column default of 0. replace returns the
            // new row id, or -1 on failure, and only a positive id counts as success.
            count = db.replace(TABLE, null, values);

            if (count > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 保存字符串到数据库的指定分组
     * 
     * @param key
     *            键
     * @param value
     *            值
     * @param overdueTime
     *            失效时间，以秒为单位
     * @param groupId
     *            分组ID
     * @return boolean 成功或失败
     */
    public boolean saveInGroup(String key, String value, long overdueTime, int groupId) {
        try {
            SQLiteDatabase db = getWritableDb();
            long count = -1;

            String newKey = SdkUtils.escapeQuotes(key);

            ContentValues values = new ContentValues();
            values.put("key", newKey);
            values.put("value", value);
            values.put("expire_time", overdueTime);
            values.put("group_id", groupId);
            // Works like save except that the row lands in groupId, so one key may exist once in
            // each group. deleteByGroup later removes every row of that group.
            count = db.replace(TABLE, null, values);

            if (count > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 按Key删除
     * 
     * @param key
     *            键
     * @return int 影响记录数
     */
    public int deleteByKey(String key) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder sb = new StringBuilder();
            sb.append("key");
            sb.append("=");
            sb.append("'");
            // save stores the escaped key, so it is escaped once more for the quoted literal
            // (as in getEntry).
            sb.append(SdkUtils.escapeQuotes(SdkUtils.escapeQuotes(key)));
            sb.append("'");

            String where = sb.toString();
            // Returns the number of rows removed across all groups, or 0 when none match. It
            // returns -1 only if an exception was caught.
            ret = db.delete(TABLE, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 按组删除
     * 
     * @param groupId
     *            分组ID
     * @return int 影响记录数
     */
    public int deleteByGroup(int groupId) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder sb = new StringBuilder();
            sb.append("group_id");
            sb.append("=");
            sb.append(groupId);

            String where = sb.toString();
            ret = db.delete(TABLE, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 清空所有的记录
     * 
     * @return int
     */
    public int clear() {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDb();
            // A null where clause deletes every row, and SQLite then reports how many were
            // removed.
            ret = db.delete(TABLE, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 根据key，获取对应的CacheEntry对象
     * 
     * @param key
     *            键
     * @return CacheEntry 缓存实体
     */
    public CacheEntry getEntry(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDb();
            // Matches the key in any group. If several groups hold it, only the first row the
            // cursor returns is used. The finally block closes the cursor on every path, including
            // the early return.
            final String where = "key='" + SdkUtils.escapeQuotes(SdkUtils.escapeQuotes(key)) + "'";
            final String sqlString = "SELECT " + "value" + ", " + "expire_time"
                    + " FROM " + TABLE + " WHERE " + where;
            Logs.d(TABLE, sqlString);
            cursor = db.rawQuery(sqlString, null);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                Logs.d(TABLE, "Value: " + value);
                long expireTime = cursor.getLong(cursor.getColumnIndex("expire_time"));
                // The entry keeps the raw expire_time number and no expiry check happens here, so
                // an expired row is still returned until deleteExpired removes it.
                return new CacheEntry(value, expireTime, CacheEntry.TYPE_SPECIAL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 删除过期超过指定秒数的所有数据
     * 
     * @param delaySeconds
     *            多少秒
     */
    public int deleteExpired(int delaySeconds) {
        int ret = -1;
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder sb = new StringBuilder();
            sb.append("expire_time");
            sb.append("<");
            // Example: at 1,000,000 seconds since the epoch with delaySeconds 60, rows with
            // expire_time below 999,940 are deleted. A negative delay moves the cut-off into the
            // future.
            sb.append(System.currentTimeMillis() / 1000 - delaySeconds);
            String where = sb.toString();
            ret = db.delete(TABLE, where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
