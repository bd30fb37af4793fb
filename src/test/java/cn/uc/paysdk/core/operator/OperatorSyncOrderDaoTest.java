package cn.uc.paysdk.core.operator;

import static org.junit.Assert.assertEquals;

import cn.uc.paysdk.framework.common.SdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperatorSyncOrderDaoTest {

    @Test
    public void savedOrderReadsBackWithGameIdAndAmount() {
        SdkState.context = RuntimeEnvironment.getApplication();
        OperatorOrderData order = new OperatorOrderData();
        order.setTradeId("T100");
        order.setGameId("G7");
        order.setOrderId("O-1");
        order.setPrdName("gems");
        order.setOrderAmt("6.00");
        order.setOper("cmcc");
        order.setBillCode("B9");
        order.setOrderTime("20261215120000");
        order.setApnType("wifi");
        order.setAttachInfo("note");
        OperatorSyncOrderDao.insertOrder(order);

        OperatorOrderData back = OperatorSyncOrderDao.querySyncOrder("T100");

        assertEquals("G7", back.getGameId());
        assertEquals("6.00", back.getOrderAmt());
        assertEquals("O-1", back.getOrderId());
        assertEquals("B9", back.getBillCode());
        assertEquals("note", back.getAttachInfo());
    }
}
