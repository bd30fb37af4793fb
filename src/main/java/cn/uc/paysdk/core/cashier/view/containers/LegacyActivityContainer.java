/*
 * Popup-style container whose root layout switches between a centered card and full screen.
 * onPause sizes it as a card and onResume stretches it, and fullScreen records which mode is
 * active for isFullScreen. One PopTitleView is reused for every page, and the exit dialog is
 * created on the first showTitleBar call and reused after that.
 */
package cn.uc.paysdk.core.cashier.view.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.ui.pop.view.subs.PopDialogView;
import cn.uc.paysdk.core.ui.pop.view.subs.PopTitleView;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.page.BasePageContainer;

/**
 * 弹窗风格的页面容器：普通页面放在屏幕中间的卡片里，全屏页面铺满屏幕，标题栏为PopTitleView。
 */
public class LegacyActivityContainer extends BasePageContainer {

	private PopTitleView titleView;
	private PopDialogView exitDialog;
	private boolean fullScreen;

	public LegacyActivityContainer(Context context) {
		super(context);
		setBackgroundColor(0x88000000);
		rootLayout.setBackgroundColor(Color.WHITE);
		titleView = new PopTitleView(context);
		titleContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		titleContainer.addView(titleView);
		// Calling onPause here makes every new container start in card mode with fullScreen false.
		onPause();
	}

	/**
	 * 栈顶为全屏页面
	 */
	@Override
	public void onResume() {
		fullScreen = true;
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 栈顶为弹窗页面：居中的卡片
	 */
	@Override
	public void onPause() {
		fullScreen = false;
		// Each side is the smaller of the screen size and the card size, so on a screen narrower
		// than 360 dp the card spans the full width.
		int width = Math.min(getResources().getDisplayMetrics().widthPixels, DimenUtil.dipToPx(context, 360));
		int height = Math.min(getResources().getDisplayMetrics().heightPixels, DimenUtil.dipToPx(context, 380));
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
	}

	@Override
	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	protected void setTitleText(String text) {
		// 没有标题的页面自带标题栏
		titleContainer.setVisibility(text == null ? View.GONE : View.VISIBLE);
		// The title view is re-added if something removed it from titleContainer, so later title
		// calls still have a parent to show in.
		if (titleView.getParent() == null) {
			titleContainer.addView(titleView);
		}
		// null hides the title area. An empty string shows it but keeps the previous title text.
		if (text != null && text.length() > 0) {
			titleView.setTitleText(text);
		}
	}

	@Override
	protected void setTitleRightVisible(int visible) {
		titleView.setRightVisible(visible);
	}

	/**
	 * 首页按返回时调用：显示标题栏和退出确认框
	 */
	@Override
	public void showTitleBar() {
		titleContainer.setVisibility(View.VISIBLE);
		if (exitDialog == null) {
			exitDialog = new PopDialogView(context, PopDialogView.exitGameTitle, "", true);
			addView(exitDialog);
		}
		exitDialog.setVisibility(View.VISIBLE);
	}
}
