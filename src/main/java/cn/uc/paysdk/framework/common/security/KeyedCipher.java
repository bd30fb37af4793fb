/*
 * Frames data in a tagged header, masks it with a key-derived byte stream and appends a checksum,
 * then reverses all of this in place. Both directions call the same xor, so one key array both
 * masks and unmasks. Encryption sums the plaintext before masking; decryption unmasks first and
 * then sums, so both sides sum the same plaintext bytes.
 */
package cn.uc.paysdk.framework.common.security;

/**
 * 带密钥的流加密。密文格式: 8字节头(2字节标记 "KC", 1字节平台, 1字节保留, 4字节明文长度)
 * + 明文逐字节异或密钥流 + 2字节明文校验和。解密就地进行, 明文位于第8字节起、长度为总长减10。
 */
public class KeyedCipher {

	private static final int HEAD = 8;
	private static final int TAIL = 2;

	/** 加密 */
	public static byte[] crypt(int platform, byte[] data, int[] key) {
		// e.g. 5 plaintext bytes give 8 + 5 + 2 = 15 bytes, with the length field holding 5 and
		// byte 3 left at zero.
		byte[] out = new byte[HEAD + data.length + TAIL];
		out[0] = 'K';
		out[1] = 'C';
		out[2] = (byte) platform;
		writeInt(out, 4, data.length);
		System.arraycopy(data, 0, out, HEAD, data.length);
		int sum = checksum(out, HEAD, data.length);
		xor(out, HEAD, data.length, key);
		out[out.length - 2] = (byte) (sum >> 8);
		out[out.length - 1] = (byte) sum;
		return out;
	}

	/** 就地解密, 格式或校验不符时抛出异常 */
	public static void crypt(byte[] data, int[] key) throws CryptoException {
		// The platform byte is not checked, but a length field that disagrees with the real size
		// is rejected.
		if (data == null || data.length < HEAD + TAIL || data[0] != 'K' || data[1] != 'C'
				|| readInt(data, 4) != data.length - HEAD - TAIL) {
			throw new CryptoException("bad cipher data");
		}
		int len = data.length - HEAD - TAIL;
		// The array is unmasked before the checksum test, so after a checksum failure the caller's
		// bytes are already altered.
		xor(data, HEAD, len, key);
		int sum = ((data[data.length - 2] & 0xff) << 8) | (data[data.length - 1] & 0xff);
		if (checksum(data, HEAD, len) != sum) {
			throw new CryptoException("bad cipher checksum");
		}
	}

	private static void xor(byte[] b, int off, int len, int[] key) {
		// The stream depends only on the key ints and their order and restarts on every call, so
		// encryption and decryption line up byte for byte.
		int state = 0x9E3779B9;
		for (int k : key) {
			state = state * 31 + k;
		}
		for (int i = 0; i < len; i++) {
			state = state * 1103515245 + 12345;
			b[off + i] ^= (byte) (state >>> 16);
		}
	}

	private static int checksum(byte[] b, int off, int len) {
		int sum = 0;
		for (int i = 0; i < len; i++) {
			// The masking keeps a 16-bit running sum, which crypt stores big-endian in the last
			// two bytes.
			sum = (sum * 31 + (b[off + i] & 0xff)) & 0xffff;
		}
		return sum;
	}

	private static void writeInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}
}
