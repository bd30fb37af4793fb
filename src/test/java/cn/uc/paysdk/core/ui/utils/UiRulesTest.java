package cn.uc.paysdk.core.ui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
	public void dpFollowsDensityAndDesignPxTheShortSide() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(30, DimenUtil.dipToPx(context, 10));
		// 1080 px short side over the 720 px design width
		assertEquals(150, DimenUtil.scaleSize(100));
	}

	@Test
	public void digitsAreGroupedBetweenGroupsAndCut() {
		assertEquals("6222 0212 3", TextFormatter.insertSeparators("6222 02a12-3", 4, " ", 16));
		assertEquals("6222 0212", TextFormatter.insertSeparators("6222 0212 ", 4, " ", 16));
		assertEquals("1234 5678 9012 3456", TextFormatter.insertSeparators("12345678901234567890", 4, " ", 16));
	}

	@Test
	public void lastPaidTypeComesFirstThenTheMostUsed() {
		Context context = RuntimeEnvironment.getApplication();
		String[] types = { "207", "401", "519", "990" };
		assertArrayEquals(types, PaySortUtil.sortPayTypes(context, types));
		PaySortUtil.recordPayment(context, 1, "519");
		PaySortUtil.recordPayment(context, 1, "519");
		PaySortUtil.recordPayment(context, 1, "990");
		assertArrayEquals(new String[] { "990", "519", "207", "401" }, PaySortUtil.sortPayTypes(context, types));
	}

	@Test
	public void imagesLoadFromAssetsByNameAndAMissingOneIsNull() {
		Context context = RuntimeEnvironment.getApplication();
		assertNotNull(BitmapLoader.loadDrawableFromAssets(context, "icon_tick.png", 0));
		assertNull(BitmapLoader.loadDrawableFromAssets(context, "no_such_icon.png", 0));
	}
}
