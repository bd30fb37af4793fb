package platform;

import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.framework.common.http.HttpClientFactory;
import cn.uc.paysdk.framework.common.http2.ParamSigner;
import cn.uc.paysdk.framework.common.http2.SecureModes;
import cn.uc.paysdk.framework.common.security.RsaUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment platform's servers: the API (signed service requests), log upload and
 * HTTP-DNS. Listens on 127.0.0.1 only; start() points the SDK's URLs at it (system property
 * {@link HttpClientFactory#SERVER}). Billing stand-in: a trade with an amount due stays unpaid until
 * a test calls {@link #markPaid(String)}; nothing else sets it.
 */
public class PlatformServer {

	/** One service of the API; returns the envelope's data text. */
	public interface Service {
		String handle(Call call) throws Exception;
	}

	/** A checked, signed API request. */
	public static class Call {
		public final PlatformServer server;
		public final String gameId;
		public final String service;
		public final JSONObject data;

		Call(PlatformServer server, String gameId, String service, JSONObject data) {
			this.server = server;
			this.gameId = gameId;
			this.service = service;
			this.data = data;
		}
	}

	/** A refusal, answered as error_code / error_msg, and the data (blank key) when there is some. */
	public static class ServiceError extends Exception {
		public final String code;
		public final String data;

		public ServiceError(String code, String msg) {
			this(code, msg, null);
		}

		public ServiceError(String code, String msg, String data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	/** refusals, as InitController reads them: -9 game id, 4107 key */
	public static final String UNKNOWN_GAME = "-9";
	public static final String INVALID_SIGN = "4107";
	public static final String UNKNOWN_SERVICE = "4004";

	public static final String API_PATH = "/game/psdk/api.htm";
	public static final String LOG_PATH = "/psdk/logv3.htm";

	private final HttpServer http;
	private final KeyPair keys;
	private final Map<String, String> games = new ConcurrentHashMap<String, String>();
	private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
	private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Boolean> trades = new ConcurrentHashMap<String, Boolean>();
	/** The SMS code sent for each trade (what the payer's phone would receive). */
	final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
	/** The user's bound bank cards, by bind id: one to begin with. */
	final Map<String, String> boundCards = new ConcurrentHashMap<String, String>();
	private UpgradeService upgrade;

	private PlatformServer() throws IOException, NoSuchAlgorithmException {
		keys = newKeyPair();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "platform-server");
			t.setDaemon(true);
			return t;
		}));
		registerServices();
	}

	/** The services of the API, one line each. */
	private void registerServices() {
		boundCards.put("B1", "6222");
		upgrade = new UpgradeService();
		register(AuthService.NAME, new AuthService());
		register(UpgradeService.NAME, upgrade);
		register(PayServices.PRE_QUERY, new PayServices.PreQuery());
		register(PayServices.ORDER, new PayServices.Order());
		register(PayServices.DISCOUNT_ORDER, new PayServices.DiscountOrder());
		register(PayServices.QUERY, new PayServices.Query());
		register(PayServices.CODE_SEND, new PayServices.CodeSend());
		register(PayServices.CODE_CHECK, new PayServices.CodeCheck());
		register(PayServices.UNSIGN, new PayServices.Unsign());
		register(PayServices.UNBIND, new PayServices.Unbind());
		register(PayServices.CARD_ORDER, new PayServices.CardOrder());
		register(PayServices.DIRECT, new PayServices.Direct());
	}

	/** Starts on a free port of 127.0.0.1 and points every URL of the SDK at it. */
	public static PlatformServer start() throws IOException {
		PlatformServer server;
		try {
			server = new PlatformServer();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		server.http.start();
		System.setProperty(HttpClientFactory.SERVER, "127.0.0.1:" + server.port());
		return server;
	}

	/** Stops listening; the setting stays, so later requests fail here instead of going out. */
	public void stop() {
		http.stop(0);
		upgrade.stop();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The platform's public key (Base64 X.509), which the SDK checks replies with. */
	public String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Registers a game with a new key pair; returns its private key (Base64 PKCS#8) for the SDK. */
	public String addGame(String gameId) {
		try {
			KeyPair pair = newKeyPair();
			games.put(gameId, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
			return Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void register(String service, Service handler) {
		services.put(service, handler);
	}

	/** Requests to this host or path get no answer (HTTP 503) while on. */
	public void fail(String hostOrPath, boolean on) {
		if (on) {
			failing.add(hostOrPath);
		} else {
			failing.remove(hostOrPath);
		}
	}

	/** Every request seen, as "host path?query". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** The log texts uploaded and checked. */
	public List<String> logs() {
		synchronized (logs) {
			return new ArrayList<String>(logs);
		}
	}

	/** Billing: a new trade, unpaid while an amount is due; with nothing left to pay it is settled. */
	public String createTrade(double amountDue) {
		String tradeId = String.valueOf(System.nanoTime());
		trades.put(tradeId, amountDue <= 0);
		return tradeId;
	}

	/** The SMS code last sent for a trade, as the payer's phone receives it. */
	public String sentCode(String tradeId) {
		return sentCodes.get(tradeId);
	}

	public boolean isPaid(String tradeId) {
		return Boolean.TRUE.equals(trades.get(tradeId));
	}

	/** Only a test calls this. */
	public void markPaid(String tradeId) {
		if (trades.replace(tradeId, true) == null) {
			throw new IllegalArgumentException("no trade " + tradeId);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getPath();
		requests.add(host + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
		byte[] body = readAll(exchange.getRequestBody());
		byte[] reply;
		try {
			if (failing.contains(host) || failing.contains(path)) {
				reply = null;
			} else if (API_PATH.equals(path)) {
				reply = api(body);
			} else if (LOG_PATH.equals(path)) {
				reply = log(body);
			} else if ("/v2/m".equals(path)) {
				reply = dnsServers().getBytes("UTF-8");
			} else if ("/v2/d".equals(path)) {
				reply = dnsResolve(query(uri.getRawQuery()).get("dn")).getBytes("UTF-8");
			} else {
				reply = null;
			}
		} catch (Exception e) {
			reply = null;
		}
		if (reply == null) {
			exchange.sendResponseHeaders(503, -1);
		} else {
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		exchange.close();
	}

	private byte[] api(byte[] body) throws Exception {
		String d = query(new String(body, "UTF-8")).get("d");
		Signed request = open(d.getBytes("UTF-8"), 0);
		JSONObject fields = new JSONObject(new String(request.data, "UTF-8"));
		JSONObject envelope;
		try {
			envelope = answer(fields);
		} catch (ServiceError e) {
			envelope = new JSONObject();
			envelope.put("status", "fail");
			envelope.put("error_code", e.code);
			envelope.put("error_msg", e.getMessage());
			envelope.putOpt("", e.data);
		}
		return seal(request.id, envelope.toString().getBytes("UTF-8"), 0);
	}

	private JSONObject answer(JSONObject fields) throws Exception {
		String gameId = fields.optString("game_id");
		String gameKey = games.get(gameId);
		if (gameKey == null) {
			throw new ServiceError(UNKNOWN_GAME, "unknown game " + gameId);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (Iterator<String> it = fields.keys(); it.hasNext();) {
			String key = it.next();
			params.put(key, fields.getString(key));
		}
		if (!RsaUtil.verify(SecureModes.buildSignContent(params, null, false), fields.optString("sign"), gameKey)) {
			throw new ServiceError(INVALID_SIGN, "invalid sign");
		}
		String name = fields.optString("service");
		Service service = services.get(name);
		if (service == null) {
			throw new ServiceError(UNKNOWN_SERVICE, "unknown service " + name);
		}
		String data = service.handle(new Call(this, gameId, name, new JSONObject(fields.getString("req_data"))));
		// status and the data key are blank on success, as OrderService reads them
		Map<String, String> reply = new HashMap<String, String>();
		reply.put("status", "");
		reply.put("secure_mode", SecureModes.RSA);
		reply.put("", data);
		JSONObject envelope = new JSONObject(reply);
		envelope.put("sign", RsaUtil.sign(ParamSigner.buildSignSource(reply),
				Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded())));
		return envelope;
	}

	private byte[] log(byte[] body) throws Exception {
		Signed upload = open(body, 1);
		logs.add(new String(upload.data, "UTF-8"));
		return seal(upload.id, "OK".getBytes("UTF-8"), 1);
	}

	private String dnsServers() throws JSONException {
		JSONObject item = new JSONObject();
		item.put("protocol", "http");
		item.put("ip", "127.0.0.1");
		item.put("port", String.valueOf(port()));
		JSONObject network = new JSONObject();
		network.put("type", "all");
		network.put("item", new JSONArray().put(item));
		JSONObject res = new JSONObject();
		res.put("network", new JSONArray().put(network));
		return new JSONObject().put("code", "200").put("res", res).toString();
	}

	private String dnsResolve(String dn) throws JSONException {
		JSONObject domain = new JSONObject();
		domain.put("dn", dn);
		domain.put("ttl", "60");
		domain.put("ips", new JSONArray().put("127.0.0.1"));
		return new JSONObject().put("res", new JSONArray().put(domain)).toString();
	}

	// --- signed bodies, in the format of the NativeApi stand-in

	private static class Signed {
		int id;
		byte[] data;
	}

	private static Signed open(byte[] signed, int type) {
		Signed result = new Signed();
		result.id = NativeApi.getRequestId(signed);
		result.data = NativeApi.validData(result.id, signed, type);
		return result;
	}

	private static byte[] seal(int id, byte[] data, int type) {
		return NativeApi.signData(id, data, type);
	}

	private static KeyPair newKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static Map<String, String> query(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs on its own: prints the port and serves until killed. */
	public static void main(String[] args) throws Exception {
		PlatformServer server = start();
		System.out.println(HttpClientFactory.SERVER + "=127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}
}
