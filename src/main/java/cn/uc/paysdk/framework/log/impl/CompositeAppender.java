/*
 * Forwards both append and write to every child appender in list order. It also hands its
 * formatter to all children, so they format events the same way.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.log.LogAppender;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogFormatter;
import cn.uc.paysdk.framework.log.LogManager;

import java.util.List;

/**
 * 组合写入器，作为多个子写入器的代理工作
 */

public class CompositeAppender extends BaseAppender {

	private List<LogAppender> appenders;

	public CompositeAppender(List<LogAppender> children) {
		// Keeps the caller's list object as is, so later changes to that list change which
		// children receive events.
		appenders = children;
	}

	@Override
	public void setFormatter(LogFormatter formatter) {
		// Stores the formatter on itself as well. A null list skips propagation here without
		// error.
		super.setFormatter(formatter);
		if (appenders != null) {
			for (LogAppender appender : appenders) {
				appender.setFormatter(formatter);
			}
		}
	}

	@Override
	public void append(LogManager context, LogEvent logEvent) {
		// Children run in list order, and an exception from one stops the rest. append and write
		// expect a non-null list.
		for (LogAppender appender : appenders) {
			appender.append(context, logEvent);
		}
	}

	/**
	 * Returns the same list the appender iterates, not a copy.
	 */
	public List<LogAppender> getAppenders() {
		return appenders;
	}

	@Override
	public void write(LogManager context, LogEvent logEvent) {
		for (LogAppender appender : appenders) {
			appender.write(context, logEvent);
		}
	}
}
