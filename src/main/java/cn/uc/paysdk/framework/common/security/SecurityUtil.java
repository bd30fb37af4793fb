/*
 * Hashing, request signing and reversible encoding helpers. md5, md5Stream and md5File produce
 * lowercase hex MD5 digests of a string, a stream or a file, and sign hashes three prefix values
 * followed by the sorted key=value pairs of a map. xorEncodeToDigits and xorDecodeFromDigits turn
 * text into four-digit decimal groups of XORed characters and back. decodeKeys runs each stored
 * key string through that decoder, Base64Util.decode and bytesToInt to get the int arrays that
 * encrypt and the decrypt methods pass to KeyedCipher.crypt; the arrays are rebuilt on every such
 * call, not cached.
 */
package cn.uc.paysdk.framework.common.security;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityUtil {

    private static final String TAG = "SecurityUtil";

    private static final String EMPTY_KEY = "";
    private static final String[] DECODE_KEYS = {EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
            EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
            EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY};

    private static final String[] ENCODE_KEYS = {EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
            EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
            EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY};

    public final static int[] KEY_A = new int[] {};

    public final static int[] KEY_B = new int[] {};

    /**
     * Turns each entry except the one keyed "sign" into "key=value"; a null value becomes
     * "key=null" through string concatenation, and a null key throws NullPointerException.
     */
    private static List<String> toSortableParams(Map<String, String> data) {
        List<String> params = new ArrayList<String>(data.size());

        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            // 过滤sign参数
            if (!entry.getKey().equals("sign")) {
                params.add(entry.getKey() + "=" + value);
            }
        }
        return params;
    }

    /**
     * Returns "" instead of throwing when MD5 is unavailable.
     */
    public static String md5(String data) {
        String md5Value = "";
        try {
            MessageDigest sMd5MessageDigest = MessageDigest.getInstance("MD5");
            StringBuilder sStringBuilder = new StringBuilder();

            sMd5MessageDigest.reset();
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with different defaults.
            sMd5MessageDigest.update(data.getBytes());
            byte[] digestKey = sMd5MessageDigest.digest();

            sStringBuilder.setLength(0);
            for (int i = 0; i < digestKey.length; i++) {
                int v = digestKey[i] & 0XFF;
                // Pads to two digits per byte so the result is always 32 characters; for example
                // byte 0x0A gives v = 10, which becomes "0a" rather than "a".
                if (v < 16) {
                    sStringBuilder.append('0');
                }
                sStringBuilder.append(Integer.toHexString(v));
            }

            md5Value = sStringBuilder.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, " " + e.toString());
        }

        return md5Value;
    }

    /**
     * 获取stream的md5
     * 
     * @param in
     * @return
     */
    public static String md5Stream(InputStream in) {
        // Returns null on any read or digest failure, and leaves the stream open for the caller to
        // close.
        String md5Value = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read = 0;
            // The loop ends at end of stream (-1) and also on a read that returns 0 bytes.
            while ((read = in.read(buffer)) > 0) {
                mdTemp.update(buffer, 0, read);
            }
            md5Value = toHex(mdTemp.digest());
            return md5Value;
        } catch (Exception e) {
            return md5Value;
        }
    }

    /**
     * 获取Android平台下的MD5 值
     * 
     * @param filePath
     * @return
     */
    public static String md5File(String filePath) {
        // Returns null when the file does not exist or cannot be hashed; the stream it opens is
        // closed in the finally block on every path.
        String md5Value = null;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                md5Value = md5Stream(in);
                return md5Value;
            } catch (Exception e) {
                Log.e(TAG, "md5File failed:" + e.toString());
            } finally {
                try {
                    if (null != in) {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "md5File close stream failed:" + e.toString());
                }
            }
        }
        return md5Value;
    }

    private static String toHex(byte[] data) {
        final char hexChar[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f'};
        char[] str = new char[data.length * 2];
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // The byte is sign-extended to an int first, so the mask keeps only the high nibble:
            // for 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf is 0xA, giving 'a', and the next line gives
            // 'b'.
            str[k++] = hexChar[b >>> 4 & 0xf];
            str[k++] = hexChar[b & 0xf];
        }
        return new String(str);
    }

    /**
     * 签名：三个前缀值加上排序后的key=value参数（不含sign）的md5
     */
    public static String sign(String apikey, String sid, String aid, HashMap<String, String> data) {
        // Example: prefixes "K", "S", "A" with data {b=2, a=1, sign=x} hash the string
        // "KSAa=1b=2", with no separators between parts.
        List<String> params = toSortableParams(data);

        StringBuilder buffer = new StringBuilder();
        buffer.append(apikey);
        buffer.append(sid);
        buffer.append(aid);

        // Sorting the whole "key=value" strings makes the signature independent of HashMap
        // iteration order, so both sides get the same string.
        Collections.sort(params);

        for (String x : params) {
            buffer.append(x);
        }

        return md5(buffer.toString());
    }

    /**
     * 加密
     *
     * @param str 被加密的字符串
     * @param sn 密钥
     */
    public static String xorEncodeToDigits(String str, String sn) {

        int c = 0;
        String result = "";
        String s = "";
        int[] strNum = new int[str.length()];

        for (int i = 0; i < str.length(); i++) {
            if (c == sn.length())
                c = 0;

            // Key characters are reused cyclically; for example 'A' (65) XOR 'B' (66) is 3.
            strNum[i] = str.charAt(i) ^ sn.charAt(c);
            c++;
        }

        for (int j = 0; j < str.length(); j++) {
            // Values under 10, 100 and 1000 get three, two and one leading zeros, so 3 becomes
            // "0003" and each input character maps to a four-digit group.
            if (strNum[j] < 10) {
                s = "000" + strNum[j];
            } else if (strNum[j] < 100) {
                s = "00" + strNum[j];
            } else if (strNum[j] < 1000) {
                s = "0" + strNum[j];
            }
            result = result + s;
        }

        return result;
    }

    /**
     * 解密
     *
     * @param str 被解密的字符串
     * @param sn 密钥
     */
    public static String xorDecodeFromDigits(String str, String sn) {

        int c = 0;
        String result = "";

        char[] strNum = new char[str.length() / 4];

        // Integer division means trailing characters beyond the last full group of four are
        // ignored.
        for (int i = 0; i < str.length() / 4; i++) {

            if (c == sn.length())
                c = 0;

            // A group that is not all digits makes parseInt throw NumberFormatException; for
            // example "0003" with key 'B' gives 3 XOR 66 = 65, 'A'.
            int tmp = Integer.parseInt(str.substring(i * 4, i * 4 + 4));
            strNum[i] = (char) ((char) tmp ^ sn.charAt(c));
            c++;

        }
        for (int j = 0; j < str.length() / 4; j++) {
            result = result + strNum[j];
        }

        return result;
    }

    /**
     * Each stored string becomes one int, so the result has as many entries as the input array.
     */
    private static int[] decodeKeys(String[] keys) throws CryptoException {
        int[] result = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String skey = "";
            String tmp = skey + keys[i];

            tmp = xorDecodeFromDigits(tmp, "");
            // Two '=' padding characters are appended before Base64 decoding.
            String key = "" + tmp + "==";
            byte[] keyBytes = Base64Util.decode(key);

            int keyint = bytesToInt(keyBytes);

            result[i] = keyint;
        }

        return result;
    }

    /**
     * Reads the first four bytes as a big-endian int; for example {0x00, 0x00, 0x01, 0x02} gives
     * 258. Fewer than four bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int bytesToInt(byte[] b) {
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res <<= 8;
            temp = b[i] & mask;
            res |= temp;
        }
        return res;
    }

    public static byte[] encrypt(String message) throws CryptoException {
        // Encodes the message with the platform default charset.
        byte[] msgBytes = message.getBytes();
        int PLATFORMNAME = 5;
        return KeyedCipher.crypt(PLATFORMNAME, msgBytes, decodeKeys(ENCODE_KEYS));
    }

    public static String decrypt(byte[] paramBytes) throws CryptoException {
        KeyedCipher.crypt(paramBytes, decodeKeys(ENCODE_KEYS));
        // The text is read from paramBytes itself after the crypt call, skipping 8 leading and 2
        // trailing bytes, so input shorter than 10 bytes throws.
        return new String(paramBytes, 8, paramBytes.length - 10);
    }

    public static String decryptAlt(byte[] paramBytes) throws CryptoException {
        KeyedCipher.crypt(paramBytes, decodeKeys(DECODE_KEYS));
        return new String(paramBytes, 8, paramBytes.length - 10);
    }

    public static boolean hasFeatureHeader(String message) {
        // Null or empty messages return false without calling startsWith.
        return !TextUtils.isEmpty(message) ? message.startsWith("") : false;
    }

    public static String encryptWithKey(String input, int[] key) {
        String strResult = input;
        try {
            int PLATFORM_GAME = 5;
            byte[] data = KeyedCipher.crypt(PLATFORM_GAME, input.getBytes(), key);
            // ISO-8859-1 maps every byte to exactly one char, so decryptWithKey can get the same
            // bytes back with getBytes("ISO-8859-1").
            strResult = new String(data, "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    public static String decryptWithKey(String input, int[] key) {
        // On any exception the input string is returned unchanged, so a failure looks like a
        // pass-through rather than an error.
        String strResult = input;
        try {
            byte[] data = input.getBytes("ISO-8859-1");
            KeyedCipher.crypt(data, key);
            // As in decrypt, 8 leading and 2 trailing bytes are dropped, and the remainder is
            // decoded as UTF-8.
            strResult = new String(data, 8, data.length - 10, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
