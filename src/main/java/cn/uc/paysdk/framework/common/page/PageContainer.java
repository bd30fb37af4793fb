package cn.uc.paysdk.framework.common.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 页面容器，管理页面栈
 */
public interface PageContainer {

	/**
	 * 添加一个view
	 */
	public void addOverlayView(View v);

	/**
	 * 添加一个带标题文字的view
	 */
	public void addTitledView(View v, String titleText);

	/**
	 * 同Activity.onCreate
	 */
	public void onCreate(Bundle bundle);

	/**
	 * 与onAttachedToWindow()对应
	 */
	public void onAttach();

	/**
	 * 与onDetachedFromWindow()对应
	 */
	public void onDetach();

	/**
	 * 添加一个页面至栈
	 * 
	 * @param pageView
	 */
	public void pushPage(Page pageView);
	
	/**
	 * 展开栈顶页面
	 */
	public void showTopPage();
	
	/**
	 * 隐藏栈顶页面
	 */
	public void hideTopPage();

	/**
	 * 结束当前的页面
	 */
	public void popPage();

	/**
	 * 如果栈长为0的容器处理
	 */
	public void onEmptyStack();

	/**
	 * 设置页面标题
	 * 
	 * @param title
	 */
	public void setTitle(PageTitle title);

	/**
	 * 显示标题栏
	 */
	public void showTitleBar();

	/**
	 * 判断是否可以弹出页面
	 */
	public boolean canPopPage();

	/**
	 * 清除全部页面
	 */
	public void clearPages();

	/**
	 * 返回
	 */
	public void goBack();

	/**
	 * 返回被管理的总体布局的高度
	 */
	public int getTotalHeight();

	/**
	 * 获取标题栏下面的body部分的高度
	 */
	public int getBodyHeight();

	/**
	 * BasePageContainer calls this on every push and pop. The container gets onResume when the new
	 * top page is full screen and onPause otherwise, so both follow the top page's mode.
	 */
	public void onPause();

	/**
	 * BasePageContainer does not implement onPause or onResume, so each concrete container
	 * supplies both.
	 */
	public void onResume();

	/**
	 * 获取得到最顶层的页面
	 */
	public Page getTopPage();

	/**
	 * 获取是否已经结束
	 */
	public boolean isFinished();

	/**
	 * 关联Activity
	 * 
	 * @param context
	 * @param params
	 */
	public void attachActivity(Activity context, Bundle params);

	/**
	 * 按下backkey了
	 */
	public void onBackPressed();
	
	/**
	 * 关闭整个页面容器（收银台）
	 */
	public void close();

	/**
	 * 当前是否为全屏显示
	 */
	public boolean isFullScreen();

	/**
	 * 清空栈里面所有的页面，相比clearPages，此方法不会清除容器本身，只会清空其中的内容
	 */
	public void clearAllPages();
}
