/*
 * Turns each LogEvent into one JSON row of time, code, status, reason, optional duration and, when
 * enabled, a game ID. The rows are collected in input order into one array for log type 3.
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

public class EventLogFormatter extends KeyedJsonFormatter {
    /**
     * This type 3 formatter builds rows from LogEvent objects, so the JSONObject-based hooks return
     * null.
     */
    public EventLogFormatter() {
        super(3);
    }

    @Override
    protected String getKey() {
        return null;
    }

    @Override
    protected JSONArray buildData(List<JSONObject> jsonLog) {
        return null;
    }

    @Override
    protected JSONArray buildEventData(List<LogEvent> logEventArrList) {
        JSONArray data = new JSONArray();
        for (LogEvent logEvent : logEventArrList) {
            JSONObject jsonLog = new JSONObject();
            try {
                // ct is the time the row is built, not a time taken from the event, so rows in one
                // batch carry nearly the same time.
                jsonLog.put("ct", LogFileUtil.formatDate(new Date()));
                jsonLog.put("code", logEvent.getCode());
                jsonLog.put("rs", logEvent.getStatus());
                // Status goes out as rs and the message as reason. A null value leaves its key
                // out, because JSONObject.put with null removes the key.
                jsonLog.put("reason", logEvent.getMsg());
                // Zero or negative durations are left out. Positive ones are stored as strings,
                // e.g. 120 becomes "120".
                if (logEvent.getDuration() > 0) {
                    jsonLog.put("duration", "" + logEvent.getDuration());
                }

                // A game ID is written only when SdkState.gameIdEnabled is exactly 1. Any other
                // value leaves the key out.
                if (1 == SdkState.gameIdEnabled) {
                    // The default game ID is also written back into the event itself. A failed put
                    // drops only this event's row.
                    if (TextUtils.isEmpty(logEvent.getGameId())){
                        logEvent.setGameId(SdkState.gameId);
                    }
                    jsonLog.put("gameid", logEvent.getGameId());
                }
                data.put(jsonLog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;

    }
}
