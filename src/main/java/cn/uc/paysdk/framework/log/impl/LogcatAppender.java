/*
 * Writes log events to Android logcat and picks the logcat call from the event's numeric level.
 * Debug mode gates levels 1, 2 and 5, while levels 3 and 4 are written in every mode. Unknown
 * levels print nothing, and write just forwards to append, so both paths behave the same.
 */
package cn.uc.paysdk.framework.log.impl;

import android.util.Log;

import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogManager;

public class LogcatAppender extends BaseAppender {

    @Override
    public void append(LogManager context, LogEvent logEvent) {
        boolean isDebug = context.getLogConfig().isDebugMode();
        // For example, tag "pay" and module "net" give the logcat tag "pay_net".
        final String realTag = logEvent.getTag() + "_" + logEvent.getModule();
        switch (logEvent.getLevel()) {
            case 1: {
                if (isDebug) {
                    Log.d(realTag, logEvent.getMsg() + ";gameID=" + logEvent.getGameId());
                }
                break;
            }

            case 2: {
                if (isDebug) {
                    Log.i(realTag, logEvent.getMsg());
                }
                break;
            }

            // Level 3 is written outside debug mode too, but only when the message is non-null.
            case 3: {
                if (logEvent != null && logEvent.getMsg() != null) {
                    Log.w(realTag, logEvent.getMsg());
                }
                break;
            }

            case 4: {
                Log.e(realTag, logEvent.getMsg());
                break;
            }

            // Level 5 prints in debug mode only for type 2 (action and detail) or type 3 (status,
            // code, message and duration). Any other type prints nothing.
            case 5: {
                if (isDebug) {
                    if (2 == logEvent.getType()) {
                        Log.d(realTag, "action:" + logEvent.getMsg() + ";detail:" + logEvent.getDetail() + ";gameID=" + logEvent.getGameId());
                    } else if (3 == logEvent.getType()) {
                        Log.d(realTag, "status:" + logEvent.getStatus() + ";code:" + logEvent.getCode()
                                + ";msg:" + logEvent.getMsg() + ";duration:" + logEvent.getDuration() + ";gameID=" + logEvent.getGameId());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void write(LogManager context, LogEvent logEvent) {
        append(context, logEvent);
    }
}
