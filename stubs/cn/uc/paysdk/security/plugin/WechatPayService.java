package cn.uc.paysdk.security.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.uc.paysdk.security.ipc.IRequestService;

/**
 * Stand-in for the WeChat pay plugin app, the service that WechatServiceConnection binds. There is
 * no WeChat here: every pay request is refused, so nothing is ever paid through it.
 */
public class WechatPayService extends Service {

	private final IRequestService.RequestServiceStub binder = new IRequestService.RequestServiceStub() {
		@Override
		public boolean verify(String requestID, String orderParams, String pid) {
			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
