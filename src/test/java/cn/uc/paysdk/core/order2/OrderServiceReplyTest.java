package cn.uc.paysdk.core.order2;

import static org.junit.Assert.assertEquals;

import cn.uc.paysdk.core.commons.ServiceClientHolder;
import cn.uc.paysdk.framework.face.model.PayResult;
import cn.uc.paysdk.framework.common.SdkState;

import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/** The reply of a signed request as OrderService maps it: data, the server's error code, a bad reply sign. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceReplyTest {
	private PlatformServer server;
	private final OrderService service = new OrderService("reply") {
		@Override
		protected String fetchResponse() throws Exception {
			return null;
		}

		@Override
		protected void onResult(PayResult result) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		SdkState.context = RuntimeEnvironment.getApplication();
		SdkState.gameId = "1001";
		SdkState.firstKey = server.addGame("1001");
		SdkState.secondKey = server.publicKey();
		server.register("test.order", call -> {
			if (call.data.has("refuse")) {
				throw new PlatformServer.ServiceError("5001", "refused");
			}
			return "{\"trade_id\":\"t1\"}";
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PayResult order(JSONObject data) throws Exception {
		return service.parseResponse(ServiceClientHolder.getClient().request("test.order", data));
	}

	@Test
	public void replyIsMappedAfterItsCheck() throws Exception {
		PayResult ok = order(new JSONObject());
		assertEquals(0, ok.getStatus());
		assertEquals("t1", new JSONObject(ok.getData()).getString("trade_id"));

		assertEquals(5001, order(new JSONObject().put("refuse", "1")).getStatus());

		SdkState.secondKey = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
		assertEquals(6, order(new JSONObject()).getStatus());
	}
}
