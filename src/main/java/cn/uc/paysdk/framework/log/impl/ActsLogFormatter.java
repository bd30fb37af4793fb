/*
 * Turns stored operation-log records into the JSON array that KeyedJsonFormatter places under
 * "data", with one output object per record. Fields are renamed on the way: stored "class" becomes
 * "clz", and "msg" goes under the key from getKey. The stored time moves to "ct", while "errtime"
 * is overwritten with the time of formatting.
 */
package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.report.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作日志格式器，log格式: {"code":"","ct":"xxx","acts":"操作","detail":"xxx","clz":"xxx",
 * "network":"xxx","errtime":"yyyy-MM-dd HH:mm:ss","runtime":"xxx"}
 */
public class ActsLogFormatter extends KeyedJsonFormatter {

	public ActsLogFormatter() {
		// Type number 2 is handed to KeyedJsonFormatter, distinct from the 4 and 5 used by the
		// crash and ANR formatters.
		super(2);
	}

	@Override
	protected String getKey() {
		return "acts";
	}

	@Override
	protected JSONArray buildData(List<JSONObject> jsonLogList) {
		JSONArray data = new JSONArray();
		for (JSONObject log : jsonLogList) {
			JSONObject jsonLog = new JSONObject();
			// A JSONException from any put skips data.put below, so that one record is dropped and
			// the loop goes on with the next.
			try {
				jsonLog.put("code", log.opt("code"));
				// "ct" keeps the time the event was logged, read from the stored "errtime",
				// because a later put reuses "errtime" for the moment this batch is formatted.
				jsonLog.put("ct", log.opt("errtime"));
				jsonLog.put(getKey(), log.opt("msg"));
				jsonLog.put("detail", log.opt("detail"));
				jsonLog.put("clz", log.opt("class"));
				jsonLog.put("network", log.opt("network"));
				jsonLog.put("errtime", LogFileUtil.formatDate(new Date()));

				jsonLog.put("runtime", log.opt("runtime"));

				// gameid is written only when the flag is exactly 1. An empty stored id is
				// replaced by SdkState.gameId as it is at format time.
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

	/**
	 * Same mapping built from LogEvent objects, but without "runtime". An empty game id is also
	 * written back into the event itself through setGameId.
	 */
	@Deprecated
	@Override
	protected JSONArray buildEventData(List<LogEvent> logEventArrList) {
		JSONArray data = new JSONArray();
		for (LogEvent event : logEventArrList) {
			JSONObject jsonLog = new JSONObject();
			try {
				jsonLog.put("code", event.getCode());
				jsonLog.put("ct", event.getLogTime());
				jsonLog.put(getKey(), event.getMsg());
				jsonLog.put("detail", event.getDetail());
				jsonLog.put("clz", event.getClassName());
				jsonLog.put("network", event.getNetwork());
				jsonLog.put("errtime", LogFileUtil.formatDate(new Date()));

				if (SdkState.gameIdEnabled == 1) {
					if (TextUtils.isEmpty(event.getGameId())) {
						event.setGameId(SdkState.gameId);
					}
					jsonLog.put("gameid", event.getGameId());
				}
				data.put(jsonLog);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

}
