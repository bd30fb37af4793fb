package cn.uc.paysdk.core.order2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Parcelable;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.info.AdInfo;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.order.model.OrderResult;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.EventListener;
import cn.uc.paysdk.framework.common.event.Result;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayServicesTest {
	private static final String GAME = "1001";
	private PlatformServer server;
	private PayParam param;
	/** What the game hears: "code" or "error:code". */
	private final BlockingQueue<String> game = new LinkedBlockingQueue<String>();
	/** What the services dispatch. */
	private final BlockingQueue<Parcelable> events = new LinkedBlockingQueue<Parcelable>();

	private final EventListener<Parcelable> recorder = new EventListener<Parcelable>() {
		public void onStart(Parcelable e) {
		}

		public void onError(ErrorResult e) {
		}

		public void onEvent(Parcelable e) {
			events.add(e);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		SdkState.context = RuntimeEnvironment.getApplication();
		SdkState.gameId = GAME;
		SdkState.firstKey = server.addGame(GAME);
		SdkState.secondKey = server.publicKey();
		param = new PayParam();
		param.setGameId(GAME);
		param.setOrderId("cp1");
		param.setOrderAmount("6");
		param.setProductName("gems");
		PayParamHolder.set(param);
		UCCallbackListenersSets.setPayListener(GAME, new SDKCallbackListener() {
			public void onSuccessful(int code, Response response) {
				game.add(String.valueOf(code));
			}

			public void onErrorResponse(SDKError error) {
				game.add("error:" + error.getCode());
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T> T next(BlockingQueue<T> queue) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			T item = queue.poll(20, TimeUnit.MILLISECONDS);
			if (item != null) {
				return item;
			}
		}
		throw new AssertionError("nothing arrived");
	}

	private OrderResult placeOrder(String payType) throws InterruptedException {
		param.setPayType(payType);
		OrderService service = PayServiceLocator.getOrderService(payType);
		service.addListener(recorder);
		service.requestOrder();
		Parcelable placed = next(events);
		assertTrue(String.valueOf(placed), placed instanceof OrderResult);
		return (OrderResult) placed;
	}

	private void preRequest() throws InterruptedException {
		PayServiceLocator.getOrder().initPayMethods();
		PreRequestService service = PayServiceLocator.getPreRequestService();
		service.addListener(recorder);
		service.startPreRequest();
		assertEquals(0, ((Result) next(events)).getCode());
	}

	@Test
	public void preRequestFillsDiscountsAdsAndCards() throws Exception {
		preRequest();
		assertEquals("P1", DiscountCalc.getReduceList().get(0).getPrivilege().getId());
		assertEquals("V1", DiscountCalc.vouchers.get(0).getId());
		assertEquals("ad1", AdInfo.adList.get(0).getId());
		assertEquals("B1", BankCardInfo.cardList.get(0).getBindId());
	}

	@Test
	public void orderIsQueriedUntilPaid() throws Exception {
		OrderResult order = placeOrder("401");
		assertNotNull(order.getTradeId());
		assertEquals(order.getTradeId(), param.getOrderId());

		OrderService service = PayServiceLocator.getOrderService("401");
		service.queryTrade(order.getTradeId(), false);
		assertEquals(1, ((Result) next(events)).getCode());
		assertEquals("error:1", next(game));

		server.markPaid(order.getTradeId());
		service.queryTrade(order.getTradeId(), false);
		assertEquals(0, ((Result) next(events)).getCode());
		assertEquals("0", next(game));
	}

	@Test
	public void verifyCodeOrder() throws Exception {
		OrderResult order = placeOrder("519");
		assertEquals("SMS", order.getPopType());
		final BlockingQueue<Result> verified = new LinkedBlockingQueue<Result>();
		EventHandler handler = new EventHandler() {
			public void onStart(Parcelable data) {
				verified.add((Result) data);
			}

			public void onError(ErrorResult error) {
				verified.add(error);
			}
		};
		VerifyCodeService service = PayServiceLocator.getVerifyCodeService();
		service.setVerifyCode("000");
		service.verify(handler);
		assertEquals(4, next(verified).getCode());

		server.markPaid(order.getTradeId());
		service.setVerifyCode(server.sentCode(order.getTradeId()));
		service.verify(handler);
		assertEquals(0, next(verified).getCode());
		assertEquals("0", next(game));
	}

	@Test
	public void rechargeCardOrder() throws Exception {
		param.setCardNo("12345678");
		param.setCardValue("10");
		param.setCardPsw("pw");
		assertFalse(placeOrder("301").getTradeId().isEmpty());

		param.setCardPsw("");
		PayServiceLocator.getOrderService("301").requestOrder();
		assertTrue(next(events) instanceof ErrorResult);
		assertEquals("error:2", next(game));
	}
}
