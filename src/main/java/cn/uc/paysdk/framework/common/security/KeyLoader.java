/*
 * Builds java.security certificate and key objects from input streams. Public and private keys are
 * read as text with the platform default charset, passed through Base64Util.decode, and handed to
 * a KeyFactory for the named algorithm as X.509 and PKCS#8 encodings respectively. Neither key
 * loader closes the stream it reads, so the caller still owns it.
 */
package cn.uc.paysdk.framework.common.security;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyLoader {

    /**
     * 载入证书信息
     */
    public static Certificate loadCertificate(InputStream ins) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("");
        return cf.generateCertificate(ins);
    }

    /**
     * 载入公钥
     */
    public static PublicKey loadPublicKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException,
            Exception {
        // KeyFactory.getInstance throws NoSuchAlgorithmException before any bytes are read if the
        // algorithm name is unknown.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

        StringWriter writer = new StringWriter();
        // Reads the whole stream into one string, so the stream must hold nothing but the Base64
        // text of the key.
        IoUtil.copy(new InputStreamReader(ins), writer);
        byte[] encodedKey = Base64Util.decode(writer.toString());
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    /**
     * 载入私钥
     */
    public static PrivateKey loadPrivateKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException,
            Exception {
        PrivateKey pk = null;
        // A null stream or a null or empty algorithm name skips all work and returns null rather
        // than throwing, so callers must check the result.
        if (ins != null && !TextUtils.isEmpty(algorithm)) {
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            byte[] encodedKey = Base64Util.decode(IoUtil.readToString(ins));
            // The decoded bytes must be a PKCS#8 encoding; anything else makes generatePrivate
            // throw.
            pk = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
        }

        return pk;
    }
}
