/*
 * Wraps a list of recharge-card configurations so the list can be stored as the generic rule of a
 * PayCategory, as PayResponse.PayInfo.parse does for category 3.
 */
package cn.uc.paysdk.core.precheck;

import java.util.List;

/**
 * 将充值卡渠道信息作为一个对象来合作
 */
public class CardInfoHolder {

    private List<CardInfo> cardInfos;

    public List<CardInfo> getCardInfos() {
        return cardInfos;
    }

    public void setCardInfos(List<CardInfo> cardInfo) {
        this.cardInfos = cardInfo;
    }

}
