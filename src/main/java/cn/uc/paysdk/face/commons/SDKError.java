/*
 * An exception that carries an int code alongside its message.
 */
package cn.uc.paysdk.face.commons;

/**
 * An error with its code.
 */
public class SDKError extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	/**
	 * code stays 0 with this constructor.
	 */
	public SDKError(String message) {
		super(message);
	}

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
