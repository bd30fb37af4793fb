/*
 * Tests log upload against a local PlatformServer, started before each test and stopped after it,
 * with SdkState.context set to the Robolectric application. The first test uploads one log file
 * twice, first while the log path fails and then while it works, and checks whether the file is
 * kept. The second test flags the upload host in DnsHelper and checks that a realtime log is sent
 * to the resolved IP.
 */
package cn.uc.paysdk.framework.log.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		SdkState.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void logFileIsKeptOnFailAndDeletedOnOk() throws Exception {
		File file = new File(SdkState.context.getFilesDir(), LogFileUtil.buildLogFileName(1));
		LogFileUtil.writeLog(file.getPath(), new JSONObject().put("class", "pay_Test").put("msg", "hello log").toString());

		// While this is on, the server answers the log path with HTTP 503 and records nothing, so
		// the upload reports false and the file must stay.
		server.fail(PlatformServer.LOG_PATH, true);
		assertFalse(LogFileUtil.uploadLogFile(file.getPath(), true));
		assertTrue(file.exists());

		server.fail(PlatformServer.LOG_PATH, false);
		assertTrue(LogFileUtil.uploadLogFile(file.getPath(), true));
		assertFalse(file.exists());
		assertEquals(1, server.logs().size());
	}

	@Test
	public void realtimeLogGoesToTheIpWhileItsHostIsFlagged() throws Exception {
		// Each task given to this executor runs inline on the calling thread.
		Logger.setExecutor(Runnable::run);
		Logger.loadLogFolder("logs");
		// the host's ip is looked up before the flag is set, as the first failed upload does
		DnsHelper.resolveIp("upload.example");
		ExecutorService writer = (ExecutorService) LogManager.WRITE_EXECUTOR;
		writer.submit(() -> { }).get(10, TimeUnit.SECONDS); // uploads queued before this test are done
		DnsHelper.setDnsFlag("upload.example", true);
		// This is counted after earlier uploads have drained, so the sublist below holds only this
		// test's requests.
		int before = server.requests().size();
		try {
			Logger.failWithReason("pay_ip", "sent by ip", "1001");
			writer.submit(() -> { }).get(10, TimeUnit.SECONDS);
		} finally {
			// The flag is cleared even when the log call throws, so it does not carry into later
			// tests.
			DnsHelper.setDnsFlag("upload.example", false);
		}
		List<String> sent = server.requests().subList(before, server.requests().size());
		// The server records each request as "host path", taking the host from the Host header
		// when the URI has none.
		assertTrue(sent.toString(), sent.contains("127.0.0.1 " + PlatformServer.LOG_PATH));
		assertFalse(sent.toString(), sent.contains("upload.example " + PlatformServer.LOG_PATH));
		assertTrue(server.logs().toString().contains("sent by ip"));
	}
}
