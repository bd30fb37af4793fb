/*
 * Writes each log event, as encoded JSON, through LogFileUtil.writeLog into a file in the external
 * or internal log folder. It picks the first folder whose free space is above that folder's
 * configured limit. When neither has room, it deletes logs older than a day and tries once more;
 * if that also fails, it hands the event to the network appender. After a write, the filter
 * decides whether the file is ready to send; if so, excess files are trimmed and the file is
 * renamed and passed to the uploader. append runs this work on the shared executor, while write
 * runs it on the caller's thread.
 */
package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.OpRecord;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.log.LogAppender;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogFileManager;
import cn.uc.paysdk.framework.log.LogFileUploader;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.report.LogFileUtil;
import cn.uc.paysdk.framework.log.report.RuntimeInfo;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志文件写入器，包含两种工作方式，一种为调度模式，即对单条日志的写入作为一条独立任务进行调度，{@link #append(LogManager, LogEvent)}
 * 另外一种为直接写模式，使用调用线程直接写入不进行调度执行，{@link #write(LogManager, LogEvent)}
 */
public class FileAppender extends BaseAppender {

	private static final String TAG = "FileAppender";

	/**
	 * Static and shared by every instance, so setExecutor replaces it for all FileAppenders at
	 * once.
	 */
	private static Executor executor = LogManager.UPLOAD_EXECUTOR;

	/**
	 * 设定日志写入执行器，默认使用公共的上传日志线程池
	 * 
	 * @param executor
	 */
	static void setExecutor(Executor executor) {
		FileAppender.executor = executor;
	}

	/**
	 * Bare file name joined to whichever folder is chosen at write time, so files with the same
	 * name can exist in both the external and internal folders.
	 */
	String fileName;

	private PathFilter filter;

	private LogAppender networkAppender;

	private LogFileUploader uploader;

	public void setFilter(PathFilter filter) {
		this.filter = filter;
	}

	public PathFilter getFilter() {
		return filter;
	}

	public void setNetworkAppender(LogAppender networkAppender) {
		this.networkAppender = networkAppender;
	}

	public void setUploader(LogFileUploader uploader) {
		this.uploader = uploader;
	}

	public LogFileUploader getUploader() {
		return uploader;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void append(final LogManager context, final LogEvent logEvent) {
		// Returns at once; the write happens later on the executor. Any Throwable is printed
		// there, so the caller never learns of a failure.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writeLogEvent(context, true, logEvent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void write(LogManager context, LogEvent logEvent) {
		try {
			// Same work as append, but on the calling thread, which blocks until the file is
			// written and possibly uploaded.
			writeLogEvent(context, true, logEvent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param needClear
	 *            为false则不尝试清除过期日志重试写入，用以防止清除过期日志递归
	 * @param logEvent
	 */
	private void writeLogEvent(LogManager context, boolean needClear, LogEvent logEvent) {

		String logFolder = null;

		// 1.首选外部存储器
		String externalLogFolderPath = context.getExternalLogFolderPath();
		// The external folder is chosen only when the free external space is strictly greater than the
		// configured external limit.
		if (externalLogFolderPath != null) {
			long externalAvaliable = context.getSystemProxy().getExternalAvailable();
			long externalLimit = context.getLogConfig().getExternalStorageLimit();
			if (externalAvaliable > externalLimit) {
				logFolder = externalLogFolderPath;
			}
		}

		// 2. 外部存储器空间不足走内部存储器
		if (logFolder == null) {
			String internalLogFolderPath = context.getInternalLogFolderPath();
			if (internalLogFolderPath != null) {
				long internalAvaliable = context.getSystemProxy().getInternalAvailable();
				long internalLimit = context.getLogConfig().getInternalStorageLimit();
				if (internalAvaliable > internalLimit) {
					logFolder = internalLogFolderPath;
				}
			}
		}

		// 3. 内外部存储空间不足场景
		if (logFolder == null) {
			Log.w(TAG, "没有可用存储空间");
			// The retry passes needClear as false, so there is at most one cleanup and one
			// recursive call. If the second pass still finds no space, the event goes to the
			// network appender instead.
			if (needClear) {
				Log.d(TAG, "开始旧日志检查删除");
				// AgedFileFilter with offset 1 removes logs dated more than 24 hours before now.
				LogFileManager.deleteLogFiles(context, new AgedFileFilter(new Date(), 1));
				writeLogEvent(context, false, logEvent);
			} else {
				if (networkAppender != null) {
					// The network appender is given this appender's formatter right before each
					// use, replacing whatever formatter it had.
					networkAppender.setFormatter(formatter);
					networkAppender.append(context, logEvent);
				}
			}
		} else {
			String logFileName = logFolder + File.separator + fileName;
			// A null or empty result, caused by a missing message or an encoding failure, means
			// nothing is written or uploaded.
			String log = buildLogJson(logEvent);
			if (!TextUtils.isEmpty(log)) {
				LogFileUtil.writeLog(logFileName, log);

				// Upload needs all three conditions: a filter present, that filter accepting this
				// path (for example an AndFilterChain holding an UploadFilter), and an uploader.
				if (filter != null && filter.accept(logFileName) && uploader != null) {
					LogFileManager.trimExcessLogFiles(context);
					// Excess files are trimmed before the rename. The renamed file is uploaded
					// only if renameTo succeeds; otherwise the file keeps its name and stays in
					// place.
					String uploadLogFileName = LogFileUtil.renameForUpload(logFileName);
					if (new File(logFileName).renameTo(new File(uploadLogFileName))) {
						uploader.upload(uploadLogFileName);
					} else {
						Log.e(TAG, "重命名文件失败 from:" + logFileName + " to:" + uploadLogFileName);
					}
				}
			}

		}
	}

	private String buildLogJson(LogEvent logEvent) {
		JSONObject json = new JSONObject();
		// Events without a message produce no record at all.
		if (logEvent == null || TextUtils.isEmpty(logEvent.getMsg())) {
			return null;
		}
		// The module and tag joined with an underscore become the stored "class", which
		// CrashLogFormatter later checks for "JNI".
		String realTag = logEvent.getModule() + "_" + logEvent.getTag();
		try {
			json.put("class", realTag);
			json.put("msg", logEvent.getMsg());
			json.put("detail", logEvent.getDetail());
			json.put("code", logEvent.getCode());
			json.put("level", logEvent.getLevel());
			json.put("errtime", logEvent.getLogTime());
			json.put("network", NetworkUtils.getNetworkType(SdkState.context));
			json.put("duration", logEvent.getDuration());
			// As in the formatters, a missing game id is filled from SdkState.gameId and written
			// back into the event.
			if (SdkState.gameIdEnabled == 1) {
				if (TextUtils.isEmpty(logEvent.getGameId())) {
					logEvent.setGameId(SdkState.gameId);
				}
				json.put("gameid", logEvent.getGameId());
			}

			// 只有级别4、6、7的日志拿到手机的runtime
			if (4 == logEvent.getLevel() || 6 == logEvent.getLevel()
					|| 7 == logEvent.getLevel()) {
				// Levels 6 and 7 also switch the static OpRecord.DEBUG flag on, and nothing here
				// switches it back off.
				if (6 == logEvent.getLevel() || 7 == logEvent.getLevel()) {
					OpRecord.DEBUG = true;
				}
				json.put("runtime", new RuntimeInfo().collectRuntime(SdkState.context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The text goes through encodeText, not the configurable encoder, so the file receives the
		// NativeBridge encoding.
		return encodeText(json.toString());
	}

}
