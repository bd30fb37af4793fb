/*
 * Holds the formatter and optional string codec shared by concrete appenders, and offers two ways
 * to prepare text for storage. formatEvent runs the formatter and then the codec, while encodeText
 * passes UTF-8 bytes through NativeBridge.encodeStream.
 */
package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.framework.log.LogAppender;
import cn.uc.paysdk.framework.log.LogEvent;
import cn.uc.paysdk.framework.log.LogFormatter;
import cn.uc.paysdk.framework.log.LogManager;
import cn.uc.paysdk.framework.log.StringCodec;

import java.io.UnsupportedEncodingException;

/**
 * 日志写入器基类，定义写入器内部结构及对外公用行为，不必特别考虑线程安全问题
 */

public abstract class BaseAppender implements LogAppender {

	protected LogFormatter formatter;

	protected StringCodec encoder;

	@Override
	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public void setEncoder(StringCodec encoder) {
		this.encoder = encoder;
	}

	/**
	 * 对日志对象进行格式化，并对生成的字符串进行编码
	 * 
	 * @param config
	 * @param logEvent
	 * @return
	 */
	protected String formatEvent(LogManager config, LogEvent logEvent) {
		String result;
		// Without a formatter, nothing is formatted and the event becomes an empty string.
		if (formatter == null) {
			result = "";
		} else {
			result = applyEncoder(formatter.format(config, logEvent));
		}
		return result;
	}

	String applyEncoder(String log) {
		// Empty or null text, or a missing encoder, passes the input through unchanged, so a null
		// from the formatter stays null.
		return !TextUtils.isEmpty(log) && encoder != null ? encoder.encode(log) : log;
	}

	String encodeText(String log) {
		// Returns an empty string for empty input or when UTF-8 is reported unsupported.
		// FileAppender treats an empty result as nothing to write.
		if (!TextUtils.isEmpty(log)) {
			try {
				return new String(NativeBridge.encodeStream(log.getBytes("UTF-8")), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
