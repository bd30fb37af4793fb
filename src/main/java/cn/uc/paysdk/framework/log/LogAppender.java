/*
 * Contract for log sinks that receive an event along with the shared LogManager context.
 */
package cn.uc.paysdk.framework.log;

/**
 * 日志输出
 */
public interface LogAppender {

    void append(LogManager context, LogEvent logEvent);

    void write(LogManager context, LogEvent logEvent);

    void setFormatter(LogFormatter formatter);
}
