package cn.uc.paysdk.security.ipc;

/**
 * This class is used to encapsulate the request state code and the request
 * process message
 */

public class PayResult {
    // The process message of this result
    private String message;
    // The Request state code
    private int code = ERROR;
    
    /**
     * The field initializer runs before the constructor body, so a constructed result always
     * carries the passed code, not this default.
     */
    public static final int SUCCESS =0;
    public static final int ERROR   =-1;

    /**
     * Construct a new PayResult object
     * 
     * @param message
     *            The message of this result
     * @param code
     *            The code of this result
     */
    public PayResult(final String message, final int code) {
        // Nothing is checked here: any int and a null message are accepted.
        this.message = message;
        this.code = code;
    }

    /**
     * The acessor method of code
     * 
     * @return The code of this result
     */
    public int getCode() {
        return this.code;
    }

    /**
     * the mutator method of code
     * 
     * @param code
     *            The code of this result
     */
    public void setCode(final int code) {
        this.code = code;
    }

    /**
     * The acessor method of message
     * 
     * @return The message of this result
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * The mutator method of message
     * 
     * @param message
     *            The message of this result
     */
    public void setMessage(final String message) {
        this.message = message;
    }

}
