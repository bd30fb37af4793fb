/*
 * Hosts the cashier screens. On creation it picks the popup or full-screen container from
 * SdkState.guiStyle, installs it in the PageManager and opens one of three root pages chosen from
 * the Intent's "data" Bundle. Key, back and lifecycle events are forwarded as numeric codes to
 * whatever listener was set through IActivityControl. Destroying the activity also clears
 * PayCtrl.inProgress.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import cn.uc.paysdk.core.cashier.pages.IndexPage;
import cn.uc.paysdk.core.cashier.pages.NoPaytypePage;
import cn.uc.paysdk.core.cashier.pages.PayConfirmPage;
import cn.uc.paysdk.core.cashier.pages.PreferentialView;
import cn.uc.paysdk.core.cashier.ui.container.FullScreenHost;
import cn.uc.paysdk.core.cashier.view.containers.LegacyActivityContainer;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.init.PayAvailability;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.BasePageContainer;
import cn.uc.paysdk.framework.common.page.Page;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;

/**
 * SDK的界面Activity（由ShellUtils交给游戏的Intent启动）：按界面风格建页面容器并打开收银台首页，
 * 把返回、按键、暂停和销毁事件交给容器注册的监听（2 销毁，9 暂停，10 停止，11 按键，14 返回）。
 */
public class SDKActivity extends Activity implements IActivityControl {

	private CallbackListener<Boolean, Bundle> listener;

	@Override
	public void setListener(CallbackListener<Boolean, Bundle> listener) {
		this.listener = listener;
	}

	/**
	 * Events that arrive before setListener is called are dropped, not queued.
	 */
	private void report(int code, Bundle data) {
		if (listener != null) {
			listener.callback(code, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before the window gets any content, so it comes before the
		// container setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle data = getIntent().getBundleExtra("data");
		// 默认风格为弹窗收银台，其他为全屏收银台
		BasePageContainer container;
		if (SdkState.guiStyle == SdkState.STYLE_DEFAULT) {
			container = new LegacyActivityContainer(this);
		} else {
			container = new FullScreenHost(this);
		}
		PageManager.getInstance().setContainer(container);
		// The same data Bundle then picks the root page, in this order: WORK_TYPE_CONFIRM opens
		// PayConfirmPage; otherwise an empty PayMethodStore opens NoPaytypePage; otherwise
		// homePage decides.
		container.attachActivity(this, data);
		// 运营商直接支付打开支付确认页；本单没有可用的支付方式（PayCtrl.launchPay仍会打开收银台）时只提示
		PageManager.getInstance().openRootPage(this, data.getInt("activity_work_type") == PayAvailability.WORK_TYPE_CONFIRM
				? PayConfirmPage.class : PayMethodStore.getMethods().isEmpty() ? NoPaytypePage.class
				: homePage(container), data);
	}

	/**
	 * 收银台首页：弹窗风格为IndexPage，全屏风格为PreferentialView
	 */
	public static Class<? extends Page> homePage(PageContainer container) {
		// This relies on the choice made in onCreate, where only the default style creates a
		// LegacyActivityContainer.
		return container instanceof LegacyActivityContainer ? IndexPage.class : PreferentialView.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle data = new Bundle();
		data.putInt("keyCode", keyCode);
		// Code 11 is reported for every key, back included. Back then returns true without calling
		// super, and other keys get the default handling.
		report(11, data);
		// 返回键已交给容器处理
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back does not finish the activity here.
		report(14, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		report(9, null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		report(10, null);
	}

	@Override
	protected void onDestroy() {
		report(2, null);
		// 收银台已关闭（无论从哪里退出），其中的支付界面也已结束，不再拦截游戏的下一次支付
		PayCtrl.inProgress = false;
		// Code 2 is reported and the flag is cleared before super.onDestroy runs.
		super.onDestroy();
	}
}
