package cn.uc.paysdk.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.uc.paysdk.core.ui.theme.UiConfig;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest and assets packed by aapt at build time are what the SDK sees at run time. */
@RunWith(RobolectricTestRunner.class)
public class PackedAssetsTest {

    @Test
    public void manifestPackageAndPackedAssetAreSeen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("cn.uc.paysdk", context.getPackageName());
        try (InputStream in = context.getAssets().open(UiConfig.imageBasePath + "pay_way_alipay_icon.png")) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertTrue(head[1] == 'P' && head[2] == 'N' && head[3] == 'G');
        }
    }
}
