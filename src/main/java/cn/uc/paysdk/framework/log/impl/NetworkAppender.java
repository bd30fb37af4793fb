package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.dns2.DnsLogger;
import cn.uc.paysdk.framework.common.util.LogUploader;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogManager;

import java.util.concurrent.Executor;

public class NetworkAppender extends BaseAppender {

    private final static String TAG = "NetworkAppender";

    /**
     * Uploads use the shared log write executor unless setExecutor replaces it.
     */
    static Executor executor = LogManager.WRITE_EXECUTOR;

    static void setExecutor(Executor executor) {
        NetworkAppender.executor = executor;
    }

    @Override
    protected String formatEvent(LogManager config, LogEvent logEvent) {
        // With no formatter the log is empty, and write then sends nothing.
        return formatter == null ? "" : formatter.format(config, logEvent);
    }

    @Override
    public void append(final LogManager context, final LogEvent logEvent) {
        // write does DNS lookups and uploads, so append queues it instead of running it on the
        // caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                write(context, logEvent);
            }
        });
    }

    @Override
    public void write(LogManager context, LogEvent logEvent) {
        String log = formatEvent(context, logEvent);
        String host = DnsHelper.getHost("https://upload.example/psdk/logv3.htm");
        if (!TextUtils.isEmpty(log)) {
            String ipUrl = "https://upload.example/psdk/logv3.htm";
            // When the host is flagged, the URL is rewritten to an IP. If that gives nothing, the
            // host is resolved again.
            if (DnsHelper.getDnsFlag(host)) {
                ipUrl = DnsHelper.replaceHostWithIp("https://upload.example/psdk/logv3.htm");
                if (TextUtils.isEmpty(ipUrl)) {
                    ipUrl = DnsHelper.resolveIp(DnsHelper.getHost("https://upload.example/psdk/logv3.htm"));
                    ipUrl = DnsHelper.replaceHostInUrl("https://upload.example/psdk/logv3.htm", ipUrl);
                }
            }

            boolean hasJacked = false;
            // An empty IP URL skips both attempts. The first upload goes to the IP URL, which is the
            // host name unless the host is flagged.
            if (!TextUtils.isEmpty(ipUrl)) {
                try {
                    DnsLogger.Logger.log("HTTPDNS_LOG", "上传日志：" + ipUrl);
                    LogUploader.uploadLog("https://upload.example/psdk/logv3.htm", ipUrl, log);
                    return;
                } catch (Throwable e) {
                    DnsLogger.Logger.log(TAG, e.getMessage());
                    // Any failure resolves the host's IP and marks it for one retry through that
                    // IP.
                    ipUrl = DnsHelper.resolveIp(DnsHelper.getHost("https://upload.example/psdk/logv3.htm"));
                    hasJacked = true;
                }
            }

            // Retry through the resolved IP after the upload by host name failed
            if (hasJacked && !TextUtils.isEmpty(ipUrl)) {
                try {
                    // Flags the host so later writes start from the IP form.
                    DnsHelper.setDnsFlag(host, true);
                    ipUrl = DnsHelper.replaceHostInUrl("https://upload.example/psdk/logv3.htm", ipUrl);
                    LogUploader.uploadLog("https://upload.example/psdk/logv3.htm", ipUrl, log);
                } catch (Throwable e) {
                    DnsLogger.Logger.log(TAG, e.getMessage());
                    // If the IP retry fails too, the IP just used is passed to reportFailedIp for the host.
                    DnsHelper.reportFailedIp(host, DnsHelper.getHost(ipUrl));
                }
            }
        }
    }
}
