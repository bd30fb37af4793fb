/*
 * Carries an int type for a successful result; it is 0 until setType is called.
 */
package cn.uc.paysdk.face.commons;

/**
 * Data of a successful result.
 */
public class Response {

	private int type;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
