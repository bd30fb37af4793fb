/*
 * Stores logging limits and flags in a private SharedPreferences file. Each value is read fresh on
 * every get, so a setter's change is seen by all later reads without any cache. Every setter
 * writes one key and uses commit, which writes synchronously. Getters fall back to the DEFAULT_
 * constants when a key has never been stored. Debug mode can also come from a process-wide flag or
 * from a small text file in the app's external files directory.
 */
package cn.uc.paysdk.framework.log;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.security.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 日志配置
 */
public class LogConfig {

	/**
	 * 1048576 is 1024 × 1024, and the internal and external defaults are equal.
	 */
	public static final int DEFAULT_INTERNAL_STORAGE_LIMIT = 1048576;

	public static final int DEFAULT_EXTERNAL_STORAGE_LIMIT = 1048576;

	/**
	 * This is the default column into AppenderFactory's upload matrix. With 3, only levels 3 to 7
	 * are uploadable.
	 */
	public static final int DEFAULT_UPLOAD_LEVEL = 3;

	/**
	 * AppenderFactory passes this unchanged to FileLengthFilter for log types 1 and 5.
	 */
	public static final int DEFAULT_MAX_LOG_FILE_SIZE = 2048;

	public static final int DEFAULT_MAX_STORAGE_DAYS = 90;

	/**
	 * AppenderFactory passes this to LogCountFilter for log types 2 and 4.
	 */
	public static final int DEFAULT_ACTION_LOG_COUNT = 0;  //行为日志的最大条数

	public static final int DEFAULT_MAX_LOG_FILE_NUMBER = 500;  //默认日志文件总个数

	/**
	 * Serves both as the SharedPreferences file name and as the name of the debug file looked for
	 * under the external files directory.
	 */
	private static final String PREFS_NAME = "logconfig";

	private static final String KEY_EXTERNAL_STORAGE_LIMIT = "externalStorageLimit";

	private static final String KEY_INTERNAL_STORAGE_LIMIT = "internalStorageLimit";

	private static final String KEY_IS_DEBUG = "isDebug";

	private static final String KEY_UPLOAD_LEVEL = "uploadLevel";

	private static final String KEY_MAX_LOG_FILE_SIZE = "maxLogFileSize";

	private static final String KEY_MAX_STORAGE_DAYS = "maxStorageDays";

	private static final String KEY_MAX_ACTION_LOG_COUNT = "maxLogCountOfActionLogFile";

	private static final String KEY_MAX_LOG_FILE_NUMBER = "maxLogFileNumber";

    /**
     * Unboxed from the build flag, which parses to false in this build.
     */
    public static final boolean DEFAULT_IS_DEBUG = BuildConfig.DEBUG_BOXED;

	private final Context context;

	/**
	 * The context must be non-null, because every accessor opens SharedPreferences through it.
	 */
	public LogConfig(Context context) {
		this.context = context;
	}

	public int getExternalStorageLimit() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_EXTERNAL_STORAGE_LIMIT, DEFAULT_EXTERNAL_STORAGE_LIMIT);
	}

	public void setExternalStorageLimit(int externalStorageLimit) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_EXTERNAL_STORAGE_LIMIT, externalStorageLimit);
		editor.commit();
	}

	public int getInternalStorageLimit() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_INTERNAL_STORAGE_LIMIT, DEFAULT_INTERNAL_STORAGE_LIMIT);
	}

	public void setInternalStorageLimit(int internalStorageLimit) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_INTERNAL_STORAGE_LIMIT, internalStorageLimit);
		editor.commit();
	}

	/**
	 * Any one of three sources enables debug. Evaluation stops at the first true, so the file is
	 * read only when the flag and the preference are both false. Once the file check succeeds it
	 * sets SdkState.debugMode, which keeps debug on even after the file is removed.
	 */
	public boolean isDebugMode() {
        return SdkState.debugMode ||
		    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_IS_DEBUG, DEFAULT_IS_DEBUG) ||
		    checkDebugFile(context, PREFS_NAME);
	}

    // 外部存储中的配置文件包含 "debug=true" 时开启调试模式
    private boolean checkDebugFile(Context context, String fileName) {
        // Stays false unless the marker text is found; both the catch and the final return hand it
        // back.
        boolean ret = false;
        // getExternalFilesDir returns null when external storage is unavailable, which counts as
        // no debug file.
        File sdPath = context.getExternalFilesDir(null);
        if (sdPath == null || !sdPath.exists()) {
            return false;
        }

        // Because the file shares PREFS_NAME, the path is the external files directory plus
        // "logconfig".
        String fullPath = sdPath.getPath() + File.separator + fileName;
        InputStream stream = null;
        try {
            stream = new FileInputStream(fullPath);
            // available() stands in for the file length, and at most 100 bytes are read. A
            // 250-byte file is therefore only checked in its first 100 bytes, so the marker must
            // appear there.
            int len = stream.available();
            if (len > 0) {
                if (len > 100) {
                    len = 100;
                }
                byte [] buffer = new byte[len];
                stream.read(buffer);
                String info = new String(buffer, "UTF-8");
                if (info.contains("debug=true")) {
                    ret = true;
                    SdkState.debugMode = true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is treated as no debug file.
            return ret;
        } finally {
            // Runs on every path, including the early return from the catch.
            IoUtil.closeQuietly(stream);
        }

        return ret;
    }

	public void setDebugMode(boolean isDebug) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_IS_DEBUG, isDebug);
		editor.commit();
	}

	/**
	 * AppenderFactory.isUploadable uses this as the column. A stored value outside 0 to 4 makes
	 * every event non-uploadable.
	 */
	public int getUploadLevel() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_UPLOAD_LEVEL, DEFAULT_UPLOAD_LEVEL);
	}

	public void setUploadLevel(int level) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_UPLOAD_LEVEL, level);
		editor.commit();
	}

	public int getMaxLogFileSize() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_MAX_LOG_FILE_SIZE, DEFAULT_MAX_LOG_FILE_SIZE);
	}

	public void setMaxLogFileSize(int size) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_LOG_FILE_SIZE, size);
		editor.commit();
	}

	public int getMaxStorageDays() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_MAX_STORAGE_DAYS, DEFAULT_MAX_STORAGE_DAYS);
	}

	public void setMaxStorageDays(int maxStorageDays) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_STORAGE_DAYS, maxStorageDays);
		editor.commit();
	}
	
	/**
	 * With the default 0, LogCountFilter receives a limit of zero for types 2 and 4.
	 */
	public int getMaxActionLogCount() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_MAX_ACTION_LOG_COUNT, DEFAULT_ACTION_LOG_COUNT);
	}

	public void setMaxActionLogCount(int maxLogCountOfActionLogFile) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_ACTION_LOG_COUNT, maxLogCountOfActionLogFile);
		editor.commit();
	}

	/**
	 * LogFileManager.trimExcessLogFiles reads this. Once both log folders together hold more files
	 * than this, the excess files that sort first by reordered name are deleted.
	 */
	public int getMaxLogFileNumber() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(KEY_MAX_LOG_FILE_NUMBER, DEFAULT_MAX_LOG_FILE_NUMBER);
	}

	public void setMaxLogFileNumber(int maxFileNumber) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_MAX_LOG_FILE_NUMBER, maxFileNumber);
		editor.commit();
	}
}
