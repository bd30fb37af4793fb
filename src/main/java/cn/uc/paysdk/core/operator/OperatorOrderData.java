/*
 * Holds one operator-SDK order as plain strings, and names the table columns that
 * OperatorSyncOrderDao uses in its SQL. OperatorSyncOrderDao.insertOrder reads an instance to
 * write a row. querySyncOrder builds a new instance from a row and then decodes it in place. Two
 * stored columns, attach_info and encode_amt, have no constant here; the DAO writes them as
 * literal names.
 */
package cn.uc.paysdk.core.operator;

/**
 * 同步给服务器的订单数据
 */
public class OperatorOrderData {
	
	/**
	 * OperatorSyncOrderDao builds its insert, update, select and delete statements from these
	 * names, so renaming one changes the SQL sent to the existing table.
	 */
	public static final String COLUMN_GAME_ID = "game_id";				// 游戏编号
	public static final String COLUMN_TRADE_ID = "trade_id";			// 商户订单ID
    public static final String COLUMN_ORDER_ID = "order_id";			// 商户订单
    public static final String COLUMN_PRD_NAME = "prd_name";			// 产品名称
    public static final String COLUMN_ORDER_AMT = "order_amt";			// 交易金额
    public static final String COLUMN_OPER = "oper";					// 支付SDK标识
    public static final String COLUMN_BILL_CODE = "bill_code";			// 计费代码
    public static final String COLUMN_OPER_ORDER_ID = "oper_order_id";	// 运营商平台订单ID
    public static final String COLUMN_ORDER_TIME = "order_time";		// 下单时间
    public static final String COLUMN_FINISH_TIME = "finish_time";		// 支付时间
    public static final String COLUMN_APN_TYPE = "apn_type";			// 上报时的网络类型
    public static final String COLUMN_PAY_RESULT = "pay_result";		// 支付结果
    public static final String COLUMN_USER_ID="user_id";				//用户ID 
    public static final String COLUMN_GAME_SDK_VER="game_sdk_ver";		// 游戏用的游戏SDK版本
    public static final String COLUMN_PAY_SDK_VER="pay_sdk_ver";		// 游戏用的支付SDK版本
    public static final String COLUMN_CHANNEL_ID="channel_id";			// 渠道号
    public static final String COLUMN_PHONE="phone";					// 手机号码
    public static final String COLUMN_IMSI="imsi";						// 手机IMSI码
    public static final String COLUMN_IMEI="imei";						// 手机IMEI码
    public static final String COLUMN_MAC="mac";						// 手机MAC地址
    public static final String COLUMN_MODEL="model";					// 手机型号
    public static final String COLUMN_OS="os";							// 手机系统,如:Android
    public static final String COLUMN_OS_VER="os_ver";					// 手机系统版本
    public static final String COLUMN_CI="ci";							// cid
    /**
     * This column name is not read by the DAO; the orderStatus field is derived from the
     * pay_result column instead.
     */
    public static final String COLUMN_ORDER_STATUS="order_status";		// 上报用。运营商SDK支付状态
    public static final String COLUMN_ICCID="iccid";					// ICCID

	private String tradeId;					// 商户订单ID
	private String gameId;					// 游戏编号
	private String orderId;					// 商户订单
	private String prdName;					// 商品名称
	/**
	 * insertOrder stores this value encoded in the encode_amt column; querySyncOrder reads
	 * order_amt first and falls back to encode_amt when order_amt is empty.
	 */
	private String orderAmt;				// 交易金额
	private String oper;					// 支付SDK
	private String billCode;				// 计费代码
	/**
	 * Only updatePayResult writes this column, after the insert, so a row that was never updated
	 * reads it back as whatever the table holds by default.
	 */
	private String operOrderId;				// 运营商平台订单ID
	private String orderTime;				// 下单时间
	/**
	 * Like operOrderId, this is filled in the table only by updatePayResult.
	 */
	private String finishTime;				// 支付时间
	private String apnType;					// 上报时的网络类型
	/**
	 * Stored under the literal column attach_info; insertOrder encodes it and cuts it to 500
	 * characters, so a long value may not read back whole.
	 */
	private String attachInfo;				// 附加信息
	/**
	 * querySyncOrder sets this from the stored pay_result through PayCodes.toOrderStatus, for
	 * example result 1 becomes "00"; insertOrder does not store it.
	 */
	private String orderStatus;				// 上报用。运营商SDK支付状态	
	
    public String getTradeId() {
        return this.tradeId;
    }
    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
    public String getGameId() {
        return this.gameId;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getOrderId() {
        return this.orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getPrdName() {
        return this.prdName;
    }
    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }
    public String getOrderAmt() {
        return this.orderAmt;
    }
    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }
    public String getOper() {
        return this.oper;
    }
    public void setOper(String oper) {
        this.oper = oper;
    }
    public String getBillCode() {
        return this.billCode;
    }
    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }
    public String getOperOrderId() {
        return this.operOrderId;
    }
    public void setOperOrderId(String operOrderId) {
        this.operOrderId = operOrderId;
    }
    public String getOrderTime() {
        return this.orderTime;
    }
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public String getFinishTime() {
        return this.finishTime;
    }
    public void setFinishTime(String finishtime) {
        this.finishTime = finishtime;
    }
    public String getApnType() {
        return this.apnType;
    }
    public void setApnType(String apnType) {
        this.apnType = apnType;
    }
    public String getAttachInfo() {
        return this.attachInfo;
    }
    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }
    public String getOrderStatus() {
        return this.orderStatus;
    }
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
		
	@Override
	public String toString() {
		// Lists every field except gameId; a field that was never set prints as "null".
		return "OperatorSdkOrderData: tradeId=" + this.tradeId + ", orderId="
				+ this.orderId + ", prdName="+ this.prdName + ", orderAmt="
				+ this.orderAmt + ", oper="+ this.oper + ", billCode="
				+ this.billCode + ", operOrderId=" + this.operOrderId
				+ ", orderTime=" + this.orderTime
				+ ", finishTime=" + this.finishTime
				+ ", apnType=" + this.apnType
				+ ", attachInfo=" + this.attachInfo
				+ ", orderStatus=" + this.orderStatus;
	}
}
