/*
 * Holds shared constants: operator marks, channel codes, the pay_result values stored by
 * OperatorSyncOrderDao, a retention count and status codes for reporting. toOrderStatus maps a
 * stored pay_result to a status code; querySyncOrder uses it to fill
 * OperatorOrderData.orderStatus.
 */
package cn.uc.paysdk.core.operator;

public class PayCodes {

	public static final String OPERATOR_CM = "CM";//中国移动SDK
	public static final String OPERATOR_CU = "CU";//中国联通SDK
	public static final String OPERATOR_CT = "CT";//中国电信SDK
	public static final String OPERATOR_CM_NJ = "CM_NJ";//中国移动南京SDK
	
	//运营商渠道号
	public static final String CHANNEL_CODE_990 = "990";
	public static final String CHANNEL_CODE_991 = "991";
	public static final String CHANNEL_CODE_992 = "992";
	public static final String CHANNEL_CODE_993 = "993";
	
	//支付结果，存于数据库pay_result字段
	public static final int RESULT_NONE      = -1;
	/**
	 * updatePayResult writes these values into pay_result, and deleteFailedOrders deletes rows
	 * whose pay_result is 0.
	 */
	public static final int RESULT_FAILURE   = 0;
	public static final int RESULT_SUCCESS   = 1;
	public static final int RESULT_CANCELLED = 2;
	
	/**
	 * In the code shown this value appears only in the log message of deleteFailedOrders; the
	 * number of rows kept is the n passed to that method.
	 */
	public static final int RETAINED_RECORD_LIMIT = 50; 

	//运营商sdk类名称
	public static final String PURCHASE_SDK_CLASS = "mm.purchasesdk.Purchase";		//移动官方包名
	public static final String CM_BILLING_CLASS = "cn.cmgame.billing.api.GameInterface";
	public static final String UNICOM_UTILS_CLASS = "com.unicom.dcLoader.Utils";
   public static final String EGAME_LISTENER_CLASS = "cn.egame.terminal.paysdk.EgamePayListener"; 	//电信天翼支付
	
	//上报用的订单状态
	public static final String STATUS_CODE_00 = "00";
	public static final String STATUS_CODE_03 = "03";
	public static final String STATUS_CODE_02 = "02";
	public static final String STATUS_CODE_01 = "01";
	
	/**
	 * Maps 1 to "00", 0 to "01" and 2 to "03". Any other value, including RESULT_NONE (-1), keeps
	 * the default "00", the same code as success.
	 */
	public static String toOrderStatus(int payResult) {
		String ret = STATUS_CODE_00;
		switch(payResult){
		case RESULT_SUCCESS:
			ret = STATUS_CODE_00;
			break;
		case RESULT_FAILURE:
			ret = STATUS_CODE_01;
			break;
		case RESULT_CANCELLED:
			ret = STATUS_CODE_03;
			break;
		}
		
		return ret;
	}
}
