/*
 * Plain holder for one DNS lookup result: host name, success flag and a reason text.
 * DnsHelper.logDnsResult fills all three fields through the setters.
 */
package cn.uc.paysdk.framework.common.dns2;

/**
 * 用来记录DNS解析的日志信息
 */
public class DnsLog {
	private String hostName;
	private boolean success;
	
	private String reason;
	
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	
}
