/*
 * Builds the chain of log sinks for one event. Every event gets a logcat appender. When
 * isUploadable finds the event's level allowed under the configured upload level, types 1, 2, 4
 * and 5 also get a file appender with an attached network appender, and type 3 gets a network
 * appender alone. The result is either the logcat appender by itself or a composite of all the
 * appenders chosen.
 */
package cn.uc.paysdk.framework.log;

import cn.uc.paysdk.framework.log.impl.CompositeAppender;
import cn.uc.paysdk.framework.log.impl.CompositeFileFilter;
import cn.uc.paysdk.framework.log.impl.FileAppender;
import cn.uc.paysdk.framework.log.impl.FileLengthFilter;
import cn.uc.paysdk.framework.log.impl.FileUploader;
import cn.uc.paysdk.framework.log.impl.LogCountFilter;
import cn.uc.paysdk.framework.log.impl.LogcatAppender;
import cn.uc.paysdk.framework.log.impl.NetworkAppender;
import cn.uc.paysdk.framework.log.impl.PathFilter;
import cn.uc.paysdk.framework.log.impl.UploadFilter;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志输出工厂
 */
public class AppenderFactory {

	/**
	 * 行：日志级别，列：上传级别；0 : 不上传 1 : 上传
	 */
	private static final int[][] UPLOAD_MATRIX = new int[][] {
		{0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0},
		{0, 1, 0, 1, 1},
		{0, 1, 0, 1, 1},
		{0, 0, 1, 1, 1},
		{0, 1, 0, 1, 1},
		{0, 1, 0, 1, 1},
		{0, 0, 0, 0, 0},
	};

	/**
	 * Builds a new chain on every call. Example: level 3 with upload level 3 and type 1 gives
	 * logcat plus a file appender limited by getMaxLogFileSize.
	 */
	public LogAppender createAppender(LogManager context, LogEvent logEvent) {
		LogConfig config = context.getLogConfig();
		List<LogAppender> appenders = new ArrayList<LogAppender>();
		appenders.add(new LogcatAppender());
		if (isUploadable(logEvent.getLevel(), config.getUploadLevel())) {
			if ((logEvent.getType() == 1) ||
				(logEvent.getType() == 2) ||
				(logEvent.getType() == 4) ||
				(logEvent.getType() == 5)) {
				PathFilter uploadFilter = null;
				String fileName = LogFileUtil.buildLogFileName(logEvent.getType());
				// Types 2 and 4 are capped by entry count, while types 1 and 5 are capped by file
				// size.
				if ((logEvent.getType() == 2) ||
					(logEvent.getType() == 4)) {
					uploadFilter = new LogCountFilter(config.getMaxActionLogCount());
				} else if ((logEvent.getType() == 1) ||
					(logEvent.getType() == 5)) {
					uploadFilter = new FileLengthFilter(config.getMaxLogFileSize());
				}
				if (uploadFilter != null) {
					// The sendNow check is added ahead of the type-specific limit inside one
					// composite filter.
					uploadFilter = new CompositeFileFilter()
						.addFilter(new UploadFilter(logEvent.isSendNow()))
						.addFilter(uploadFilter);
					FileAppender appender = new FileAppender();
					appender.setEncoder(LogManager.DEFAULT_CODEC);
					appender.setFilter(uploadFilter);
					appender.setUploader(new FileUploader(true));
					appender.setFileName(fileName);
					NetworkAppender networkAppender = new NetworkAppender();
					networkAppender.setEncoder(LogManager.DEFAULT_CODEC);
					// The file appender carries its own network appender, and both use the shared
					// codec.
					appender.setNetworkAppender(networkAppender);
					appenders.add(appender);
				}
			} else if (logEvent.getType() == 3) {
				NetworkAppender appender = new NetworkAppender();
				appender.setEncoder(LogManager.DEFAULT_CODEC);
				appenders.add(appender);
			}
		}
		if (appenders.size() == 0) {
			return null;
		} else if (appenders.size() == 1) {
			return appenders.get(0);
		} else {
			return new CompositeAppender(appenders);
		}
	}

	/**
	 * Levels outside 1 to 7, or upload levels outside 0 to 4, are never uploadable. Example: level
	 * 3 with the default upload level 3 reads row 3, column 3, which is 1, so the event uploads.
	 * Level 5 with upload level 1 reads 0.
	 */
	static boolean isUploadable(int logLevel, int logUploadLevel) {
		if (logLevel > 0 && logLevel < 8 && logUploadLevel >= 0 && logUploadLevel <= 4) {
			return UPLOAD_MATRIX[logLevel][logUploadLevel] == 1;
		}
		return false;
	}
}
