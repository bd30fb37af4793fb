/*
 * Static facade that forwards each log call to Logger, passing the tag in Logger's first two
 * arguments and filling in SdkState.gameId where no game ID is given. trace works on its own: it
 * parses a step string into a TraceInfo and stores it under the current thread's name.
 */
package cn.uc.paysdk.lib.logger;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.TraceInfo;
import cn.uc.paysdk.framework.log.Logger;

/**
 * 日志门面，转发到 {@link Logger}。
 */
public final class Logs {

    private Logs() {
    }

    /** 调试信息（级别1） */
    public static void d(String tag, String msg) {
        Logger.info(tag, tag, msg);
    }

    /** 告警信息（级别3） */
    public static void w(String tag, String msg) {
        Logger.debug(tag, tag, msg);
    }

    /** 带状态码的告警信息（级别3） */
    public static void w(String tag, int code, String msg) {
        Logger.infoWithCode(tag, tag, code, msg);
    }

    /** 带状态码的错误信息（级别4） */
    public static void e(String tag, int code, String msg, String gameId) {
        Logger.reportWithCode(tag, tag, code, msg, gameId);
    }

    /** 带状态码的错误信息，可立即发送 */
    public static void e(String tag, int code, String msg, boolean sendNow, String gameId) {
        Logger.reportCodeNow(tag, tag, code, msg, sendNow, gameId);
    }

    /** 操作日志 */
    public static void a(String tag, String key, String content) {
        // The default game ID is read at call time, so changing SdkState.gameId affects only later
        // calls.
        a(tag, key, content, SdkState.gameId);
    }

    /** 指定游戏的操作日志 */
    public static void a(String tag, String key, String content, String gameId) {
        // The tag goes first and key fills the next two arguments.
        Logger.reportDetail(tag, key, key, content, false, gameId);
    }

    /** 用户操作轨迹，格式 "类名:方法[:备注]"，崩溃时随运行信息上报 */
    public static void trace(String step) {
        // Any failure, including a null step, is printed and the trace is dropped.
        try {
            // A limit of 3 keeps colons inside the remark, e.g. A:b:c:d gives class A, function b
            // and remark c:d. With no colon, the function is empty and no remark is set.
            String[] parts = step.split(":", 3);
            TraceInfo info = new TraceInfo();
            info.setClassName(parts[0]);
            info.setFunc(parts.length > 1 ? parts[1] : "");
            if (parts.length > 2) {
                info.setRemark(parts[2]);
            }
            // The time is epoch milliseconds, stored as a string.
            info.setTime(String.valueOf(System.currentTimeMillis()));
            TraceInfo.addTrace(Thread.currentThread().getName(), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Java 崩溃日志，在调用线程写入；type 为日志分类 */
    public static void f(String crashText, String type) {
        // The crash text and type go to Logger under TYPE_JAVA with the default game ID.
        Logger.reportMessageNow(Logger.TYPE_JAVA, type, crashText, true, SdkState.gameId);
    }

    /** 原生崩溃日志，内容为转储文件路径 */
    public static void fn(String dumpFilePath, String type) {
        // Only the dump file path is passed on, under TYPE_JNI.
        Logger.reportMessageNow(Logger.TYPE_JNI, type, dumpFilePath, true, SdkState.gameId);
    }
}
