/*
 * Checks that VersionUtil.compareVersion returns -1, 0 or 1 by comparing dot-separated parts as
 * numbers. A longer version with an equal prefix counts as newer, and null or non-numeric input
 * compares as 0.
 */
package cn.uc.paysdk.framework.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilTest {

    @Test
    public void comparesPartByPartAsNumbers() {
        assertEquals(0, VersionUtil.compareVersion("5.2.0", "5.2.0"));
        // 10 beats 2 as a number, although "10" sorts before "2" as text.
        assertEquals(1, VersionUtil.compareVersion("5.10.0", "5.2.0"));
        assertEquals(-1, VersionUtil.compareVersion("5.1.9", "5.2.0"));
    }

    @Test
    public void longerVersionWithSamePrefixIsNewer() {
        assertEquals(1, VersionUtil.compareVersion("5.2.0.1", "5.2.0"));
        // "5.2" is older than "5.2.0", so a trailing zero part still counts.
        assertEquals(-1, VersionUtil.compareVersion("5.2", "5.2.0"));
    }

    @Test
    public void badInputComparesEqual() {
        assertEquals(0, VersionUtil.compareVersion(null, "5.2.0"));
        assertEquals(0, VersionUtil.compareVersion("5.x", "5.2.0"));
    }
}
