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
 * ANR日志格式器，log格式：{"clz":"xxx","level":"anr","ct":"xxx","stack":"xxx","duration":"xxx",
 * "network":"xxx","errtime":"yyyy-MM-dd HH:mm:ss","runtime":"xxx"}
 */

public class AnrLogFormatter extends KeyedJsonFormatter {

	/**
	 * Log type number passed to KeyedJsonFormatter. Each formatter here passes its own: acts 2, crash 4,
	 * ANR 5.
	 */
	public AnrLogFormatter() {
		super(5);
	}

	/**
	 * Empty because buildData writes the stack under the literal "stack" key rather than through
	 * getKey().
	 */
	@Override
	protected String getKey() {
		return "";
	}

	@Override
	protected JSONArray buildData(List<JSONObject> jsonLogList) {
		JSONArray data = new JSONArray();
		for (JSONObject log : jsonLogList) {
			JSONObject jsonLog = new JSONObject();
			try {
				// opt gives null for a missing field, and put with a null value adds no key, so
				// absent fields are simply left out.
				jsonLog.put("clz", log.opt("class"));
				jsonLog.put("level", "anr");
				// "ct" keeps the stored errtime, which is when the event was logged. The "errtime"
				// written below is the time this batch is formatted.
				jsonLog.put("ct", log.opt("errtime"));
				jsonLog.put("stack", log.opt("msg"));
				jsonLog.put("duration", log.opt("duration"));
				jsonLog.put("network", log.opt("network"));
				jsonLog.put("errtime", LogFileUtil.formatDate(new Date()));
				jsonLog.put("runtime", log.opt("runtime"));

				// gameid is added only when the flag is exactly 1. An empty stored id falls back
				// to SdkState.gameId.
				if (SdkState.gameIdEnabled == 1) {
					if (TextUtils.isEmpty(log.optString("gameid"))) {
						jsonLog.put("gameid", SdkState.gameId);
					} else {
						jsonLog.put("gameid", log.optString("gameid"));
					}
				}

				data.put(jsonLog);
			} catch (JSONException e) {
				// Only this entry is dropped; the rest of the batch is still built.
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
