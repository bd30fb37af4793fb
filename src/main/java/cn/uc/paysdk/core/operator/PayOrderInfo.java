/*
 * Carries the details of one payment request: product name, price, pay code, attach info, CP order
 * ID, operator mark, game ID and trade ID. It implements Serializable so the object can be passed
 * as a whole.
 */
package cn.uc.paysdk.core.operator;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances that were serialized earlier readable after fields
	 * are added.
	 */
	private static final long serialVersionUID = 3702732387084245490L;
	/**
	 * These fields are protected, so subclasses can read and write them directly; tradeId below is
	 * private and can be reached only through its accessors.
	 */
	protected String productName;		// 商品名称
	protected String productPrice;		// 商品价格
	protected String paycode;			// 计费代码
    protected String attachInfo;		// 附加信息
    protected String cpOrderId;			// 厂家订单号
    /**
     * Expected to hold one of the PayCodes operator marks such as "CM", "CU" or "CT".
     */
    protected String operMark;			// 运营商标识,CM表示移动计费,CU表示联通计费,CT表示电信计费
    protected String gameId;
    
    private String tradeId;
    
    public void setTradeId(String tradeId){
        this.tradeId = tradeId;
    }
    
    public String getTradeId(){
        return this.tradeId;
    }
    
    public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	public String getPaycode() {
		return paycode;
	}
	public void setPaycode(String paycode) {
		this.paycode = paycode;
	}
	public String getAttachInfo() {
		return attachInfo;
	}
	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}
	public String getCpOrderId() {
		return cpOrderId;
	}
	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}
	public String getOperMark() {
		return operMark;
	}
	public void setOperMark(String operMark) {
		this.operMark = operMark;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
    
}
