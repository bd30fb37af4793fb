/*
 * Reads a bundled asset, skips a fixed header and decrypts the rest into a comma-separated
 * key=value string. It then passes the values for the two known keys to a callback. Before
 * delivery, each value is Base64-decoded and then decoded by SecurityUtil.xorDecodeFromDigits.
 * Read, decryption and empty-value failures come out as exceptions, never as a false return, so
 * loadConfig returns true whenever parsing finishes.
 */
package cn.uc.paysdk.framework.common.util;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.framework.common.security.Base64Util;
import cn.uc.paysdk.framework.common.security.SecurityUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/** OEM配置采集器 */
public class PayConfigReader {

    private static final String KEY_SECOND = "";
    private static final String KEY_FIRST = "";

    private static final String PAY_IMAGE_PATH = "UCPaySDK/pay.png";

    /**
     * The callback is called once for each matching entry, so a key repeated in the data fires it
     * again.
     */
    public interface ValueCallback {
        void onFirstValue(String value);

        void onSecondValue(String value);
    }

    public static boolean loadConfig(Context context, ValueCallback callback)
            throws Exception {
        InputStream is = context.getAssets().open(PAY_IMAGE_PATH);
        DataInputStream dis = new DataInputStream(is);
        // 读取16字节无用数据
        byte[] junk = new byte[16];
        // The header is 16 bytes plus a 2-byte short, 18 bytes in all, and it is discarded before
        // the payload.
        dis.read(junk);
        // 跳过短整型
        dis.readShort();

        // 读取余下的加密数据
        int len = dis.available();
        byte[] data = new byte[len];
        if (dis.read(data) != len) {
            throw new RuntimeException(
                    "读取密钥文件失败->" + PAY_IMAGE_PATH
                            + "  加密数据长度错误!");
        }

        String kvStrings = SecurityUtil.decrypt(data);
        return parseConfig(kvStrings, callback);
    }

    private static synchronized boolean parseConfig(String kvStrings,
            ValueCallback callback) {
        String[] kvs = kvStrings.split(",");
        for (String kv : kvs) {
            // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value
            // "b=c".
            String[] item = kv.split("=", 2);
            // An entry with no '=' or with an empty side is skipped without error.
            if (2 == item.length && !TextUtils.isEmpty(item[0])
                    && !TextUtils.isEmpty(item[1])) {

                String key = item[0].trim();
                String value = item[1].trim();
                value = decryptValue(value);
                // A value that decodes to empty stops the whole parse, even for an unmatched key;
                // callbacks already fired for earlier entries stay fired.
                if (TextUtils.isEmpty(value)) {
                    throw new RuntimeException("" + key
                            + "");
                }
                if (KEY_SECOND.equals(key)) {
                    callback.onSecondValue(value);
                } else if (KEY_FIRST.equals(key)) {
                    callback.onFirstValue(value);
                }
            }
        }
        return true;
    }

    private static String decryptValue(String value) {
        try {
            return SecurityUtil.xorDecodeFromDigits(
                    new String(Base64Util.decode(value)),
                    "");
        } catch (Exception e) {
            // Any decode failure is rethrown as a RuntimeException with the cause dropped.
            throw new RuntimeException("");
        }
    }
}
