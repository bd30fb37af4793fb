/*
 * Holds a cached string with its expiry time and a kind flag. The two-argument constructor leaves
 * type at -1, which matches neither TYPE_PERSISTENT nor TYPE_TEMPORARY.
 */
package cn.uc.paysdk.framework.common.cache;

public class CacheEntry {
    public static final int TYPE_PERSISTENT = 0;
	public static final int TYPE_TEMPORARY = 1;
	public int type = -1;
    public String value;
    public long expireTime;

    public CacheEntry(String value, long expireTime) {
        this.value = value;
        this.expireTime = expireTime;
    }

    public CacheEntry(String value, long expireTime, int type) {
        this.value = value;
        this.expireTime = expireTime;
        this.type = type;
    }
}
