/*
 * Checked exception for SDK-level failures; each constructor passes its message and cause straight
 * to Exception and adds no state of its own.
 */
package cn.uc.paysdk.core.crash;

/**
 * SDK异常
 */
public final class SdkException extends Exception {
    private static final long serialVersionUID = -6031863210486494461L;

    public SdkException() {
        super();
    }
    
    public SdkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SdkException(String detailMessage) {
        super(detailMessage);
    }

    public SdkException(Throwable throwable) {
        super(throwable);
    }
}
