/*
 * Signs text with SHA1WithRSA and checks such signatures. Keys are loaded from their text through
 * KeyLoader, and signatures travel as single-line Base64 through Base64Util. sign passes every
 * failure on to the caller, while verify turns any failure, including bad Base64, into false.
 */
package cn.uc.paysdk.framework.common.security;

import java.io.ByteArrayInputStream;
import java.security.Signature;

/**
 * RSA 签名与验签，密钥为 Base64 编码（私钥 PKCS8，公钥 X509）
 */
public class RsaUtil {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    /**
     * 用私钥对文本签名，返回 Base64 签名
     */
    public static String sign(String text, String privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        // The key text goes to KeyLoader as a UTF-8 byte stream, and KeyLoader does the parsing.
        signature.initSign(KeyLoader.loadPrivateKey(KEY_ALGORITHM, new ByteArrayInputStream(privateKey.getBytes("UTF-8"))));
        // Both sides hash the UTF-8 bytes, so signer and verifier must see exactly the same text.
        signature.update(text.getBytes("UTF-8"));
        return Base64Util.encode(signature.sign());
    }

    /**
     * 用公钥验签，任何异常都视为验签失败
     */
    public static boolean verify(String source, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(KeyLoader.loadPublicKey(KEY_ALGORITHM, new ByteArrayInputStream(publicKey.getBytes("UTF-8"))));
            signature.update(source.getBytes("UTF-8"));
            return signature.verify(Base64Util.decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
