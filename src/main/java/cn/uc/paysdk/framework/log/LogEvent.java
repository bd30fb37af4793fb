/*
 * Mutable record of one log event. AppenderFactory reads its level, type and sendNow to choose
 * appenders, and the remaining fields carry the event's content. Fields are set either all at once
 * through the full constructor or one by one through setters.
 */
package cn.uc.paysdk.framework.log;

import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.util.Date;

/**
 * 日志事件数据结构，主要包含行为日志、网络日志等共性字段。
 */
public class LogEvent {

    /**日志时间*/
    private String logTime;

    /**日志级别*/
    private int level;

    /**日志类型*/
    private int type;

    /**日志标记*/
    private String tag;

    /**日志模块*/
    private String module;

    /**日志code*/
    private String code;

    /**日志描述*/
    private String msg;

    /**日志详细信息*/
    private String detail;

    /**日志是否实时发送*/
    private boolean sendNow;

    /**
     * Filled only by the full constructor or setStatus, with no checks on its value.
     */
    private String status;

    private long duration;

    /**调用类名*/
    private String className;

    /**网络类型*/
    private String network;

    /**事件触发时的游戏id*/
    private String gameId;

    /**
     * The time is taken when the event is built, not when it is written, so queued events keep
     * their creation time. className and network are not among the parameters and stay null until
     * their setters run.
     */
    public LogEvent(int logLevel, int logType, String tag, String module, String code, String msg, String detail,
        boolean sendNow, String status, long duration, String gameID) {
        // Formatted as a string right away through LogFileUtil.formatDate.
        this.logTime = LogFileUtil.formatDate(new Date());
        // Only levels 1 to 7 can ever pass AppenderFactory.isUploadable.
        this.level = logLevel;
        // Only types 1 to 5 match a formatter in FormatterRegistry or a branch in AppenderFactory.
        this.type = logType;
        this.tag = tag;
        this.module = module;
        this.code = code;
        this.msg = msg;
        this.detail = detail;
        // For file-backed types, AppenderFactory passes this to UploadFilter.
        this.sendNow = sendNow;
        this.status = status;
        this.duration = duration;
        this.gameId = gameID;
    }

    /**
     * Leaves strings null, level and type 0, sendNow false and duration 0. Level 0 is never
     * uploadable, and type 0 has no formatter, so such an event only reaches logcat until fields
     * are set.
     */
    public LogEvent() {
    }

    public String getLogTime() {
        return logTime;
    }

    /**
     * Replaces the construction timestamp with the given string, which is stored as given without
     * parsing.
     */
    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int logLevel) {
        this.level = logLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int logType) {
        this.type = logType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isSendNow() {
        return sendNow;
    }

    public void setSendNow(boolean sendNow) {
        this.sendNow = sendNow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
