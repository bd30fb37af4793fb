/*
 * Holds one cached string value with its expiry time and an optional type tag; both constructors
 * only copy their arguments, so nothing here checks the expiry or the type.
 */
package cn.uc.paysdk.lib.database;

/**
 * 功能： 数据缓存项。包含应用数据信息、过期时间等。
 */
public class CacheEntry {
	/**
	 * 缓存值
	 */
	public String value = null;
	/**
	 * 过期时间
	 */
	public long expireTime = 0;
	/**
	 * 缓存类型：默认为-1
	 */
	public int type = -1;
	/**
	 * 数字0
	 */
	public static final int TYPE_DEFAULT = 0;
	/**
	 * 数字1
	 */
	public static final int TYPE_SPECIAL = 1;

	/**
	 * 构造缓存项
	 * 
	 * @param value
	 *            String字符串 缓存值
	 * @param expireTime
	 *            缓存过期时间，long类型
	 */
	public CacheEntry(String value, long expireTime) {
		// The type field keeps its initial value -1, which matches neither TYPE_DEFAULT nor
		// TYPE_SPECIAL.
		this.value = value;
		this.expireTime = expireTime;
	}

	/**
	 * 构造带类型的缓存项
	 * 
	 * @param value
	 *            String字符串 缓存值
	 * @param expireTime
	 *            缓存过期时间，long类型
	 * @param type
	 *            缓存的类型，int类型
	 */
	public CacheEntry(String value, long expireTime, int type) {
		this.value = value;
		this.expireTime = expireTime;
		this.type = type;
	}

}
