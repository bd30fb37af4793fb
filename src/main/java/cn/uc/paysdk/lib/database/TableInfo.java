/*
 * Describes one table for DatabaseHelper: its name and create statement, plus optional parallel
 * arrays of column-adding statements and the names of the columns they add.
 */
package cn.uc.paysdk.lib.database;

/**
 * TableInfo项目的表格信息
 */
public class TableInfo {
	/**
	 * 表名
	 */
	private String tableName = "";
    /**
     * 创建表的Sql语句
     */
	private String createSql;
	/**
	 * 补充数据库Sql语句下版本需要添加的字段
	 */
	private String[] updateSqlArray;
	/**
	 * 对应于updateSqlArray的字段，补充字段名称
	 */
	private String[] updateColumnNameArray;

	/**
	 * 无版本升级的构造函数
	 * 
	 * @param tableName
	 * @param createSql
	 */
	public TableInfo(String tableName, String createSql) {
		// Both update arrays stay null, which makes DatabaseHelper.upgradeTables stop at this
		// table and skip every later one.
		this.tableName = tableName;
		this.createSql = createSql;
	}

	/**
	 * @param tableName
	 * @param createSql
	 * @param upateSqlArray
	 * @param updateColNameArray
	 */
	public TableInfo(String tableName, String createSql, String[] upateSqlArray, String[] updateColNameArray) {
		super();
		this.createSql = createSql;
		this.tableName = tableName;
		// updateSqlArray[i] must add the column named in updateColumnNameArray[i], and the arrays
		// must be the same length; the name is used to skip statements whose column already
		// exists.
		this.updateSqlArray = upateSqlArray;
		this.updateColumnNameArray = updateColNameArray;
	}

	/**
	 * @return tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return createSql
	 */
	public String getCreateSql() {
		return createSql;
	}

	/**
	 * @return upateSqlArray
	 */
	public String[] getUpdateSqlArray() {
		return updateSqlArray;
	}

	/**
	 * @return updateColumnNameArray
	 */
	public String[] getUpdateColumnNameArray() {
		return updateColumnNameArray;
	}
}
