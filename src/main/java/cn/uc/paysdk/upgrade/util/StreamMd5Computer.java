/*
 * Accumulates an MD5 digest and byte count over data fed in chunks, then renders the digest as
 * lowercase hex. Callers run update for each chunk, finish once, then read getHexDigest. Before
 * finish, or when MD5 is unavailable and digest stays null, it returns its initial empty value.
 */
package cn.uc.paysdk.upgrade.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算流的md5值
 *
 */
public class StreamMd5Computer {
	
	/**TAG*/
	private static final String TAG  = "StreamMd5Computer";

	/**digest*/
    private MessageDigest digest;
    
    /**md5值*/
    private String hexDigest = "";

    /**流的大小*/
    private int length;

    public StreamMd5Computer() {
        try {
            this.digest = MessageDigest.getInstance("MD5");
            this.digest.reset();
            this.length = 0;
        } catch (NoSuchAlgorithmException e) {
            UpgradeLog.logDebug(TAG, 8010, e.toString());
        }
    }

    /**
     * 更新摘要数据
     *
     */
    public void update(byte[] buffer, int offset, int count) {
        if (this.digest == null)
            return;

        try {
            this.digest.update(buffer, offset, count);
            // Counts the bytes passed in, not the buffer size; finish does not reset this count.
            this.length += count;
        } catch (Exception e) {
        	UpgradeLog.logError(TAG, 8014,"update出错："+e.toString());
        }
    }

    /**
     * 结束
     */
    public void finish() {
        if (this.digest == null)
            return;
        try {
            StringBuilder sb = new StringBuilder();

            // digest() also resets the MessageDigest, so later updates start a new hash.
            byte[] bytes = this.digest.digest();
            sb.setLength(0);
            for (int i = 0; i < bytes.length; i++) {
                int val = bytes[i] & 0xFF;
                // Pads single-digit values: byte 0x0A gives 0a, and byte -1 masks to 255 and gives
                // ff, so the 16 MD5 bytes always give 32 characters.
                if (val < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(val));
            }
            this.hexDigest = sb.toString();
        } catch (Exception e) {
        	UpgradeLog.logError(TAG, 8015,"finish出错："+e.toString());
        }
    }

    /**
     * 获取md5值
     */
    public String getHexDigest() {
        return this.hexDigest;
    }

    /**
     * 获取长度
     */
    public int getLength() {
        return this.length;
    }

}
