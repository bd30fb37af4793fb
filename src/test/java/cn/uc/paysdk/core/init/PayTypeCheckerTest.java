/*
 * Covers how PayTypeChecker.getPayMethods turns a game's comma-separated pay type list into
 * PayType values. It also covers how a cached server response narrows that list and how the SIM
 * operator selects carrier types. param builds a PayParam for game "g1", the same key under which
 * the server test caches its PayResponse. tearDown clears ChannelHelper.responseCache so a cached
 * response never reaches another test.
 */
package cn.uc.paysdk.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.framework.common.SdkState;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTypeCheckerTest {

    private static PayParam param(String payTypes) {
        PayParam param = new PayParam();
        param.setGameId("g1");
        param.setPayType(payTypes);
        return param;
    }

    @After
    public void tearDown() {
        ChannelHelper.responseCache.clear();
    }

    @Test
    public void gameListKeepsKnownSelectableTypesOnce() {
        // "207, 401,100,999,207" gives ALIPAY_207 then WECHAT: the space is ignored, the repeated
        // 207 is kept once, and 100 and 999 are left out.
        assertEquals(Arrays.asList(PayType.ALIPAY_207, PayType.WECHAT),
                PayTypeChecker.getPayMethods(param("207, 401,100,999,207")));
        // An empty list must not yield PURE_DISCOUNT, and a null list still yields a list that
        // contains BANK.
        assertFalse(PayTypeChecker.getPayMethods(param("")).contains(PayType.PURE_DISCOUNT));
        assertTrue(PayTypeChecker.getPayMethods(param(null)).contains(PayType.BANK));
    }

    @Test
    public void serverCategoriesNarrowTheList() throws Exception {
        ChannelHelper.responseCache.put("g1", new PayResponse(
                "{\"\":{\"pay_info\":{\"categories\":[{\"code\":\"2\",\"types\":[\"401\",\"403\"]}]}}}"));
        // The cached category offers only 401 and 403, so of "207,401" only WECHAT is kept.
        assertEquals(Arrays.asList(PayType.WECHAT), PayTypeChecker.getPayMethods(param("207,401")));
    }

    @Test
    public void carrierTypesFollowTheSim() {
        // With SIM operator "46000", only OPERATOR_CHINA_MOBILE is kept from the three carrier
        // codes.
        SdkState.simOperator = "46000";
        assertEquals(Arrays.asList(PayType.OPERATOR_CHINA_MOBILE),
                PayTypeChecker.getPayMethods(param("990,991,992")));
        // only carrier SMS left: no cashier, the order goes straight to the carrier
        PayAvailability.prepare(Arrays.asList(PayType.OPERATOR_CHINA_MOBILE));
        assertFalse(PayAvailability.canPay());
        PayAvailability.prepare(Arrays.asList(PayType.OPERATOR_CHINA_MOBILE, PayType.ALIPAY_207));
        assertTrue(PayAvailability.canPay());
    }
}
