/*
 * Exercises the log pipeline. An error logged through Logs is written, encrypted with the default
 * codec, to a dated file in the internal log folder; once that file fills, it is renamed for
 * upload and stays while offline. startOfflineLogging is shared with the crash and block tests. It
 * sets SdkState.context, removes the network, gives internal storage free space, makes Logger run
 * its work on the caller's thread, and loads the "logs" folder. drain waits until an executor
 * reaches a marker task, so assertions run after the work queued before it.
 */
package cn.uc.paysdk.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.impl.MessageLogFormatter;
import cn.uc.paysdk.framework.log.report.LogFileUtil;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private File folder;

    @Before
    public void setUp() {
        folder = startOfflineLogging();
    }

    /** Starts logging as the SDK does, offline and writing at once; answers the log folder. */
    public static File startOfflineLogging() {
        Context context = RuntimeEnvironment.getApplication();
        SdkState.context = context;
        // offline, so nothing leaves the machine; internal storage has room
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Gives the files directory 4096 total, free and available blocks, so a space check on
        // internal storage finds room to write.
        ShadowStatFs.registerStats(context.getFilesDir(), 4096, 4096, 4096);
        // A direct executor runs Logger's work inside the logging call itself, not on another
        // thread.
        Logger.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Logger.loadLogFolder("logs");
        // Callers list this folder to find the files the logger wrote.
        return new File(LogManager.getInstance().getInternalLogFolderPath());
    }

    private static void drain(Executor executor) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The marker counts down only when the executor runs it. The 10 s wait makes the test fail
        // instead of hanging if it is never run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static JSONArray read(File file) throws Exception {
        return LogFileUtil.readUploadLogs(new FileInputStream(file));
    }

    @Test
    public void errorReachesDatedFileAndReadsBackThroughCodec() throws Exception {
        Logs.e("PayPage", 6001, "order failed", "123");
        drain(LogManager.UPLOAD_EXECUTOR);

        // Today's file is named "sys_", then yyyyMMdd, then "_log". The last record in it is taken
        // as this test's entry.
        File file = new File(folder, "sys_" + LogFileUtil.formatDate(new Date(), "yyyyMMdd") + "_log");
        JSONArray records = read(file);
        JSONObject record = new JSONObject(LogManager.DEFAULT_CODEC.decrypt(records.getString(records.length() - 1)));
        // The class field is the tag joined to itself with "_", the code comes back as text, and
        // Logs.e records level 4.
        assertEquals("PayPage_PayPage", record.getString("class"));
        assertEquals("order failed", record.getString("msg"));
        assertEquals("6001", record.getString("code"));
        assertEquals(4, record.getInt("level"));

        // the uploader's formatter reads the same records back
        JSONObject upload = new JSONObject(new MessageLogFormatter().formatArray(LogManager.getInstance(), records));
        // MessageLogFormatter marks this upload as type "1" and embeds the messages in "data".
        assertEquals("1", upload.getString("type"));
        assertTrue(upload.getString("data").contains("order failed"));
    }

    @Test
    public void fullFileIsRenamedForUpload() throws Exception {
        String today = "sys_" + LogFileUtil.formatDate(new Date(), "yyyyMMdd") + "_log";
        // Logs distinct errors until a file appears under an upload name, at most 40 times, so the
        // test does not depend on the exact size limit.
        for (int i = 0; i < 40 && uploads().length == 0; i++) {
            Logs.e("PayPage", 6002, "network error number " + i, "123");
            drain(LogManager.UPLOAD_EXECUTOR);
        }
        File[] uploads = uploads();
        assertEquals(1, uploads.length);
        // The upload name is "sys_", a 14-digit timestamp, "_log_upload" and a number, and today's
        // dated file no longer exists under its old name.
        assertTrue(uploads[0].getName().matches("sys_\\d{14}_log_upload\\d+"));
        assertTrue(!new File(folder, today).exists());
        // offline: the upload is not sent, so the file stays for a later try
        drain(LogManager.WRITE_EXECUTOR);
        assertTrue(uploads[0].exists());
        assertNotNull(read(uploads[0]).getString(0));
    }

    private File[] uploads() {
        // the folder is the process's: other tests may have left files of other types in it
        File[] files = folder.listFiles((dir, name) -> name.startsWith("sys_") && name.contains("_upload"));
        // listFiles returns null when the folder cannot be listed; an empty array keeps the loop
        // and the count working.
        return files == null ? new File[0] : files;
    }
}
