/*
 * Accepts files whose date, parsed from the file name by LogFileUtil, lies more than offsetDays
 * days before relativeDate. FileAppender uses it with the current time and 1 to pick old logs to
 * delete when storage runs low.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 依据创建日期进行过期文件过滤，只有超过指定天数才接受
 */
public class AgedFileFilter implements FileFilter {

	private static final long DAY_MILLIS = 1000 * 3600 * 24;

	private final Date relativeDate;
	private final int offsetDays;

	public AgedFileFilter(Date relativeDate, int offsetDays) {
		this.relativeDate = relativeDate;
		this.offsetDays = offsetDays;
	}

	@Override
	public boolean accept(File file) {
		return isOlderThan(file.getName(), relativeDate, offsetDays);
	}

	/**
	 * Compares raw milliseconds, so with offset 1 a file dated 25 hours earlier passes and one
	 * dated 23 hours earlier does not. A name that yields no date is always rejected.
	 */
	static boolean isOlderThan(String fileName, Date today, long offset) {
		Date fileDate = LogFileUtil.parseLogFileDate(fileName);
		return fileDate != null && today.getTime() - fileDate.getTime() > DAY_MILLIS * offset;
	}
}
