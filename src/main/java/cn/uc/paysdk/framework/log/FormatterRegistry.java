/*
 * Maps a numeric log type to one of five formatter instances. The instances are created once per
 * registry and shared by every lookup. The type numbers are the same ones that AppenderFactory
 * branches on.
 */
package cn.uc.paysdk.framework.log;

import cn.uc.paysdk.framework.log.impl.ActsLogFormatter;
import cn.uc.paysdk.framework.log.impl.AnrLogFormatter;
import cn.uc.paysdk.framework.log.impl.CrashLogFormatter;
import cn.uc.paysdk.framework.log.impl.EventLogFormatter;
import cn.uc.paysdk.framework.log.impl.MessageLogFormatter;

public class FormatterRegistry {
    LogFormatter runtimeFormatter = new MessageLogFormatter();
    LogFormatter actionFormatter = new ActsLogFormatter();
    LogFormatter networkFormatter = new EventLogFormatter();
    LogFormatter crashFormatter = new CrashLogFormatter();
    LogFormatter anrFormatter = new AnrLogFormatter();

    public LogFormatter getFormatter(int logType) {
        LogFormatter formatter = null;
        switch (logType) {
            case 1:
                formatter = runtimeFormatter;
                break;
            case 2:
                formatter = actionFormatter;
                break;
            case 3:
                formatter = networkFormatter;
                break;
            case 4:
                formatter = crashFormatter;
                break;
            case 5:
                formatter = anrFormatter;
                break;
            // Any other type, such as 0 or 6, leaves the formatter null, so callers get null back.
            default:
                break;
        }
        return formatter;
    }
}
