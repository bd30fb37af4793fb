/*
 * Sends a named service request with JSON data and returns the response text.
 */
package cn.uc.paysdk.core.commons;

import org.json.JSONObject;

/**
 * 服务的客户端
 */
public interface ServiceClient {

	public String request(String service, JSONObject reqDataObj)
			throws Exception;
	
}
