package cn.uc.paysdk.lib.database.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.database.DaoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

    @Test
    public void expiredEntryIsDeletedAndFreshOneStays() {
        SdkState.context = RuntimeEnvironment.getApplication();
        CacheDao cache = DaoFactory.getDAO(CacheDao.class);
        long now = System.currentTimeMillis() / 1000;
        assertTrue(cache.save("old", "v1", now - 60));
        assertTrue(cache.save("fresh", "v2", now + 3600));

        assertEquals(1, cache.deleteExpired(0));

        assertNull(cache.getEntry("old"));
        assertEquals("v2", cache.getEntry("fresh").value);
        assertEquals(now + 3600, cache.getEntry("fresh").expireTime);
    }
}
