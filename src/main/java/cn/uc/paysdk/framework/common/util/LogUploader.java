/*
 * Sends a log string to a server in one signed HTTP POST and reports whether the server
 * acknowledged it. The body is the log's UTF-8 bytes signed by NativeBridge with a random seed.
 * The same seed is used to check the reply, whose decoded text must equal "OK", ignoring case, for
 * the call to return true.
 */
package cn.uc.paysdk.framework.common.util;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.dns2.DnsHelper;
import cn.uc.paysdk.framework.common.http.HttpClientFactory;

import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LogUploader {
    public static boolean uploadLog(String src, String url,String log) throws Throwable {
        boolean flag = false;
        // With no network the call returns false at once. An empty log counts as delivered and
        // returns true without any request.
        if(NetworkUtils.isAvailable(SdkState.context) == false){
            return flag;
        } else {
            if(log != null && log.length() == 0){
                return true;
            }
        }
        DefaultHttpClient httpclient = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            Random rn = new Random();
            // The seed lies in 0 to 10000000 inclusive and ties the signed request to the check of
            // its response.
            int seed = rn.nextInt(10000001);
            byte[] signed_data = NativeBridge.signData(seed, log.getBytes("UTF-8"), 1);
            if (signed_data == null) {
                throw new NullPointerException("sign parameter occur error!");
            }
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(signed_data);
            byteArrayEntity.setContentType("binary/octet-stream");
            httpPost.setEntity(byteArrayEntity);
            httpPost.setHeader("host", DnsHelper.getHostAndPort(src));
            // The Host header comes from DnsHelper.getHostAndPort(src), while the request itself
            // goes to url.
            httpclient = HttpClientFactory.createClient();
            HttpResponse response = httpclient.execute(httpPost);
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                byte[] result = null;
                HttpEntity entity = response.getEntity();
                byte[] resultBytes = EntityUtils.toByteArray(entity);
                // checkData is tried first. If that method is absent, the NoSuchMethodError falls
                // back to validateData. Any other failure leaves result null, which makes the call
                // return false.
                try {
                    result = NativeBridge.checkData(seed, resultBytes, 1);
                } catch (NoSuchMethodError e) {
                    try {
                        result = NativeBridge.validateData(seed, resultBytes);
                    } catch (Throwable err) {
                    }
                } catch (Throwable e) {
                }
                if (result == null || result.length < 1) {
                    return flag;
                }
                String str = new String(result, "UTF-8");
                if(str != null){
                    // "fail", any reply other than "OK", and a non-200 status all yield false.
                    if(str.equalsIgnoreCase("fail")){
                        return flag;
                    }else{
                        flag = "OK".equalsIgnoreCase(str);
                        return flag;
                    }
                }
            }
        } finally {
            // Shutting down the connection manager releases the client's connections on every exit
            // path, including thrown exceptions.
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return flag;
    }
}
