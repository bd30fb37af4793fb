/*
 * Verifies that Java and native crashes become fatal log records in the offline log folder
 * prepared by LoggerTest.startOfflineLogging. The Java test installs a recording handler, lets
 * CrashHandler.init take the default slot in front of it, and fires an uncaught exception. It then
 * checks that the exception is passed on unchanged and written as a level 6 "crash_JAVA" record.
 * The native test writes a dump file, reports it through JNICrashReporter, and reads the record
 * back through the uploader's CrashLogFormatter. Records come from decoding the upload file and
 * decrypting each entry with the default codec.
 */
package cn.uc.paysdk.core.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.LoggerTest;
import cn.uc.paysdk.framework.log.impl.CrashLogFormatter;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Default handler from before the test, restored in tearDown because init replaces the
     * process-wide handler.
     */
    private Thread.UncaughtExceptionHandler saved;
    private File folder;

    @Before
    public void setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        folder = LoggerTest.startOfflineLogging();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /** the fatal file is handed to the uploader at once, so it is found under its upload name */
    private JSONObject fatalRecord() throws Exception {
        File[] files = folder.listFiles((dir, name) -> name.startsWith("fatal_"));
        assertEquals(1, files.length);
        JSONArray records = LogFileUtil.readUploadLogs(new FileInputStream(files[0]));
        return new JSONObject(LogManager.DEFAULT_CODEC.decrypt(records.getString(0)));
    }

    @Test
    public void javaCrashBecomesFatalLogAndIsPassedOn() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        // Installed before init, so this recorder is the handler that the crash is passed on to;
        // passedOn captures what reaches it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(SdkState.context);

        RuntimeException boom = new RuntimeException("boom in pay");
        // Calls whichever handler init installed, as the runtime does for an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertSame(boom, passedOn[0]);
        JSONObject record = fatalRecord();
        assertEquals("crash_JAVA", record.getString("class"));
        assertEquals(6, record.getInt("level"));
        assertTrue(record.getString("msg").contains("boom in pay"));
    }

    @Test
    public void nativeCrashUploadsTheDumpFileContent() throws Exception {
        File dump = new File(SdkState.context.getCacheDir(), "native.dmp");
        FileOutputStream out = new FileOutputStream(dump);
        out.write("SIGSEGV in libpay".getBytes("UTF-8"));
        out.close();

        JNICrashReporter.reportNativeCrash(dump.getPath());

        File[] files = folder.listFiles((dir, name) -> name.startsWith("fatal_"));
        JSONArray records = LogFileUtil.readUploadLogs(new FileInputStream(files[0]));
        // Here the record is read in its upload form rather than through the codec. formatArray
        // gives a JSON object whose "data" string holds a JSON array of rows with "clz" and
        // "stack" fields.
        JSONObject upload = new JSONObject(new CrashLogFormatter().formatArray(LogManager.getInstance(), records));
        JSONObject row = new JSONArray(upload.getString("data")).getJSONObject(0);
        assertEquals("crash_JNI", row.getString("clz"));
        // the dump is sent whole, Base64-encoded
        assertEquals("SIGSEGV in libpay", new String(java.util.Base64.getDecoder().decode(row.getString("stack")), "UTF-8"));
    }
}
