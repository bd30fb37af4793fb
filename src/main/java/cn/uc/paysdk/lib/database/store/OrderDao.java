/*
 * Declares the order database, a BaseDao-managed SQLite file with two tables. One is a history of
 * trade ids carrying query, notify and sync flags, and the other is a log of operator-side order
 * records. The class adds no methods of its own, so access goes through inherited BaseDao members,
 * configured by the table list, version and storage path given here. Both TableInfo entries pair a
 * create statement with upgrade data taken from OrderTables.
 */
package cn.uc.paysdk.lib.database.store;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.database.BaseDao;
import cn.uc.paysdk.lib.database.TableInfo;

import java.io.File;
import java.util.ArrayList;

public class OrderDao extends BaseDao {

    /** 数据库版本 */
    private static final int VERSION = 1;

    /** 数据库名称 */
    private static final String DB_NAME = "SDKORDERDB.db";

    /** 调试开关 */
    private static final boolean DEBUG = false;

    /** 数据库保存到“DB”目录下，此为目录前缀 */
    private static final String DB_PATH_PREFIX = "/android/data/";

    /**
     * Handed to BaseDao like the cache database's key. Being public and not final, its value at
     * construction time is what BaseDao receives.
     */
    public static byte[] keyBytes = new byte[] {};

    /**
     * Passed as BaseDao's first argument, the slot where CacheDao passes its log tag. It is not
     * the name of either table created here.
     */
    public static final String TABLE_NAME = "OrderDB";

    /** 所有需要创建的数据表定义 */
    private static final ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

    static {
        // isQuery, isCPNotify, isServerSync and isThirtyMinsOrder default to 0 when an insert
        // omits them. CREATE TABLE IF NOT EXISTS leaves an already created table unchanged, so
        // columns added here do not reach it. Each TableInfo also carries that table's upgrade
        // (ALTER statements and the column names they add) from OrderTables.
        tables.add(new TableInfo(
                "t_HistoryOrder",
                "CREATE TABLE IF NOT EXISTS t_HistoryOrder ("
                        + "historyOrderId integer primary key autoincrement, "
                        + "tradeId varchar(100) , "
                        + "isQuery integer default 0,"
                        + "queryResult varchar(500),"
                        + "order_time varchar(100),"
                        + "ext_info varchar(500),"
                        + "isCPNotify integer default 0,"
                        + "CPResp varchar(10),"
                        + "isServerSync integer default 0,"
                        + "isThirtyMinsOrder integer default 0"
                + ");",
                        OrderTables.HistoryOrder.UPDATE_SQL, OrderTables.HistoryOrder.UPDATE_COLUMNS));
        // pay_result defaults to 1 when an insert omits it, unlike the flag columns of
        // t_HistoryOrder, which default to 0.
        tables.add(new TableInfo("t_OperatorSyncOrder",
                "CREATE TABLE IF NOT EXISTS t_OperatorSyncOrder ("
                        + "operatorSyncOrder integer primary key autoincrement, "
                        + "trade_id varchar(50) , "
                        + "order_id varchar(50),"
                        + "prd_name varchar(50),"
                        + "order_amt varchar(20),"
                        + "oper varchar(20),"
                        + "bill_code varchar(50),"
                        + "oper_order_id varchar(50),"
                        + "order_time varchar(20),"
                        + "apn_type varchar(20),"
                        + "finish_time varchar(20),"
                        + "pay_result integer default 1,"
                        + "attach_info varchar(100)" + ");",
                OrderTables.OperatorSyncOrder.UPDATE_SQL, OrderTables.OperatorSyncOrder.UPDATE_COLUMNS));
    }

    public OrderDao() {
        // SdkState.context must be set beforehand. SDKORDERDB.db sits in the same DB folder as the
        // cache database, so both share one directory per package.
        super(TABLE_NAME, tables, VERSION, DB_NAME, DB_PATH_PREFIX + SdkState.context.getPackageName() + File.separator + "DB/",
                keyBytes, DEBUG);
    }

}
