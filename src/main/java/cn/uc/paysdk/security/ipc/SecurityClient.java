/*
 * Process-wide singleton that encrypts pay parameters and passes them to the remote plugin service
 * through one lazily created WechatServiceConnection. sendRequest creates the connection on first
 * use. It then serializes the order, encrypts it, Base64-encodes it, and sends it with a fresh
 * UUID and this process's pid. release unbinds and drops the connection, so the next request
 * creates a new one.
 */
package cn.uc.paysdk.security.ipc;

import android.content.Context;
import android.os.Process;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.framework.common.security.Base64Util;
import cn.uc.paysdk.framework.common.security.CryptoException;
import cn.uc.paysdk.framework.common.security.SecurityUtil;

import java.util.UUID;

public enum SecurityClient
{
    
    INSTANCE;

    private WechatServiceConnection connection;

    public synchronized void sendRequest(Context context, PayParam params)
    {
        // create the remote service connection
        if (connection == null)
        {
            // With a null listener, connect and disconnect results are not reported back.
            connection = new WechatServiceConnection(context, null);
        }
        // send
        if (connection != null)
        {
            final String orderInfo = PayParam.toRequestData(params).toString();
            // the order info is only sent once it has been encrypted
            String encodedOrder;
            try
            {
                byte[] bytes = SecurityUtil.encrypt(orderInfo);
                encodedOrder = Base64Util.encode(bytes);
            }
            catch (CryptoException e)
            {
                // On encryption failure only the stack trace is printed, and nothing is sent or
                // bound.
                e.printStackTrace();
                return;
            }
            // If the service is not connected yet, sendPayRequest stores this request and binds,
            // and onServiceConnected sends it later.
            connection.sendPayRequest(UUID.randomUUID().toString(), encodedOrder, "" + Process.myPid());
        }
    }
    

    /**
     * 关闭连接
     * @param context
     */
    public void release(Context context)
    {
        if(connection!=null){
            connection.unbind();
            connection = null;
        }
    }

}
