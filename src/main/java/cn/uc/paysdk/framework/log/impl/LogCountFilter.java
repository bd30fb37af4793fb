/*
 * Passes a log file once its entry count exceeds the limit. Nothing is cached, so
 * LogFileUtil.countLogs runs on every call.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.log.report.LogFileUtil;

/**
 * 根据日志条目个数过滤，如果日志个数超过指定条件则通过
 */
public class LogCountFilter implements PathFilter {

	private final long count;

	public LogCountFilter(long count) {
		this.count = count;
	}

	@Override
	public boolean accept(String path) {
		// Entries are counted on every call. The filter passes only above the limit, e.g. 51
		// entries for a count of 50.
		return LogFileUtil.countLogs(path) > count;
	}

}
