/*
 * Describes one bound bank card and keeps the process-wide list of bound cards. PayServiceLocator
 * reads the front of that list, and BankCardUnbindRequest shrinks it after a successful unbind.
 */
package cn.uc.paysdk.core.paytype.bankcard.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定的银行卡
 */
public class BankCardInfo {

    /**
     * A plain ArrayList shared without locking. Its order decides which card counts as first and
     * which card an unbind index targets.
     */
    public static final List<BankCardInfo> cardList = new ArrayList<BankCardInfo>();

    private String bankName;
    private String bindId;
    private String lastNo;
    private String cardType;
    private String phone;

    public static void reset() {
        cardList.clear();
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    /**
     * 卡号后几位
     */
    public String getCardNumberSuffix() {
        // Returns the lastNo field set through setLastNo.
        return lastNo;
    }

    public void setLastNo(String lastNo) {
        this.lastNo = lastNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
