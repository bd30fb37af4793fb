/*
 * Collects SDK log and report events and hands them to per-event appenders under the shared
 * LogManager configuration. Each public static method picks a level and type pair and sends the
 * event through dispatch and enqueue to a single shared executor; reportMessageNow instead goes
 * through process on the calling thread. Both paths end in the synchronized handleEvent, which
 * folds "init" errors into one event, then either buffers the event in pendingEvents or writes it
 * at once. loadLogFolder must run before events are written: initialize configures LogManager,
 * clears out or uploads old log files, then queues a task that flushes the buffer and sets ready.
 */
package cn.uc.paysdk.framework.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.StorageUtil;
import cn.uc.paysdk.framework.log.impl.AgedFileFilter;
import cn.uc.paysdk.framework.log.impl.ExpiredFileFilter;
import cn.uc.paysdk.framework.log.impl.FileUploader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志记录客户端。
 * <p/>
 * <p/>
 * 使用前需先执行loadLogFolder
 */
public class Logger {

    public static final String TYPE_JAVA = "JAVA";
    public static final String TYPE_JNI = "JNI";
    public static final String PREFERENTIAL_TAG = "TAG_FOR_PREFERENTIAL";

    /**
     * Converted with "" + code, this becomes the string "-1" that the plain methods also pass
     * directly.
     */
    private static final int NO_CODE = -1;

    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_ERROR = "error";
    private static final String STATUS_END = "end";

    /**
     * Used as the tag of every status event built by recordStatusDuration.
     */
    private static final String TAG_MARK = "mark";


    /**
     * The static methods always go through this object, so setInstance can swap in a subclass (the
     * constructor is protected) for all callers.
     */
    private static Logger instance = new Logger();
    /**
     * Maps a folder name to whether initialize succeeded for it; true makes later loads a no-op,
     * and false lets the next call retry.
     */
    private static final Map<String, Boolean> loadedFolders = new ConcurrentHashMap<String, Boolean>();
    /**
     * Being single-threaded, it runs events in submission order, so events queued before
     * initialize's flush task are buffered and then written ahead of later ones; a replacement
     * passed to setExecutor must keep that order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Holds events created while ready is false; it is guarded by this Logger's monitor, which
     * both handleEvent and the flush task take.
     */
    private List<LogEvent> pendingEvents = new ArrayList<LogEvent>();
    /**
     * Collects "init" error contents as "a|b|" until an end or success status for "init" consumes
     * it.
     */
    private String errorBuffer = "";

    private final LogManager config;
    private final FormatterRegistry formatterRegistry;
    private final AppenderFactory appenderFactory;

    /**
     * Set only by the flush task that initialize queues; it is read under the same monitor in
     * handleEvent.
     */
    boolean ready;

    /**
     * The replacement affects only later calls; loadedFolders is static, so folders already loaded
     * are not initialized again on the new instance.
     */
    public static void setInstance(Logger logger) {
        instance = logger;
    }

    public static void setExecutor(Executor executor) {
        Logger.executor = executor;
    }

    /**
     * Every instance shares the LogManager singleton but gets its own formatter registry and
     * appender factory.
     */
    protected Logger() {
        this.config = LogManager.getInstance();
        this.formatterRegistry = new FormatterRegistry();
        this.appenderFactory = new AppenderFactory();
    }

    public static LogManager getConfig() {
        return instance.config;
    }

    /**
     * 记录一个普通信息。
     * 一般用于记录某个重要的动作，tip等。
     *
     * @param tag     日志标识。一般为当前所在Activity.
     * @param key     日志关键字，一般为动作名称。
     * @param content 日志具体内容。
     */
    public static void info(String tag, String key, String content) {
        // Level 1, type 1; enqueue drops the call when content is null or empty.
        instance.dispatch(1, 1,
                tag, key, "-1", content, null, false, SdkState.gameId);
    }

    /**
     * 记录一个告警信息。
     * 一般用于记录某个需要注意的动作，或耗时较长的操作等等。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为耗时操作名称。
     * @param content 日志具体内容。
     */
    public static void warn(String tag, String key, String content) {
        // Level 2, type 1; like info, an empty content is dropped.
        instance.dispatch(2, 1,
                tag, key, "-1", content, null, false, SdkState.gameId);
    }

    /**
     * 记录一个调试信息。
     * 一般用于记录调试中的信息。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为调试信息关键字。
     * @param content 日志具体内容。
     */
    public static void debug(String tag, String key, String content) {
        // It has no level of its own: the event is recorded at level 3 with code "-1", the same as
        // infoWithCode(tag, key, -1, content).
        infoWithCode(tag, key, NO_CODE, content);
    }

    /**
     * 记录一个带有指定状态码的普通信息。
     * 一般用于记录某个重要的动作，tip等。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为动作名称。
     * @param code    状态码。
     * @param content 日志具体内容。
     */
    public static void infoWithCode(String tag, String key, int code, String content) {
        // Level 3, type 1, so an empty content is still dropped before it reaches the executor.
        instance.dispatch(3, 1,
                tag, key, "" + code, content, null, false, SdkState.gameId);
    }

    /**
     * 统计一个普通信息。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为动作名称。
     * @param content 日志内容。
     * @param gameId  游戏Id
     */
    public static void reportInfo(String tag, String key, String content, String gameId) {
        // Never sent immediately; the code becomes "-1".
        reportCodeNow(tag, key, NO_CODE, content, false, gameId);
    }

    /**
     * 统计一个带有指定状态码的普通信息。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为动作名称。
     * @param code    状态码。
     * @param content 日志具体内容。
     * @param gameId  游戏Id
     */
    public static void reportWithCode(String tag, String key, int code, String content, String gameId) {
        reportCodeNow(tag, key, code, content, false, gameId);
    }

    /**
     * 内部函数，用于实现reportXXX系列方法。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为动作名称。
     * @param code    状态码。
     * @param content 日志内容。
     * @param sendNow 是否立即发送。
     * @param gameId  游戏Id
     */
    public static void reportCodeNow(String tag, String key, int code, String content, boolean sendNow, String gameId) {
        // Type 1 here as well, so report events with empty content are also silently dropped.
        instance.dispatch(4, 1,
                tag, key, "" + code, content, null, sendNow, gameId);
    }

    /**
     * 记录一条异常信息，在调用线程中直接处理。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字，一般为动作名称。
     * @param content 日志内容。
     * @param sendNow 是否立即发送。
     * @param gameId  游戏Id
     */
    public static void reportMessageNow(String tag, String key, String content, boolean sendNow, String gameId) {
        // Skips the executor, so the event is handled on the caller's thread while holding the
        // Logger monitor; it is type 4 with an empty code and is dropped if content is empty.
        instance.process(6, 4,
                tag, key, "", content, null, sendNow, "", 0, gameId);
    }

    /**
     * 记录一条带耗时的事件日志。
     *
     * @param tag      日志标识。一般为当前所在Activity。
     * @param duration 耗时。
     * @param content  日志内容。
     * @param sendNow  是否立即发送。
     * @param gameId   游戏Id
     */
    public static void reportDuration(String tag, long duration, String content, boolean sendNow, String gameId) {
        // Calls enqueue directly because dispatch cannot carry a duration; the key is empty, the
        // code is "-1" and the type is 5.
        instance.enqueue(7, 5,
                tag, "", "-1", content, null, sendNow, "", duration, gameId);
    }

    /**
     * 记录异常及其详情。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字。
     * @param message 日志内容。
     * @param detail  错误详情。
     * @param sendNow 是否立即发送。
     * @param gameId  游戏Id
     */
    public static void reportDetail(String tag, String key, String message, String detail, boolean sendNow, String gameId) {
        // Same level 5 and type 2 as reportError; only this one fills the detail field.
        instance.dispatch(5, 2,
                tag, key, "-1", message, detail, sendNow, gameId);
    }

    /**
     * 记录异常。
     *
     * @param tag     日志标识。一般为当前所在Activity。
     * @param key     日志关键字。
     * @param content 日志内容。
     * @param sendNow 是否立即发送。
     * @param gameId  游戏Id
     */
    public static void reportError(String tag, String key, String content, boolean sendNow, String gameId) {
        instance.dispatch(5, 2,
                tag, key, "-1", content, null, sendNow, gameId);
    }

    /**
     * 汇报操作结束。
     *
     * @param key      日志关键字，此关键字用于统计。
     * @param duration 耗时。
     * @param gameId   游戏Id
     */
    public static void endTiming(String key, long duration, String gameId) {
        // Status "end" is written as is for most keys, but for the key "init" handleEvent turns it
        // into "fail".
        recordStatusDuration(STATUS_END, key, null, duration, gameId);
    }

    /**
     * 汇报操作成功。
     *
     * @param key    日志关键字，此关键字用于统计。
     * @param gameId 游戏Id
     */
    public static void succeed(String key, String gameId) {
        recordStatus(STATUS_SUCCESS, key, null, gameId);
    }

    /**
     * 汇报操作成功。
     *
     * @param key     日志关键字，此关键字用于统计。
     * @param content 日志内容。
     * @param gameId  游戏Id
     */
    public static void succeedWithReason(String key, String content, String gameId) {
        recordStatus(STATUS_SUCCESS, key, content, gameId);
    }

    /**
     * 汇报操作成功及消耗时间。
     *
     * @param key    日志关键字，此关键字用于统计。
     * @param time   耗时
     * @param gameId 游戏Id
     */
    public static void succeedTiming(String key, long time, String gameId) {
        recordStatusDuration(STATUS_SUCCESS, key, null, time, gameId);
    }

    /**
     * 汇报操作失败。
     *
     * @param key     日志关键字，此关键字用于统计
     * @param content 日志内容。
     * @param gameId  游戏Id
     */
    public static void failWithReason(String key, String content, String gameId) {
        recordStatus(STATUS_FAIL, key, content, gameId);
    }

    /**
     * 汇报操作出错。
     *
     * @param key     日志关键字，此关键字用于统计。
     * @param content 日志内容。
     * @param gameId  游戏Id
     */
    public static void errorWithReason(String key, String content, String gameId) {
        recordStatus(STATUS_ERROR, key, content, gameId);
    }

    /**
     * 汇报操作失败及消耗时间。
     *
     * @param key     日志关键字，此关键字用于统计。
     * @param content 日志内容。
     * @param time    耗时
     * @param gameId  游戏Id
     */
    public static void failTiming(String key, String content, long time, String gameId) {
        recordStatusDuration(STATUS_FAIL, key, content, time, gameId);
    }

    /**
     * 汇报操作状态，内部功能函数。
     *
     * @param status  状态。
     * @param key     日志关键字，此关键字用于统计。
     * @param content 日志内容。
     * @param gameId  游戏Id
     */
    static void recordStatus(String status, String key, String content, String gameId) {
        // A status with no duration is recorded with an execute time of 0.
        recordStatusDuration(status, key, content, 0, gameId);
    }

    /**
     * 汇报操作指定状态的耗时，内部功能函数。
     *
     * @param status  状态。
     * @param key     日志关键字，此关键字用于统计。
     * @param content 日志内容。
     * @param time    耗时
     * @param gameId  游戏Id
     */
    static void recordStatusDuration(String status, String key, String content, long time, String gameId) {
        // The key goes into the code slot, with tag "mark" and an empty key, and sendNow is always
        // true; handleEvent's "init" merging therefore applies to status calls whose key is
        // "init".
        instance.enqueue(5, 3,
                TAG_MARK, "", key, content, null, true, status, time, gameId);
    }

    void dispatch(int logLevel, int logType, String tag, String key,
                  String code, String content, String detail, boolean syncImmediately, String gameId) {
        // Fills the empty status and zero execute time that only the status and duration calls
        // set.
        enqueue(logLevel, logType, tag, key, code, content, detail, syncImmediately, "", 0, gameId);
    }

    protected void enqueue(final int logLevel, final int logType, final String tag, final String key,
                           final String code, final String content, final String detail,
                           final boolean syncImmediately, final String status, final long executeTime, final String gameId) {
        // Only type 1 is filtered here, before a task is created; other types keep empty content.
        if (logType == 1 && TextUtils.isEmpty(content)) {
            return;
        }
        // The arguments are captured as they are, and the event is built later on the executor
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleEvent(logLevel, logType, tag, key, code, content, detail, syncImmediately, status, executeTime, gameId);
            }
        });
    }

    protected void process(int logLevel, int logType, String tag, String key,
                           String code, String content, String detail,
                           boolean syncImmediately, String status, long executeTime, String gameId) {
        // process does the same empty-content check for type 4 and then handles the event
        // synchronously.
        if (logType == 4 && TextUtils.isEmpty(content)) {
            return;
        }
        handleEvent(logLevel, logType, tag, key, code, content, detail, syncImmediately, status, executeTime, gameId);
    }


    /**
     * Synchronized so that errorBuffer, pendingEvents and ready change only under this monitor,
     * whether the caller is the executor or reportMessageNow.
     */
    synchronized void handleEvent(int logLevel, int logType, String activity, String key,
                     String code, String content, String detail,
                     boolean sendNow, String status, long executeTime, String gameId) {
        try {
            // 初始化过程中的错误信息先缓存，结束或成功时合并到一条日志中
            if ("init".equals(code)) {
                if ("end".equals(status) || "success".equals(status)) {
                    content = errorBuffer;
                    errorBuffer = "";
                    if ("end".equals(status)) {
                        status = "fail";
                    }
                } else if ("error".equals(status)) {
                    // This is a substring check, so a message already in the buffer, or one
                    // contained in a buffered message, is not added twice.
                    if (!errorBuffer.contains(content)) {
                        errorBuffer += (content + "|");
                    }
                    return;
                }
            }
            LogEvent event = new LogEvent(logLevel, logType,
                    activity, key, code, content, detail, sendNow, status, executeTime, gameId);
            // Until initialize's flush task has run, events are kept in memory in arrival order.
            if (!ready) {
                pendingEvents.add(event);
            } else {
                writeEvent(event);
            }
        } catch (Throwable t) {
            // Any failure, from merging, building or writing, is printed and the event is lost, so
            // logging never throws into its caller.
            t.printStackTrace();
        }
    }

    void writeEvent(LogEvent event) {
        // An appender is made for each event from the current config; if there is no appender or
        // no formatter for the event's type, the event is quietly skipped.
        LogAppender appender = appenderFactory.createAppender(config, event);
        if (appender == null) {
            return;
        }
        LogFormatter formatter = formatterRegistry.getFormatter(event.getType());
        if (formatter == null) {
            return;
        }
        appender.setFormatter(formatter);
        // Type 4 events, from reportMessageNow, go through write; all other types use append.
        if (event.getType() == 4) {
            appender.write(config, event);
        } else {
            appender.append(config, event);
        }
    }

    /**
     * 加载日志记录器，必须先调用本方法，后面才可使用本类的记录和统计接口。
     *
     * @param logFolder 日志文件夹名称。
     */
    public static void loadLogFolder(String logFolder) {
        // Never throws. On failure the folder is marked false, and the next call removes that
        // entry and runs initialize again.
        try {
            if (loadedFolders.containsKey(logFolder)) {
                Boolean isLoad = loadedFolders.get(logFolder);
                if (isLoad) {
                    return;
                } else {
                    loadedFolders.remove(logFolder);
                }
            }
            instance.initialize(logFolder);
            loadedFolders.put(logFolder, true);
        } catch (Throwable t) {
            t.printStackTrace();
            loadedFolders.put(logFolder, false);
        }
    }

    protected void initialize(String logFolder) {
        // Partial "init" errors from an earlier load are discarded.
        errorBuffer = "";
        // The string read by isAvailable is stored on SdkState and reported by
        // ConfigProvider.getRomName.
        SdkState.romName = isAvailable(SdkState.context);
        config.setSystemProxy(new ConfigProvider());
        config.setFolderName(logFolder);

        // LogConfig must be set here because the storage-day limit read just below comes from it.
        config.setLogConfig(new LogConfig(SdkState.context));

        //初始化上传器
        LogFileManager.setUploader(new FileUploader(true));
        // Both file filters use this one timestamp so that they judge files against the same
        // moment.
        Date now = new Date();

        // 处理过期及遗留的日志文件
        LogFileManager.deleteAndUploadLogs(config,
                new ExpiredFileFilter(now, config.getLogConfig().getMaxStorageDays()),
                new AgedFileFilter(now, 0));

        // 补写加载前缓存的日志
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor after every event queued earlier; each pending event is
                // written on its own, so one failure does not stop the rest.
                synchronized (Logger.this) {
                    for (LogEvent event : pendingEvents) {
                        try {
                            writeEvent(event);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    // Clearing and setting ready in the same locked block means no event can slip
                    // in between and be left in the buffer.
                    pendingEvents.clear();
                    // 标记为就绪
                    ready = true;
                }
            }
        });
    }

    /**
     * Reads a string from the private preferences file of the SDK; a missing or empty value gives
     * "".
     */
    public static synchronized String isAvailable(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "cn.uc.gamesdk.pref", Context.MODE_PRIVATE);
        String tcode = sharedPreferences.getString("", "");
        if (TextUtils.isEmpty(tcode)) {
            tcode = "";
        }
        return tcode;
    }

    /**
     * 代理 SDK 环境相关方法
     */
    static class ConfigProvider implements LogManager.SystemProxy {

        /**
         * Every getter reads the SdkState field at the moment it is called, so values set after
         * initialize are still picked up.
         */
        @Override
        public String getUserId() {
            return SdkState.userId;
        }

        @Override
        public String getAppId() {
            return SdkState.appId;
        }

        @Override
        public String getCarrierName() {
            return SdkState.simOperator;
        }

        @Override
        public String getCpuAbi() {
            return SdkState.cpuAbi;
        }

        @Override
        public String getDeviceIdentifier() {
            return SdkState.deviceId;
        }

        @Override
        public String getChannel() {
            return SdkState.channelId;
        }

        @Override
        public String getDeviceId() {
            // Returns the same field as getDeviceIdentifier.
            return SdkState.deviceId;
        }

        @Override
        public String getAppKey() {
            return SdkState.appKey;
        }

        @Override
        public String getScreenSize() {
            return SdkState.screenSize;
        }

        @Override
        public long getInternalAvailable() {
            // Computed on each call from SdkState.context through StorageUtil, not cached.
            return StorageUtil.getInternalAvailable(SdkState.context);
        }

        @Override
        public long getExternalAvailable() {
            return StorageUtil.getExternalAvailable(SdkState.context);
        }

        @Override
        public String getAppVersion() {
            return SdkState.appVersionCode;
        }

        @Override
        public String getMacAddress() {
            return SdkState.macAddress;
        }

        @Override
        public String getImei() {
            return SdkState.imei;
        }

        @Override
        public String getGameId() {
            return SdkState.gameId;
        }

        @Override
        public Context getContext() {
            return SdkState.context;
        }

        @Override
        public String getSdkVersion() {
            return SdkState.sdkVersion;
        }

        @Override
        public String getOsVersion() {
            return SdkState.osVersion;
        }

        @Override
        public String getRomName() {
            return SdkState.romName;
        }

        @Override
        public String getProcessName() {
            return SdkState.processName;
        }

        @Override
        public String getSessionId() {
            return SdkState.sessionId;
        }

        @Override
        public String getNetworkType() {
            return SdkState.networkType;
        }
    }
}
