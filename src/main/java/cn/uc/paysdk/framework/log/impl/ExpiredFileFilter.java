/*
 * Accepts files whose name parses to a date more than maxDays whole days before baseDate. Names
 * with no parsable date are rejected.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 依据创建日期进行过期文件过滤，只有超过最大创建天数才接受
 */
public class ExpiredFileFilter implements FileFilter {

	private Date baseDate;

	private int maxDays;

	public ExpiredFileFilter(Date baseDate, int maxDays) {
		this.baseDate = baseDate;
		this.maxDays = maxDays;
	}

	@Override
	public boolean accept(File file) {
		return isExpired(baseDate, file.getName(), maxDays);
	}

	static boolean isExpired(Date baseDate, String name, int maxDays) {
		boolean result = false;
		Date fileCreateDate = LogFileUtil.parseLogFileDate(name);
		if (fileCreateDate != null) {
			long difference = baseDate.getTime() - fileCreateDate.getTime();
			// Integer division drops the partial day. For example, a file 3 days and 20 hours old
			// gives 3, which passes for maxDays 2 but not for maxDays 3. AgedFileFilter, by
			// contrast, compares milliseconds.
			difference = difference / 86400000;
			if (difference > maxDays) {
				result = true;
			}
		}
		return result;
	}
}
