/*
 * Keeps operator-SDK orders in a local SQLite table until they are synced to the server.
 * insertOrder writes a row keyed by trade ID, passing the amount, order ID, bill code and attach
 * info through NativeBridge.encodeStream and then URL encoding. updatePayResult later fills in the
 * finish time, operator order ID and pay_result for that trade ID. querySyncOrder reads the row
 * back and has decodeOrderFields reverse the encoding, and deleteSyncedOrder removes the row once
 * it is synced. Every method is static and uses database 0 of DaoFactory.getOrderDB(); the methods
 * share no state other than the table name.
 */
package cn.uc.paysdk.core.operator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.core.track.order.OrderTracker;
import cn.uc.paysdk.core.utils.ValidationUtils;
import cn.uc.paysdk.framework.common.security.Base64Util;
import cn.uc.paysdk.framework.common.security.CryptoException;
import cn.uc.paysdk.framework.common.security.SecurityUtil;
import cn.uc.paysdk.lib.database.DaoFactory;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 *同步到服务器的运营商SDK订单Dao
 *
 */
public class OperatorSyncOrderDao {
	
    private static String TAG = "OperatorSdkOrderDao";
    /**
     * The spaces around the name let callers concatenate it directly, as in "update" + TABLE_NAME
     * + "set" or "from" + TABLE_NAME + "where", and still get valid SQL.
     */
    private static final String TABLE_NAME = " t_OperatorSyncOrder ";

    /**
     * 添加订单,需要同步给服务器的信息
     * @param order 要保存的订单
     */
    public static void insertOrder(OperatorOrderData order){
        // Any exception, including a null amount, order ID or bill code on the getBytes calls,
        // lands in the catch below: it is logged with code 6021 and no row is written.
        try{            
            String encodeAttachInfo = "";
            if (!TextUtils.isEmpty(order.getAttachInfo())) {                
                byte[] nativeAttachinfo = NativeBridge.encodeStream(order.getAttachInfo().getBytes("UTF-8"));                
                encodeAttachInfo = new String(nativeAttachinfo,"UTF-8");
                encodeAttachInfo = URLEncoder.encode(encodeAttachInfo, "UTF-8");
                // The limit counts characters after URL encoding, which can be longer than the raw
                // value; for example, a 620-character encoded string is stored as its first 500
                // characters.
                if (!TextUtils.isEmpty(encodeAttachInfo) && encodeAttachInfo.length() > 500) {
                    encodeAttachInfo = encodeAttachInfo.substring(0,500);
                }
            }
            //把字段的值加密
            byte[] nativeAmt = NativeBridge.encodeStream(order.getOrderAmt().getBytes("UTF-8"));
            String encodeAmt = new String(nativeAmt,"UTF-8");
            encodeAmt = URLEncoder.encode(encodeAmt, "UTF-8");
            if (!TextUtils.isEmpty(encodeAmt) && encodeAmt.length() > 200) {
                encodeAmt = encodeAmt.substring(0,200);
            }
            byte[] nativeOrderId = NativeBridge.encodeStream(order.getOrderId().getBytes("UTF-8"));
            String encodeOrderId = new String(nativeOrderId,"UTF-8");
            encodeOrderId = URLEncoder.encode(encodeOrderId, "UTF-8");
            if (!TextUtils.isEmpty(encodeOrderId) && encodeOrderId.length() > 200) {
                encodeOrderId = encodeOrderId.substring(0,200);
            }
            byte[] nativeBillcode = NativeBridge.encodeStream(order.getBillCode().getBytes("UTF-8"));
            String encodeBillCode = new String(nativeBillcode,"UTF-8");
            encodeBillCode = URLEncoder.encode(encodeBillCode, "UTF-8");
            if (!TextUtils.isEmpty(encodeBillCode) && encodeBillCode.length() > 200) {
                encodeBillCode = encodeBillCode.substring(0,200);
            }
            
            StringBuffer sbsql = new StringBuffer();
            sbsql.append("insert into ");
            sbsql.append(TABLE_NAME);
            sbsql.append(" (");
            sbsql.append(OperatorOrderData.COLUMN_TRADE_ID).append(", ");
            sbsql.append(OperatorOrderData.COLUMN_GAME_ID).append(", ");
            sbsql.append(OperatorOrderData.COLUMN_ORDER_ID).append(", ");
            sbsql.append(OperatorOrderData.COLUMN_PRD_NAME).append(", ");
            // The encoded amount goes into encode_amt rather than order_amt; querySyncOrder reads
            // order_amt first and falls back to this column.
            sbsql.append("encode_amt").append(", ");
            sbsql.append(OperatorOrderData.COLUMN_OPER).append(", ");
            sbsql.append(OperatorOrderData.COLUMN_BILL_CODE).append(",");
            sbsql.append(OperatorOrderData.COLUMN_ORDER_TIME).append(", ");
            sbsql.append(OperatorOrderData.COLUMN_APN_TYPE).append(", ");
            sbsql.append("attach_info");
            // The ten placeholders follow the column order above one to one, so bindArgs must list
            // its values in that same order.
            sbsql.append(") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            
            //字段值通过参数绑定写入
            Object[] bindArgs = new Object[] {
                    String.valueOf(order.getTradeId()),
                    String.valueOf(order.getGameId()),
                    encodeOrderId,
                    String.valueOf(order.getPrdName()),
                    encodeAmt,
                    String.valueOf(order.getOper()),
                    encodeBillCode,
                    String.valueOf(order.getOrderTime()),
                    String.valueOf(order.getApnType()),
                    encodeAttachInfo
            };
            
            DaoFactory.getOrderDB().getDatabase(0).execSQL(sbsql.toString(), bindArgs);            
        }catch(Exception ex){
            Logs.e(TAG, 6021, "向数据库插入订单失败:tradeId:" + order.getTradeId() + " Msg:" + ex.getMessage(),"");                        
        }    
    }
        
    /**
     *更新支付结果
     */
    public static void updatePayResult(String tradeId, String factoryOrderId, String finishTime, int result){
        try{
            StringBuffer sbsql = new StringBuffer();
            sbsql.append("update ");
            sbsql.append(TABLE_NAME);
            sbsql.append("set ");
            sbsql.append(OperatorOrderData.COLUMN_FINISH_TIME).append(" = ");
            sbsql.append("?");
            sbsql.append(", ").append(OperatorOrderData.COLUMN_OPER_ORDER_ID).append(" = ").append("?");
            // The int result is written straight into the SQL text because it cannot carry quotes;
            // the finish time and the two IDs are bound as parameters.
            sbsql.append(", "+OperatorOrderData.COLUMN_PAY_RESULT).append(" = ").append(result);
            sbsql.append(" where ").append(OperatorOrderData.COLUMN_TRADE_ID).append(" = ").append("?");
        
            DaoFactory.getOrderDB().getDatabase(0).execSQL(sbsql.toString(), new Object[] {
                    String.valueOf(finishTime), String.valueOf(factoryOrderId), String.valueOf(tradeId) });
            Logs.d(TAG, "更新支付时间到数据库成功 tradeId:" + tradeId);    
        }catch(Exception ex){
            Logs.e(TAG, 6021, "更新支付时间到数据库失败tradeId:" + tradeId + " Msg:" + ex.getMessage(),"");                        
        }            
    }    
    
    /**
     * 查询订单
     * @param tradeId 要查询订单的Id
     * @return 查询到的订单,没有则为null
     */
    public static OperatorOrderData querySyncOrder(String tradeId){        
        Logs.d(TAG, "开始查询需要同步给服务器的订单数据: tradeId="+tradeId);
        
        // The query runs outside any try, so an error opening the database or running rawQuery
        // propagates to the caller without being logged here.
        SQLiteDatabase sqlite = DaoFactory.getOrderDB().getDatabase(0);
        StringBuffer sbsql = new StringBuffer();
        sbsql.append("select * from ");
        sbsql.append(TABLE_NAME);
        sbsql.append("where " + OperatorOrderData.COLUMN_TRADE_ID + " = ");
        sbsql.append("?");        
        Cursor c1 = sqlite.rawQuery(sbsql.toString(), new String[] { String.valueOf(tradeId) });
        
        OperatorOrderData orderData = null;
        // When several rows share a trade ID, each pass replaces orderData, so the method returns
        // the last row read.
        while(c1.moveToNext()){            
            String trade_id = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_TRADE_ID));
            try{
                String order_id = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_ORDER_ID));
                String prd_name = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_PRD_NAME));
                String order_amt = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_ORDER_AMT));
                String game_id = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_GAME_ID));
                // Rows written by insertOrder leave order_amt empty, so the encoded amount is
                // taken from encode_amt instead.
                if (TextUtils.isEmpty(order_amt)) {
                    order_amt = c1.getString(c1.getColumnIndex("encode_amt"));
                }
                String oper = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_OPER));
                String bill_code = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_BILL_CODE));
                String oper_order_id = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_OPER_ORDER_ID));
                String order_time = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_ORDER_TIME));
                String apn_type = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_APN_TYPE));
                String finish_time = c1.getString(c1.getColumnIndex(OperatorOrderData.COLUMN_FINISH_TIME));
                String attach_info = c1.getString(c1.getColumnIndex("attach_info"));
                String order_status = PayCodes.toOrderStatus(c1.getInt(c1.getColumnIndex(OperatorOrderData.COLUMN_PAY_RESULT)));
                
                orderData = new OperatorOrderData();
                
                orderData.setGameId(game_id);
                orderData.setTradeId(trade_id);
                orderData.setOrderId(order_id);
                orderData.setPrdName(prd_name);
                orderData.setOrderAmt(order_amt);
                orderData.setOper(oper);
                orderData.setBillCode(bill_code);
                orderData.setOperOrderId(oper_order_id);
                orderData.setOrderTime(order_time);
                orderData.setApnType(apn_type);
                orderData.setFinishTime(finish_time);
                orderData.setAttachInfo(attach_info);
                orderData.setOrderStatus(order_status);
                
                Logs.d(TAG, "查询到一条 tradeId:" + trade_id);
                // Decoding happens inside the try, so a decode error in the amount or attach info
                // sends the row to the catch, which deletes it and clears the result.
                decodeOrderFields(orderData);
            }catch(Exception ex){
                //查询一条记录出错,删除这条数据
                deleteSyncedOrder(orderData.getTradeId());
                ex.printStackTrace();
                orderData = null;
                Logs.w(TAG, "查询 tradeId:" + trade_id + "出错!");
            }
        }
        c1.close();
        // This reports a missing order both when no row matched and when the last matching row
        // failed to decode.
        if (null == orderData) {
            OrderTracker.onSyncOrderMissing(tradeId);
        }
        Logs.d(TAG, "完成查询需要同步给服务器的订单数据");
        return orderData;        
    }
    
    /**
     * 删除已经同步给服务器的订单
     * @param tradeId 要删除订单的Id
     * @return 是否删除成功
     */
    public static boolean deleteSyncedOrder(String tradeId){     
        boolean ret = false;
        try{
            StringBuffer sbsql = new StringBuffer();
            sbsql.append("delete from  ");
            sbsql.append(TABLE_NAME);
            sbsql.append("  where " + OperatorOrderData.COLUMN_TRADE_ID + " = ");
            sbsql.append("?;");
        
            SQLiteDatabase sqlitedb = DaoFactory.getOrderDB().getDatabase(0);
            sqlitedb.execSQL(sbsql.toString(), new Object[] { String.valueOf(tradeId) });
            Logs.d(TAG, "删除从运营商SDK支付订单数据库已同步服务器的订单! tradeId=" + tradeId);
            ret = true;

        }catch(Throwable t){
            t.printStackTrace();
        }

       return ret;
    }
    
    
    /**
     * 只保留最新的n条失败数据
     */
    @Deprecated
    public static void deleteFailedOrders(int n){
        try{
            StringBuffer sbsql = new StringBuffer(); 
            
            //删除失败的订单，保留最近的50条记录
            sbsql.append("delete from ");
            sbsql.append(TABLE_NAME);
            sbsql.append(" where (select count("+OperatorOrderData.COLUMN_TRADE_ID+") from " + TABLE_NAME + " ) > " + n);
            sbsql.append(" and "+OperatorOrderData.COLUMN_PAY_RESULT+" = 0");
            sbsql.append(" and ").append(OperatorOrderData.COLUMN_TRADE_ID);
            sbsql.append(" in (select ").append(OperatorOrderData.COLUMN_TRADE_ID).append(" from ");
            sbsql.append(TABLE_NAME);
            sbsql.append(" order by ").append(OperatorOrderData.COLUMN_ORDER_TIME).append(" desc limit");
            sbsql.append(" (select count(").append(OperatorOrderData.COLUMN_TRADE_ID).append(")");
            sbsql.append(" from ").append(TABLE_NAME).append(")");

            // The subquery uses the row count as its limit, so after skipping the first n rows it
            // takes every remaining row.
            sbsql.append(" offset ").append(n).append(")");
            
            SQLiteDatabase sqlitedb = DaoFactory.getOrderDB().getDatabase(0);
            sqlitedb.execSQL(sbsql.toString());
            Logs.d(TAG, "删除失败的订单，保留最近的"+ PayCodes.RETAINED_RECORD_LIMIT +"条记录");
            
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }
 
    
    /**
     * Decodes fields in place. ValidationUtils.isValidAmount on the stored amount picks the scheme. If
     * it accepts, only attach info is decoded, by Base64 and then SecurityUtil. Otherwise attach
     * info, amount, order ID and bill code each reverse the insertOrder encoding.
     */
    private static void decodeOrderFields(OperatorOrderData orderData) throws UnsupportedEncodingException, CryptoException {
        String text;
        String amount, attachInfo, orderId, billCode;
        amount = orderData.getOrderAmt();
        attachInfo = orderData.getAttachInfo();
        billCode = orderData.getBillCode();
        orderId = orderData.getOrderId();
        Logs.d(TAG, "amt="+amount);
        //金额校验通过时按Base64解密附加信息，否则用NativeBridge解码各字段
        if(ValidationUtils.isValidAmount(amount)){
            if(!TextUtils.isEmpty(attachInfo)){
                byte[] encrypted = Base64Util.decode(attachInfo);
                // An empty Base64 result skips decryption, so attach info keeps its stored text.
                if (encrypted.length > 0) {
                    attachInfo = SecurityUtil.decrypt(encrypted);
                    orderData.setAttachInfo(attachInfo);
                }
            }
        }else{
            if(!TextUtils.isEmpty(attachInfo)){
                 text = attachInfo;
                 text = URLDecoder.decode(text, "UTF-8");
                 // getBytes() here uses the platform default charset, which is UTF-8 on Android,
                 // the same as the explicit charset used for the other fields.
                 byte[] decodedBytes = NativeBridge.decodeStream(text.getBytes());
                 // If the native decode returns null or no bytes, the field keeps its
                 // URL-decoded-free stored text; the same rule holds for each field below.
                 if (decodedBytes != null && decodedBytes.length > 0) {
                     attachInfo = new String(decodedBytes, "UTF-8");
                     orderData.setAttachInfo(attachInfo);
                 }
            }
            // Errors from decoding the amount or attach info are not caught in this method; they
            // reach querySyncOrder's catch, and the row is deleted.
            if(!TextUtils.isEmpty(amount)){
                text = URLDecoder.decode(amount, "UTF-8");
                byte[] decodedBytes = NativeBridge.decodeStream(text.getBytes("UTF-8"));
                if (decodedBytes != null && decodedBytes.length > 0) {
                    text = new String(decodedBytes, "UTF-8");
                    amount = text;
                    orderData.setOrderAmt(amount);
                }
                Logs.d(TAG, "new decode amt="+amount);
            }
            
            // Order ID and bill code have their own try blocks, so a failure here keeps the stored
            // value and does not discard the row.
            try {
                if(!TextUtils.isEmpty(orderId)){
                    text = URLDecoder.decode(orderId, "UTF-8");
                    byte[] decodedBytes = NativeBridge.decodeStream(text.getBytes("UTF-8"));
                    if (decodedBytes != null && decodedBytes.length > 0) {
                        text = new String(decodedBytes, "UTF-8");
                        orderId = text;
                        orderData.setOrderId(orderId);
                    }
                    Logs.d(TAG, "new decode orderId="+orderId);
                }
            } catch (Exception e) {
                // 解码失败时保留原值
            }
            
            try {
                if(!TextUtils.isEmpty(billCode)){
                    text = URLDecoder.decode(billCode, "UTF-8");
                    byte[] decodedBytes = NativeBridge.decodeStream(text.getBytes("UTF-8"));
                    if (decodedBytes != null && decodedBytes.length > 0) {
                        text = new String(decodedBytes, "UTF-8");
                        billCode = text;
                        orderData.setBillCode(billCode);
                    }
                    Logs.d(TAG, "new decode billCode="+billCode);
                }
            } catch (Exception e) {
                // 解码失败时保留原值
            }
            
        }
    }
}
