package cn.uc.paysdk.security.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import cn.uc.paysdk.core.PayErrorCodes;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.List;

/**
 * This class binds to the remote wechat pay plugin service
 * {@link IRequestService} and sends pay requests to it
 */

public class WechatServiceConnection implements ServiceConnection {
    // The default empty string
    private static final String EMPTY = "";
    /**
     * These hold the last request passed to sendPayRequest, so it can be sent again once the
     * service connects. Sending clears them, so a later connection sends nothing.
     */
    private String pendingSessionId;
    private String pendingData;
    private String pendingPid;
    // The context used to bind the service
    private final Context context;
    // The service stub binder
    private IRequestService service;
    // Whether bind has called bindService and unbind has not released it yet
    private boolean bound;
    // The connection result listener
    private final ResultListener listener;
    // This is the service action string which starts the remote wechat pay
    // service
    private static final String WECHAT_SERVICE_ACTION = "cn.uc.paysdk.security.plugin.wechat.bindParcelableMsgService";
    private static final String PLUGIN_PACKAGE = "cn.uc.paysdk.security.plugin";

    /**
     * This callback receives the results of connecting to the remote service
     */
    public interface ResultListener {
        public void onResult(PayResult result);
    }

    /**
     * Construct a new WechatServiceConnection
     * 
     * @param context
     *            The shell pay sdk context
     * @param callback
     *            The result callback
     */
    public WechatServiceConnection(final Context context, final ResultListener callback) {
        this.context = context;
        this.listener = callback;
    }

    /**
     * This callback will be invoked when the connection to the remote service
     * is lost
     * 
     * @param className
     *            The component name of the real service
     */
    @Override
    public void onServiceDisconnected(final ComponentName className) {
        Logs.d(EMPTY, "The connection to the service got disconnected");

        // Release the service connection
        this.service = null;
        // Notify the listener
        if (this.listener != null) {
            this.listener.onResult(new PayResult("Remote Service Disconnected Success",
                    PayResult.ERROR));
        }

    }

    /**
     * The callback that will be invoked after the remote service connected the
     * binding component
     * 
     * @param className
     *            The service component name
     * @param service
     *            The service binder token
     */
    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        Logs.d(EMPTY, "The service is now connected!");
        // Initialize the service stub binder
        this.service = IRequestService.RequestServiceStub.asInterface(service);

        if (this.service != null) {
            // Resend the request that was pending while the service was not connected
            if (pendingData != null) {
                sendPayRequest(pendingSessionId, pendingData, pendingPid);
            }
            // Notify the listener
            if (this.listener != null) {
                this.listener.onResult(new PayResult("Remote Service Connected Success",
                        PayResult.SUCCESS));
            }
        } else {
            // Handle error and notification
            if (this.listener != null) {
                this.listener.onResult(new PayResult("can't find remote service",
                        PayResult.ERROR));
            }
        }
    }

    /**
     * Disconnect and unbind the real remote service
     */
    public void unbind() {
        // This acts while bound, also before onServiceConnected or after onServiceDisconnected.
        if (this.bound) {
            this.bound = false;
            // Release the service connection
            this.service = null;
            // Unbind the service connection refered by this object
            this.context.unbindService(this);
            Logs.d(EMPTY, "The connection to the service was closed.!");
        }
    }

    /**
     * Connect and bind the real remote service
     */
    public void bind() {
        final Intent bindIntent = new Intent(WECHAT_SERVICE_ACTION);
        // The match ignores case. Any channel other than "PP" selects the jy plugin package.
        if("PP".equalsIgnoreCase(SdkState.channelId)){
            bindIntent.setPackage("cn.uc.paysdk.security.plugin.pp");
        }else{
            bindIntent.setPackage("cn.uc.paysdk.security.plugin.jy");
        }
        
        // Resolving the intent first lets a missing plugin be reported to the listener right away,
        // instead of binding to nothing.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(bindIntent, 0);
        
        if(infos == null || infos.isEmpty()){
            // Handle error and notification
            if (this.listener != null) {
                this.listener.onResult(new PayResult("can't find remote service",
                        PayResult.ERROR));
            }
            return;
        }
        
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected on the main thread.
        this.context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        this.bound = true;
        Logs.d(EMPTY, "The Service will be connected soon (asynchronus call)!");
    }

    /**
     * Check whether the given app id is supported; it never is
     * 
     * @param appId
     *            The invoking app id
     * @return Always false
     */
    public boolean checkAppId(final String appId) {
        return false;
    }

    /**
     * Send a weChat pay request to the real weChat pay service, binding the
     * service first if it is not connected
     * 
     * @param sessionId
     *            The request session id
     * @param data
     *            The encoded order data
     * @param pid
     *            The id of the calling process
     * @return The result of the remote call, false if not sent
     */
    public boolean sendPayRequest(final String sessionId, final String data, final String pid) {
        // When not connected this stays false. The request is then sent from onServiceConnected,
        // and that result never reaches this caller.
        boolean ret = false;
        pendingSessionId = sessionId;
        pendingData = data;
        pendingPid = pid;
        Logs.d(EMPTY, "Trying to sendWechatPayReq to the Service.");

        if (this.service != null) {
            pendingSessionId = pendingData = pendingPid = null;
            try {
                ret = this.service.verify(sessionId, data, pid);
            } catch (RemoteException e) {
                // A failed remote call is logged under CODE_6027 and reported as false.
                Logs.e(EMPTY, PayErrorCodes.CODE_6027,
                        "An error occured during the call: e =" + e.getMessage(), EMPTY);
                e.printStackTrace();
            }
        } else {
            Logs.d(EMPTY, "The Service was not connected: service = " + this.service);
            bind();
        }

        return ret;

    }

    /**
     * Query the pay result from the remote weChat pay(plugin) service; not
     * supported
     * 
     * @return Always null
     */
    public ParcelableResult queryPayResult() {
        Logs.d(EMPTY, "Trying to query pay result from the Service.");
        return null;

    }

}
