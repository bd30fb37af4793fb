/*
 * Drives the SDK's service client against a local PlatformServer whose "test.echo" handler answers
 * with the call's "x" value joined to the calling game id. The tests cover three cases: a normal
 * reply, a device without network, and a host that fails until the client resolves it through the
 * DNS endpoint on 127.0.0.1. setUp starts the server, points SdkState at the Robolectric
 * application and game 1001, and stores the key the server issued for that game. tearDown stops
 * the server and sets the API host's DNS flag back to false, so each test starts from the same
 * state.
 */
package cn.uc.paysdk.core.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.ApiConstants;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns2.DnsHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
	/**
	 * Host name taken from the configured API URL. The failover test matches logged requests
	 * against it, and tearDown resets its DNS flag.
	 */
	private static final String API_HOST = DnsHelper.getHost(ApiConstants.API_URL);
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		SdkState.context = RuntimeEnvironment.getApplication();
		SdkState.gameId = "1001";
		SdkState.firstKey = server.addGame("1001");
		// For "hi" sent by game 1001 the handler answers "hi@1001", the value the tests expect
		// back.
		server.register("test.echo", call -> call.data.getString("x") + "@" + call.gameId);
	}

	@After
	public void tearDown() {
		server.stop();
		DnsHelper.setDnsFlag(API_HOST, false);
	}

	private JSONObject request(JSONObject data) throws Exception {
		return new JSONObject(ServiceClientHolder.getClient().request("test.echo", data));
	}

	@Test
	public void requestReturnsServerData() throws Exception {
		assertEquals("hi@1001", request(new JSONObject().put("x", "hi")).getString(""));
	}

	@Test
	public void noNetworkReachesTheCaller() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) SdkState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request must not succeed, and the SDKError with code -257 has
		// to reach the caller.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		try {
			request(new JSONObject().put("x", "hi"));
			fail();
		} catch (SDKError e) {
			assertEquals(-257, e.getCode());
		}
	}

	@Test
	public void failedHostIsRetriedThroughHttpDns() throws Exception {
		server.fail(API_HOST, true);
		assertEquals("hi@1001", request(new JSONObject().put("x", "hi")).getString(""));
		List<String> seen = server.requests();
		assertTrue(seen.toString(), seen.contains(API_HOST + " " + PlatformServer.API_PATH));
		assertTrue(seen.toString(), seen.stream().anyMatch(r -> r.startsWith("127.0.0.1 /v2/d?dn=" + API_HOST + "&")));
		assertTrue(seen.toString(), seen.contains("127.0.0.1 " + PlatformServer.API_PATH));
	}
}
