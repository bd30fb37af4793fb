package cn.uc.paysdk.framework.common.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpRecord used to store the user actions
 * 
 * 
 */
public final class OpRecord extends JSONObject {
	/**
	 * Max OpRecord size of queue
	 */
	public static final int MAX_SIZE = 30;
	/**
	 * Max length of entry string
	 */
	public static final int MAX_LENGTH = 1024;
	/**
	 * 是否开启日志记录，默认全开启
	 */
	public static final boolean ENABLED = true;

	/**
	 * User ID of current account
	 */
	private static final String KEY_SID = "";
	/**
	 * user id
	 */
	private static final String KEY_TID = "";
	/**
	 * Time of record
	 */
	private static final String KEY_TIME = "time";

	/**
	 * The name of the thread to which the record belongs
	 */
	private static final String KEY_TNAME = "tname";

	/**
	 * Whether to record in log mode
	 */
	public static boolean DEBUG = false;

	private String sid;
	private String tid;
	private String tname;
	private String time;

	/**
	 * Get user id of current account
	 * 
	 * @return User ID
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * Set user id of current account
	 * 
	 * @param sid
	 *            User ID
	 * @throws JSONException
	 */
	public void setSid(String sid) throws JSONException {
		this.sid = sid;
		this.put("", sid);
	}

	/**
	 * Get owner user id of opRecord
	 * 
	 * @return OwnerID
	 */
	public String getTid() {
		return tid;
	}

	/**
	 * Set owner user id of opRecord
	 * 
	 * @param tid
	 *            OwnerID
	 * @throws JSONException
	 */
	public void setTid(String tid) throws JSONException {
		this.tid = tid;
		this.put("", tid);
	}

	/**
	 * Get the thread name to which it belongs
	 * 
	 */
	public String getTname() {
		return tname;
	}

	/**
	 * Set the thread name to which it belongs
	 * 
	 * @param tname
	 *            thread name
	 * @throws JSONException
	 */
	public void setTname(String tname) throws JSONException {
		this.tname = tname;
		this.put(KEY_TNAME, tname);
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) throws JSONException {
		this.time = time;
		this.put(KEY_TIME, time);
	}

	@Override
	public int hashCode() {
		return 10086 + tname.hashCode();
	}

}
