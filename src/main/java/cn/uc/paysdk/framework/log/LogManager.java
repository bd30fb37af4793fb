/*
 * Process-wide singleton holding the system proxy, the log configuration and the folder name, plus
 * a shared codec and two single-threaded executors. The holder class creates the instance on the
 * first getInstance call, and class initialisation makes that thread-safe. setSystemProxy and
 * setLogConfig must be called before paths or configuration are read, because both fields start
 * null and the folder-path methods dereference the proxy.
 */
package cn.uc.paysdk.framework.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.log.impl.LogCodec;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志管理器，提供配置信息和线程执行管理
 */
public class LogManager {

    /**
     * 日志文件保存路径
     */
    public static final String SHELL_FOLDER_NAME = "shell_logs";
    /**
     * Used as the folder name until setFolderName supplies a non-empty one.
     */
    public static final String DEFAULT_FOLDER_NAME = "logs";

    /**
     * 日志文件编码
     */
    public static final StringCodec DEFAULT_CODEC = new LogCodec();

    /**异步写文件线程池*/
    public static final Executor WRITE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**异步上传实时日志线程池*/
    public static final Executor UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Static, so one flag is shared by every caller in the process, and it starts false.
     */
    public static boolean lastUploadSucceeded = false;

    private SystemProxy systemProxy;
    private LogConfig logConfig;
    private String folderName = DEFAULT_FOLDER_NAME;

    /**
     * Not loaded until getInstance first touches it, which defers building the instance.
     */
    private static final class InstanceHolder {
        private static final LogManager INSTANCE = new LogManager();
    }

    /**
     * Private constructor, so getInstance is the only way to obtain an instance.
     */
    private LogManager() {}

    /**
     * 获取全局单例对象
     */
    public static final LogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty name is ignored and the previous name is kept. The name is read on each path
     * lookup, so later lookups see the change.
     */
    public void setFolderName(String logFolderName) {
        if (!TextUtils.isEmpty(logFolderName)) {
            folderName = logFolderName;
        }
    }

    /**
     * Returns null when external storage is unavailable; LogFileManager's listing then skips this
     * folder.
     */
    public String getExternalLogFolderPath() {
        File fileDir = systemProxy.getContext().getExternalFilesDir(null);
        return fileDir != null ? fileDir.getAbsolutePath() + File.separator + folderName : null;
    }

    /**
     * Returns null if the app files directory cannot be obtained, in the same way as the external
     * path.
     */
    public String getInternalLogFolderPath() {
        File fileDir = systemProxy.getContext().getFilesDir();
        return fileDir == null ? null : fileDir.getAbsolutePath() + File.separator + folderName;
    }

    public SystemProxy getSystemProxy() {
        return systemProxy;
    }

    public void setSystemProxy(SystemProxy systemProxy) {
        this.systemProxy = systemProxy;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public interface SystemProxy {

        Context getContext();

        String getAppId();

        String getChannel();

        String getDeviceId();

        String getGameId();

        String getOsVersion();

        String getSdkVersion();

        String getUserId();

        String getSessionId();

        String getNetworkType();

        String getCarrierName();

        String getImei();

        String getMacAddress();

        String getDeviceIdentifier();

        String getAppVersion();

        String getAppKey();

        String getScreenSize();

        String getCpuAbi();

        String getRomName();

        String getProcessName();

        long getExternalAvailable();

        long getInternalAvailable();
    }
}
