/*
 * Cache of prequery replies keyed by game id, shared across threads; ConcurrentHashMap rejects
 * null keys and values.
 */
package cn.uc.paysdk.core.service.channel;

import cn.uc.paysdk.core.precheck.PayResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预查询返回数据，按游戏id缓存
 */
public class ChannelHelper {

    public static final Map<String, PayResponse> responseCache = new ConcurrentHashMap<String, PayResponse>();
}
