/*
 * Checks what happens when the platform server fails every call on the API path.
 * SessionService.queryStatus must throw instead of returning, and the session's auth result must
 * read -256. The server is stopped in finally, so a failed assertion does not leave it running.
 */
package cn.uc.paysdk.core.order2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.uc.paysdk.framework.common.SdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {

	@Test
	public void unreachableServerIsAnErrorNotARefusal() throws Exception {
		PlatformServer server = PlatformServer.start();
		try {
			SdkState.context = RuntimeEnvironment.getApplication();
			SdkState.gameId = "1001";
			SdkState.firstKey = server.addGame("1001");
			SessionService session = new SessionService();
			server.fail(PlatformServer.API_PATH, true);
			try {
				session.queryStatus();
				fail();
			} catch (Exception expected) {
			}
			assertEquals(-256, session.getAuthResult());
		} finally {
			server.stop();
		}
	}
}
