/*
 * Formats log type 1 by copying each source JSON log into a new row under renamed keys. The level
 * number becomes a name, the original time is kept as ct, errtime is stamped with the current
 * time, and a game ID is added when enabled. Only the JSONObject path is used, and the LogEvent
 * hook returns null.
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

public class MessageLogFormatter extends KeyedJsonFormatter {

    public MessageLogFormatter() {
        super(1);
    }

    /**
     * Only levels 3 and 4 have names. Others become "unknown" plus the number, e.g. 5 gives
     * "unknown5".
     */
    static String levelName(int level) {
        if (level == 3) {
            return "warning";
        }
        if (level == 4) {
            return "error";
        }
        return "unknown" + level;
    }

    @Override
    protected String getKey() {
        return "msg";
    }

    @Override
    protected JSONArray buildData(List<JSONObject> jsonLogList) {
        // Rows keep input order. A row whose put throws is skipped without losing the rest of the
        // batch.
        JSONArray data = new JSONArray();
        for (JSONObject log : jsonLogList) {
            JSONObject jsonLog = new JSONObject();
            try {
                // opt returns null for a missing key, and put with null removes the key, so fields
                // absent from the source are also absent from the row.
                jsonLog.put("code", log.opt("code"));
                // The source "errtime" moves to "ct", and "errtime" is reset to the current
                // formatted time.
                jsonLog.put("ct", log.opt("errtime"));
                jsonLog.put(getKey(), log.opt("msg"));
                jsonLog.put("detail", log.opt("detail"));
                // The source class field is renamed clz.
                jsonLog.put("clz", log.opt("class"));
                // A missing level reads as 0 and gives "unknown0".
                jsonLog.put("level", levelName(log.optInt("level")));
                jsonLog.put("network", log.opt("network"));
                jsonLog.put("errtime", LogFileUtil.formatDate(new Date()));
                jsonLog.put("runtime", log.opt("runtime"));
                // Applied only when SdkState.gameIdEnabled is exactly 1.
                if (1 == SdkState.gameIdEnabled) {
                    // optString returns "" for a missing key, so both absent and empty game IDs
                    // fall back to the default.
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

    @Override
    @Deprecated
    protected JSONArray buildEventData(List<LogEvent> logEvent) {
        return null;
    }
}
