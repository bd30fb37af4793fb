/*
 * Hands out the single shared ServiceClientImpl as the ServiceClient to use.
 */
package cn.uc.paysdk.core.commons;

/**
 * 持有服务客户端接口
 */
public class ServiceClientHolder {

	public static ServiceClient getClient(){

		return ServiceClientImpl.getInstance();
	}
}
