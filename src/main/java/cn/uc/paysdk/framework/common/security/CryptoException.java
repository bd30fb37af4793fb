/*
 * Checked exception, optionally carrying a message, that SecurityUtil's key decoding, encryption
 * and decryption methods declare.
 */
package cn.uc.paysdk.framework.common.security;

public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }
}
