/*
 * Keeps one PayParam per game id in a concurrent map, so threads can read and set params without
 * extra locks.
 */
package cn.uc.paysdk.core.ui;

import cn.uc.paysdk.core.init.PayParam;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前支付参数，按游戏id保存
 */
public class PayParamHolder {

    private static final ConcurrentHashMap<String, PayParam> params = new ConcurrentHashMap<String, PayParam>();

    public static PayParam get(String gameId) {
        // ConcurrentHashMap rejects null keys, so a null id returns null before the lookup.
        return gameId == null ? null : params.get(gameId);
    }

    public static void set(PayParam param) {
        // A null param or a null game id is ignored, and a new param for the same game replaces
        // the old one.
        if (param != null && param.getGameId() != null) {
            params.put(param.getGameId(), param);
        }
    }
}
