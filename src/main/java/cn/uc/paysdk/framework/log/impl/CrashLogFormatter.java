/*
 * Maps stored crash records to output JSON for KeyedJsonFormatter and marks each one "fatal". When
 * a record's class contains "JNI", its stored "msg" is a file path and the file's content becomes
 * the stack. Other records use "msg" directly as the stack.
 */
package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.FileUtils;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃日志格式器，log格式：{"clz":"xxx","level":"fatal","ct":"xxx","stack":"xxx",
 * "network":"xxx","errtime":"yyyy-MM-dd HH:mm:ss","runtime":"xxx"}
 */

public class CrashLogFormatter extends KeyedJsonFormatter {

	public CrashLogFormatter() {
		super(4);
	}

	@Override
	protected String getKey() {
		return "stack";
	}

	@Override
	protected JSONArray buildData(List<JSONObject> jsonLogList) {
		JSONArray data = new JSONArray();
		for (JSONObject log : jsonLogList) {
			JSONObject jsonLog = new JSONObject();
			try {
				// getString throws JSONException when "class" is missing, and the catch below then
				// drops the record. This also guarantees a non-null value for the JNI check.
				String crashType = log.getString("class");
				jsonLog.put("clz", crashType);
				jsonLog.put("level", "fatal");
				jsonLog.put("ct", log.opt("errtime"));
				// FileAppender stores "class" as module and tag joined by an underscore, so the
				// match succeeds when either part contains "JNI".
				if (crashType.contains("JNI")) {
					// JNI的奔溃内容在一个文件里，这里读取文件内容作为log的内容
					String path = log.getString("msg");
					// Here "msg" must be present, because getString throws otherwise and the
					// record is dropped.
					String stack = FileUtils.readFileBytesAsString(path);
					jsonLog.put(getKey(), stack);
				} else {
					jsonLog.put(getKey(), log.opt("msg"));
				}
				jsonLog.put("network", log.opt("network"));
				jsonLog.put("errtime", LogFileUtil.formatDate(new Date()));

				jsonLog.put("runtime", log.opt("runtime"));

				if (SdkState.gameIdEnabled == 1) {
					if (TextUtils.isEmpty(log.optString("gameid"))) {
						jsonLog.put("gameid", SdkState.gameId);
					} else {
						jsonLog.put("gameid", log.optString("gameid"));
					}
				}

				data.put(jsonLog);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Deprecated
	@Override
	protected JSONArray buildEventData(List<LogEvent> logEvent) {
		return null;
	}

}
