package cn.uc.paysdk.framework.log.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.framework.common.SdkState;

import java.io.File;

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

		server.fail(PlatformServer.LOG_PATH, true);
		LogFileUtil.uploadLogFile(file.getPath(), true);
		assertTrue(file.exists());

		server.fail(PlatformServer.LOG_PATH, false);
		LogFileUtil.uploadLogFile(file.getPath(), true);
		assertFalse(file.exists());
		assertEquals(1, server.logs().size());
	}
}
