package platform;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Stand-in for the platform's upgrade service: answers the SDK's upgrade check and serves the
 * newest package (a zip built here) from its own listener on 127.0.0.1. A client that names the
 * package's md5 already has it and is told there is nothing newer.
 */
class UpgradeService implements PlatformServer.Service {

	static final String NAME = "cn.uc.paysdk.upgrade.check";
	static final String PROJ = "paysdk_ui";

	private final byte[] pkg;
	private final String md5;
	private final HttpServer http;

	UpgradeService() {
		try {
			pkg = zip();
			md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg)));
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		http.createContext("/" + PROJ + ".zip", exchange -> {
			exchange.sendResponseHeaders(200, pkg.length);
			OutputStream out = exchange.getResponseBody();
			out.write(pkg);
			out.close();
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "upgrade-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** The package: one file under ui/. */
	private static byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("ui/"));
		zip.putNextEntry(new ZipEntry("ui/version.txt"));
		zip.write("2".getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	void stop() {
		http.stop(0);
	}

	@Override
	public String handle(PlatformServer.Call call) throws Exception {
		JSONObject data = new JSONObject();
		if (!md5.equalsIgnoreCase(call.data.optString("md5"))) {
			data.put("proj", PROJ).put("md5", md5).put("size", pkg.length).put("reset_ui", 1)
					.put("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/" + PROJ + ".zip");
		}
		return data.toString();
	}
}
