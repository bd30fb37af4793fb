/*
 * Full-screen page container. isFullScreen is always true, so the resume and pause hooks have
 * nothing to resize. Each setTitleText call throws away the old bar and builds a new TitleBarView,
 * or hides the title area for null. showTitleBar creates the exit confirmation once and only makes
 * it visible again on later calls.
 */
package cn.uc.paysdk.core.cashier.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.paysdk.core.ui.customviews.TitleBarView;
import cn.uc.paysdk.core.ui.widget.ExitConfirmDialog;
import cn.uc.paysdk.framework.common.page.BasePageContainer;

/**
 * 全屏（App）风格的页面容器：页面铺满屏幕，标题栏为TitleBarView。
 */
public class FullScreenHost extends BasePageContainer {

	private ExitConfirmDialog exitDialog;

	public FullScreenHost(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		titleContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	protected void setTitleText(String text) {
		// 没有标题的页面自带标题栏
		titleContainer.removeAllViews();
		// An empty string still builds a bar, with empty text; only null hides the title area.
		if (text != null) {
			TitleBarView bar = new TitleBarView(context, text);
			bar.setBackButton("pay_topbar_back.png", null);
			titleContainer.addView(bar);
		}
		titleContainer.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void setTitleRightVisible(int visible) {
	}

	/**
	 * 首页按返回时调用：显示标题栏和退出确认框
	 */
	@Override
	public void showTitleBar() {
		titleContainer.setVisibility(View.VISIBLE);
		if (exitDialog == null) {
			exitDialog = new ExitConfirmDialog(context, ExitConfirmDialog.EXIT_PROMPT, "", true);
			addView(exitDialog);
		}
		exitDialog.setVisibility(View.VISIBLE);
	}
}
