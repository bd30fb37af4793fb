/*
 * Base FrameLayout for payment input views. It reads the current game's PayParam once at
 * construction and leaves the lifecycle hooks empty for subclasses.
 */
package cn.uc.paysdk.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.framework.common.SdkState;

/**
 * 支付输入视图的基类, 持有当前订单参数
 */
public abstract class BasePayView extends FrameLayout {

	protected PayParam payParams;

	public BasePayView(Context context) {
		super(context);
		// This is null when no param is stored for the current gameId, and later set calls do not
		// update this field.
		payParams = PayParamHolder.get(SdkState.gameId);
	}

	public void initContent() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
