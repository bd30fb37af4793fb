/*
 * Prepares an SQLite database file for a list of tables: the main copy always lives under the
 * app's data directory, and when allowed and writable a second copy is kept on external storage.
 * Construction runs initDatabases, which for each copy creates missing tables, adds missing
 * columns and raises the stored version. dbPath names the external copy when it could be used and
 * otherwise equals mainDbPath. The four getters re-run initialisation if their file has vanished,
 * then return the handle cached by DbCacheManager. The Context is read from SdkState when the
 * object is built, so it must already be set.
 */
package cn.uc.paysdk.lib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.DbUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据库建表 、数据表维护类。可优先使用SD卡上的数据库，同时维护应用程序内部的数据库。
 *
 */
public class DatabaseHelper {

	public static final String TAG = "DataBaseHelper";
	private boolean preferSdCard = true;
	private Context context =SdkState.context;
	private int dbVersion;	
	private String dbName;
	private String positiveDir;
	private ArrayList<TableInfo> tableSqls;
	private String dbPath;
	private String mainDbPath;

	/**
	 * <br/>
	 * DatabaseHelper 建表语句, 数据库版本号 ,数据库名称
	 *
	 * @param createTableArray
	 * @param version
	 * @param dbName
	 * @param positiveDir
	 *            数据库所在的正式目录
	 * @param preferSdCard
	 *            是否优先使用SD卡上的Db
	 */
	public DatabaseHelper(ArrayList<TableInfo> createTableArray, int version, String dbName , String positiveDir , boolean preferSdCard){

		this.dbVersion = version;
		this.dbName = dbName;
		this.positiveDir = positiveDir;		
		this.tableSqls = createTableArray;
		this.preferSdCard = preferSdCard;
		this.initDatabases();
	}

	public DatabaseHelper(ArrayList<TableInfo> createTableArray, int version, String dbName , String positiveDir ){
		this(createTableArray, version, dbName, positiveDir, true);
	}

	private void initDatabases(){
		// The DB directory sits next to files; for example, filesDir /data/data/pkg/files gives
		// /data/data/pkg/DB/, and with dbName pay.db mainDbPath becomes /data/data/pkg/DB/pay.db.
		String rootDir = context.getFilesDir().getParent() + "/DB/";
		File file = new File(rootDir);
		if(!file.exists()){
			file.mkdirs();
		}
		dbPath = rootDir + dbName;	
		// mainDbPath is always the internal file; dbPath starts equal to it and is redirected
		// below only if external storage can be used.
		mainDbPath = dbPath;

		File dbSdCard = Environment.getExternalStorageDirectory();
		String dbSdCardAbsolutePath  = "";
		if(dbSdCard!=null&&dbSdCard.exists()){
			dbSdCardAbsolutePath = dbSdCard.getAbsolutePath();
		}
		//sd card 可写
		boolean canUseSdCard = false;	
		// A non-empty positiveDir is appended to the storage root, for example /sdcard plus
		// /sdk/db gives /sdcard/sdk/db; with an empty one the root itself holds the file.
		if(!TextUtils.isEmpty(positiveDir)){
			dbSdCardAbsolutePath = dbSdCard.getAbsolutePath() + positiveDir;
		}	
		if(preferSdCard && dbSdCard != null && dbSdCard.canWrite()) {
			File sdcardFile = new File(dbSdCardAbsolutePath);
			if(sdcardFile.exists() || sdcardFile.mkdirs()) {
				canUseSdCard = true;
				// A separator is added only when the directory lacks one, so /sdcard/sdk/db and
				// /sdcard/sdk/db/ both yield /sdcard/sdk/db/pay.db.
				if(dbSdCardAbsolutePath.endsWith(File.separator)) {
					dbPath = dbSdCardAbsolutePath + dbName;	
				}else {
					dbPath = dbSdCardAbsolutePath + File.separator + dbName;				
				}
			}	
		}		
		// 如果可用的sd card
		if(canUseSdCard){
			// The external copy is prepared first and its failures are only logged, so the
			// internal copy below is still set up even when this one throws.
			SQLiteDatabase sdCardSqlDatabase = DbCacheManager.openReadWriteDb(dbPath);
			if(sdCardSqlDatabase != null){
				try {
					createTables(sdCardSqlDatabase);
					upgradeTables(sdCardSqlDatabase);
					boolean isSuccessed = setDbVersion(sdCardSqlDatabase);
					if (!isSuccessed) {
						Logs.e(TAG, 7006, "设置应用程序内部数据库版本号失败", "");	
					}
				} catch (Exception e) {
					Logs.e(TAG, 7026, "应用程序内部数据库创建或更新失败"+e.getMessage(), "");						
				}
			}
		}
		// The internal copy goes through the same create, upgrade and version steps on every run,
		// whether or not the external one was used.
		SQLiteDatabase mDatabase = DbCacheManager.openReadWriteDb(mainDbPath);
		if(mDatabase!=null){
			try{
				createTables(mDatabase);
				upgradeTables(mDatabase);			
				boolean isSuccessed = setDbVersion(mDatabase);
				if (!isSuccessed) {
					if(canUseSdCard) {
						Logs.e(TAG, 7006, "设置SD Card内数据库版本号失败", "");
					}else {
						Logs.e(TAG, 7026, "设置应用程序内数据库版本号失败", "");
					}
				}
			}catch(Exception e){
				if(canUseSdCard) {
					Logs.e(TAG, 7026, "SD Card内数据库创建或更新失败", "");
				}else {
					Logs.e(TAG, 7026, "应用程序内部数据库创建或更新失败", "");
				}
			}
		}
	}

	/**
	 * createTables:循环执行tableSqls中的createSql语句,创建不存在的表格
	 *
	 * @param dataBase
	 */
	private void createTables(SQLiteDatabase dataBase) throws SQLException {
		// Only tables that DbUtils reports as missing are created, so rerunning this on an
		// existing file leaves present tables and their rows untouched; entries with an empty name
		// are skipped.
		for(int i=0;i<tableSqls.size();i++) {
			String tableName = tableSqls.get(i).getTableName();
			if(!TextUtils.isEmpty(tableName) &&!DbUtils.tableExists(tableName, dataBase)){
				//数据表不存在，新建表
				dataBase.execSQL(tableSqls.get(i).getCreateSql());
			}
		}
	}

	/**
	 * 对tableSqls中记录的需要添加字段的表格及字段进行添加，遇到无需更新的表时停止
	 *
	 * @param dataBase 如果遇到SQLException 则抛出到上层处理
	 */
	private void upgradeTables(SQLiteDatabase dataBase) throws SQLException {
		// Entries are handled in list order, and the loop ends at the first table without update
		// arrays, so tables needing new columns must come before any that have none.
		for(int i=0;i<tableSqls.size();i++){
			TableInfo createUpdateSql = tableSqls.get(i);
			String tableName = createUpdateSql.getTableName();
			String[] upateSqlArray = createUpdateSql.getUpdateSqlArray();
			String[] upateColArray = createUpdateSql.getUpdateColumnNameArray();
			if(upateSqlArray ==null || upateColArray ==null){
				Logs.d("onUpdateDB", tableName + " table no need Update");
				break;
			}
			// Each statement pairs with the column name at the same index; when the counts differ,
			// the table is only logged and left unchanged.
			if(upateSqlArray.length == upateColArray.length){
				for(int j=0;j<upateSqlArray.length;j++){
					updateColumn(tableName, upateSqlArray[j], upateColArray[j], dataBase);
				}
			}else{
				Logs.e(TAG, 7007, "更新语句与更新字段数目不匹配，" +
						"updateSqlArray" +
						" 为"+upateSqlArray[0].toString()+" ; " +
						"upateColArray 为 "+upateColArray[0].toString(), "");
			}
		}
	}

	/**
	 * <br/>
	 * setDbVersion 设置db上的版本号
	 *
	 * @param dataBase
	 * @return boolean
	 * */
	private  boolean setDbVersion(SQLiteDatabase dataBase){
		// The version is only ever raised: a file at or above dbVersion counts as success and is
		// left alone, so stored 3 with dbVersion 2 returns true and stays 3.
		boolean isSuccess = false;
		if (dataBase.getVersion() < dbVersion) {
			try {
				dataBase.setVersion(dbVersion);				
			}catch (Exception e) {
				isSuccess = false;
				if(dataBase.getVersion() == dbVersion){
					isSuccess = true;
				}
			}finally{
				// Success is judged by rereading the version after the attempt, so an exception
				// from setVersion still yields true if the new value was written.
				if(dataBase.getVersion() == dbVersion){
					isSuccess = true;
				}
			}		
		}else{
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
     * <br/>
     * updateColumn 更新表添加新列
     *
     * @param tableName
     * @param upateSql 添加新列的SQL语句
     * @param updateColName 新增列名称
     * @param dataBase 如果遇到SQLException 则抛出到上层处理
     * */
	private void updateColumn(String tableName, String upateSql, String updateColName,
                              SQLiteDatabase dataBase) throws SQLException {
		// The column check makes each statement run only once per column, so repeating upgrades on
		// every start does not re-add existing columns.
		if(!DbUtils.columnExists(tableName, updateColName, dataBase)){
			dataBase.execSQL(upateSql);
		}
	}

	/**
	 * <br/>
	 * getWritableDatabase 获取可写数据库
	 *
	 * @return
	 */
	synchronized public SQLiteDatabase getWritableDatabase() {
		// If the file was deleted since construction, initialisation runs again so the tables
		// exist before the handle is returned; the other three getters use the same check.
		if (!new File(dbPath).exists()) {
			initDatabases();
		}
		return DbCacheManager.openReadWriteDb(dbPath);
	}

	/**
	 * getReadableDatabase: 可读数据库. <br/>
	 *
	 * @return
	 */
	synchronized public SQLiteDatabase getReadableDatabase() {
		if (!new File(dbPath).exists()) {
			initDatabases();
		}
		return DbCacheManager.openReadOnlyDb(dbPath);
	}

	/**
	 * <br/>
	 * getMainWritableDatabase 获取可写数据库
	 *
	 * @return
	 */
	synchronized public SQLiteDatabase getMainWritableDatabase() {
		if (!new File(mainDbPath).exists()) {
			initDatabases();
		}
		return DbCacheManager.openReadWriteDb(mainDbPath);
	}

	/**
	 * getMainReadableDatabase: 可读数据库. <br/>
	 *
	 * @return
	 */
	synchronized public SQLiteDatabase getMainReadableDatabase() {
		if (!new File(mainDbPath).exists()) {
			initDatabases();
		}
		return DbCacheManager.openReadOnlyDb(mainDbPath);
	}
}
