package cn.uc.paysdk.core.data.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.uc.paysdk.core.init.PayParam;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class DiscountCalcTest {

    private static ReduceBean reduce(String id, String mainPays, double amount) {
        Privilege p = new Privilege();
        p.setId(id);
        p.setAmount(amount);
        ReduceBean bean = new ReduceBean();
        bean.setMainPays(mainPays);
        bean.setPrivilege(p);
        return bean;
    }

    private static Voucher voucher(String id, double value, String min, String superposition) {
        Voucher v = new Voucher();
        v.setType(1);
        v.setId(id);
        v.setAmount(value);
        v.setMinOrderAmount(min);
        v.setStatus("1");
        v.setSuperposition(superposition);
        return v;
    }

    @Before
    public void setUp() {
        DiscountCalc.reset();
        DiscountCalc.setReduceList(Arrays.asList(reduce("r-ali", "207,211", 3), reduce("r-wx", "401", 5),
                reduce("r-all", "", 1)));
    }

    @Test
    public void reduceIsTheLargestForThePayType() {
        assertEquals("3.00", DiscountCalc.calcDiscount("20", "207"));
        assertEquals("5.00", DiscountCalc.calcDiscount("20", "401"));
        assertEquals("1.00", DiscountCalc.calcDiscount("20", "519"));
        assertEquals("0", DiscountCalc.calcDiscount("abc", "207"));
    }

    @Test
    public void voucherNeedsMinAmountAndStacksOnlyWhenAllowed() {
        DiscountCalc.vouchers.add(voucher("v4", 4, "10", "0"));
        assertEquals("4.00", DiscountCalc.calcDiscount("20", "207")); // voucher 4 beats reduce 3
        assertEquals("5.00", DiscountCalc.calcDiscount("20", "401")); // reduce 5 beats voucher 4
        assertEquals("3.00", DiscountCalc.calcDiscount("9", "207")); // below the voucher's minimum
        DiscountCalc.vouchers.add(voucher("v2", 2, "", "1"));
        DiscountCalc.vouchers.remove(0);
        assertEquals("5.00", DiscountCalc.calcDiscount("20", "207")); // stackable: 3 + 2
    }

    @Test
    public void discountNeverExceedsTheAmount() {
        assertEquals("2.00", DiscountCalc.calcDiscount("2", "401"));
        assertEquals("0.00", DiscountCalc.getPayAmount("2", "401"));
        assertEquals("15.50", DiscountCalc.getPayAmount("20.5", "401"));
    }

    @Test
    public void orderCarriesTheChosenDiscount() {
        DiscountCalc.vouchers.add(voucher("v4", 4, "10", "0"));
        PayParam param = new PayParam();
        param.setOrderAmount("20");
        param.setPayType("401");
        assertEquals("r-wx", param.getPrivilegeId());
        assertNull(param.getCouponId());
        param.setPayTypeCode("207"); // the code actually paid with decides
        assertNull(param.getPrivilegeId());
        assertEquals("v4", param.getCouponId());
        assertEquals(4.0, param.getVoucherAmount(), 0);
    }
}
