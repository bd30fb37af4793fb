/*
 * Pins AmountFormatter.formatAmount(amount, flag, precision). The fraction is cut, not rounded, to
 * the precision, and a short fraction is padded. An all-zero or missing fraction becomes ".00"
 * only when the flag is true. Empty or null input gives the text "null".
 */
package cn.uc.paysdk.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountFormatterTest {

    @Test
    public void cutsToPrecisionAndPadsShortFractions() {
        // "12.345" at precision 2 becomes "12.34"; the 5 is cut, not rounded up.
        assertEquals("12.34", AmountFormatter.formatAmount("12.345", true, 2));
        // "12.5" is padded to "12.50" even with the flag false, because its fraction is not zero.
        assertEquals("12.50", AmountFormatter.formatAmount("12.5", false, 2));
    }

    @Test
    public void zeroFractionKeepsTwoZerosOnlyWhenAsked() {
        assertEquals("12.00", AmountFormatter.formatAmount("12.000", true, 2));
        assertEquals("12", AmountFormatter.formatAmount("12.000", false, 2));
        assertEquals("12.00", AmountFormatter.formatAmount("12", true, 2));
        assertEquals("12", AmountFormatter.formatAmount("12", false, 2));
    }

    @Test
    public void emptyAmountReadsNull() {
        assertEquals("null", AmountFormatter.formatAmount("", true, 2));
        assertEquals("null", AmountFormatter.formatAmount(null, true, 2));
    }
}
