/*
 * Shared base for keyed JSON log formatters: it builds the common base block through
 * LogInfoBuilder, and each subclass names its payload key through getKey.
 */
package cn.uc.paysdk.framework.log.impl;

import org.json.JSONObject;

import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.report.LogInfoBuilder;

public abstract class KeyedJsonFormatter extends JsonLogFormatter {

    public KeyedJsonFormatter(int logType) {
        super(logType);
    }

    @Override
    protected JSONObject buildBase(LogManager.SystemProxy proxy) {
        // The base block (device, SIM, config, app, SDK) is rebuilt from the proxy on every call.
        return new LogInfoBuilder().build(proxy);
    }

    /** Key名称*/
    protected abstract String getKey();
}
