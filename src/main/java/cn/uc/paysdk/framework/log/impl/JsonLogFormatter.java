/*
 * Builds the JSON envelope sent with logs. It holds the type, user id, session id as "ucid",
 * utdid, network type, the data array serialized to a string, and a "base" block while the last
 * upload has not succeeded. format wraps one live event and asks the subclass for buildEventData.
 * formatArray instead decodes stored entries back into JSONObjects and asks for buildData.
 * Subclasses supply the per-record mapping and the base block.
 */
package cn.uc.paysdk.framework.log.impl;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.NetworkUtils;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogFormatter;
import cn.uc.paysdk.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json格式日志格式器基础实现，约定日志字段及格式
 * 
 * 输出字段：base(仅在LogManager.lastUploadSucceeded为false时)、type、userid、ucid、data、utdid、netWork
 */

public abstract class JsonLogFormatter implements LogFormatter {

	/**
	 * Written into "type" as a string.
	 */
	private final int logType;

	public JsonLogFormatter(int logType) {
		this.logType = logType;
	}

	@Override
	public String format(LogManager config, LogEvent logEvent) {
		JSONObject log = new JSONObject();
		// Any Throwable during building is printed and swallowed, so the caller still receives
		// whatever fields were added before the failure.
		try {
			// "base" is added only while LogManager.lastUploadSucceeded is false.
			if (!LogManager.lastUploadSucceeded) {
				log.put("base", buildBase(config.getSystemProxy()).toString());
			}
			List<LogEvent> logList = new ArrayList<LogEvent>();
			logList.add(logEvent);
			JSONArray data = buildEventData(logList);
			log.put("type", "" + logType);
			log.put("userid", config.getSystemProxy().getUserId());
			log.put("ucid", config.getSystemProxy().getSessionId());
			// The array is stored as a JSON string, not a nested array, so a reader must parse it
			// a second time.
			log.put("data", data.toString());
			log.put("utdid", SdkState.utdid);
			log.put("netWork", NetworkUtils.getNetworkType(SdkState.context));

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return log.toString();
	}

	@Override
	public String formatArray(LogManager config, JSONArray jsonArray) throws JSONException {
		// Decoding runs outside the try below, so a JSONException from parseJsonLogs reaches the
		// caller instead of being swallowed.
		List<JSONObject> jsonLogArrList = parseJsonLogs(jsonArray);
		JSONObject log = new JSONObject();
		// A null or empty input array yields "{}" with no envelope fields.
		if (jsonLogArrList == null || jsonLogArrList.isEmpty()) {
			return log.toString();
		}
		try {
			if (!LogManager.lastUploadSucceeded) {
				log.put("base", buildBase(config.getSystemProxy()).toString());
			}
			JSONArray data = buildData(jsonLogArrList);
			log.put("type", "" + logType);
			log.put("userid", config.getSystemProxy().getUserId());
			log.put("ucid", config.getSystemProxy().getSessionId());
			log.put("data", data.toString());
			log.put("utdid", SdkState.utdid);
			log.put("netWork", NetworkUtils.getNetworkType(SdkState.context));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return log.toString();
	}

	@Deprecated
	private List<LogEvent> parseEvents(JSONArray jsonArray) throws JSONException {
		// Turns each stored entry into a LogEvent using the same decrypt-then-decode steps.
		// "class" is required; the other fields fall back to empty strings or 0 when missing.
		List<LogEvent> logEventArrList = null;
		if (jsonArray != null) {
			logEventArrList = new ArrayList<>();
			JSONObject jsonLog = new JSONObject();
			for (int i = 0; i < jsonArray.length(); i++) {
				String encodeStr = jsonArray.getString(i);
				String decodeStr = null;
				// 先尝试decrypt，失败后改用decode
				try {
					decodeStr = LogManager.DEFAULT_CODEC.decrypt(encodeStr);
					jsonLog = new JSONObject(decodeStr);
				} catch (Throwable e) {
					decodeStr = LogManager.DEFAULT_CODEC.decode(encodeStr);
					jsonLog = new JSONObject(decodeStr);
				}
				LogEvent event = new LogEvent();
				event.setClassName(jsonLog.getString("class"));
				event.setCode(jsonLog.optString("code"));
				event.setLevel(jsonLog.optInt("level"));
				event.setLogTime(jsonLog.optString("errtime"));
				event.setDetail(jsonLog.optString("detail"));
				event.setMsg(jsonLog.optString("msg"));
				event.setNetwork(jsonLog.optString("network"));
				event.setGameId(jsonLog.optString("gameid"));
				logEventArrList.add(event);
			}
		}
		return logEventArrList;
	}

	private List<JSONObject> parseJsonLogs(JSONArray jsonArray) throws JSONException {
		// Each array element must be a string. It is first decrypted with DEFAULT_CODEC and, on
		// any Throwable, decoded instead. If the decoded text is still not JSON, the exception
		// leaves the method and the whole batch fails.
		List<JSONObject> jsonLogArrList = null;
		if (jsonArray != null) {
			jsonLogArrList = new ArrayList<JSONObject>();
			// This initial object is always replaced before it is used.
			JSONObject jsonLog = new JSONObject();
			for (int i = 0; i < jsonArray.length(); i++) {
				String encodeStr = jsonArray.getString(i);
				String decodeStr = null;
				// 先尝试decrypt，失败后改用decode
				try {
					decodeStr = LogManager.DEFAULT_CODEC.decrypt(encodeStr);
					jsonLog = new JSONObject(decodeStr);
				} catch (Throwable e) {
					decodeStr = LogManager.DEFAULT_CODEC.decode(encodeStr);
					jsonLog = new JSONObject(decodeStr);
				}
				jsonLogArrList.add(jsonLog);
			}
		}
		return jsonLogArrList;
	}

	/**
	 * Maps decoded stored records to output entries for formatArray.
	 */
	protected abstract JSONArray buildData(List<JSONObject> jsonLogArrList);

	/**
	 * Supplies the block added under "base" while LogManager.lastUploadSucceeded is false.
	 */
	protected abstract JSONObject buildBase(LogManager.SystemProxy systemProxy);

	/**
	 * Maps live events to output entries for format.
	 */
	protected abstract JSONArray buildEventData(List<LogEvent> logEventArrList);
}
