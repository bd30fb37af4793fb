/*
 * Encrypts and decrypts log strings with the fixed key SecurityUtil.KEY_A, and separately decodes
 * a log through the native bridge's stream decoder.
 */
package cn.uc.paysdk.framework.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.framework.common.security.SecurityUtil;
import cn.uc.paysdk.framework.log.StringCodec;

import java.io.UnsupportedEncodingException;

public class LogCodec implements StringCodec {

    @Override
    public String encode(String log) {
        // Null or empty input comes back unchanged instead of being encrypted, and decode treats
        // it the same way.
        if (!TextUtils.isEmpty(log)) {
            return SecurityUtil.encryptWithKey(log, SecurityUtil.KEY_A);
        }
        return log;
    }

    @Override
    public String decode(String encryptLog) {
        if (!TextUtils.isEmpty(encryptLog)) {
            return SecurityUtil.decryptWithKey(encryptLog, SecurityUtil.KEY_A);
        }
        return encryptLog;
    }

    @Override
    public String decrypt(String log) {
        if (!TextUtils.isEmpty(log)) {
            try {
                // The text becomes UTF-8 bytes, goes through the native decoder, and is read back
                // as UTF-8. Empty input, a null or empty decoded result, or an encoding error all
                // give null.
                byte[] source = log.getBytes("utf-8");
                if (source != null && source.length > 0) {
                    source = NativeBridge.decodeStream(source);
                    if (source != null && source.length >= 1) {
                        return new String(source, "utf-8");
                    }
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
