/*
 * Turns a LogEvent, or a JSON array of entries, into a string, and declares shared JSON key names
 * as constants.
 */
package cn.uc.paysdk.framework.log;

import org.json.JSONArray;
import org.json.JSONException;

public interface LogFormatter {
    /**class*/
    String KEY_CLASS = "class";
    /**日志描述*/
    String KEY_MSG = "msg";
    /**日志详细信息*/
    String KEY_DETAIL = "detail";
    /**日志code*/
    String KEY_CODE = "code";
    /**日志等级*/
    String KEY_LEVEL = "level";
    /**日志错误发生时间*/
    String KEY_ERR_TIME = "errtime";
    /**网络类型*/
    String KEY_NETWORK = "network";
    /** 游戏ID*/
    String KEY_GAME_ID = "gameid";
    /** 游戏运行时长*/
    String KEY_RUNTIME = "runtime";
    String KEY_DURATION = "duration";


    String format(LogManager config, LogEvent logEvent);

    /**
     * Building from the array can fail with a JSONException.
     */
    String formatArray(LogManager config, JSONArray jsonArray) throws JSONException;
}
