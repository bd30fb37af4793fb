package cn.uc.paysdk.framework.common.page;

import android.os.Bundle;

/**
 * 一个页面实例，对应着页面栈中的一层页面
 */
public interface Page {
    /**
     * Lifecycle as driven by BasePageContainer: pushPage calls onHide on the previous top page,
     * and calls onResume on the new page only while the container is attached. popPage calls
     * onHide and onPause on the top page, then calls onShow on the page below and hands it the
     * popped page's request code, result code and result. A page whose isBackConsumed returns true
     * is not popped on back.
     */
    public static final int STATE_VISIBLE = 0x0001;
    public static final int STATE_HIDDEN = 0x0002;
    public static final int STATE_DESTROYED = 0x0004;


    /**
     * 将页面与容器关联
     *
     * @param container
     * @param params
     */
    public void attach(PageContainer container, Bundle params);

    /**
     * 在被返回的时候调用这个方法
     *
     * @param requestCode
     * @param resultCode
     * @param result
     */
    public void onPageResult(int requestCode, int resultCode, Bundle result);

    /**
     * 返回值
     *
     * @param resultCode
     * @param result
     */
    public void setResult(int resultCode, Bundle result);

    /**
     * 页面关联
     */
    public void onResume();

    /**
     * 页面解除关联
     */
    public void onPause();

    /**
     * 页面展开
     */
    public void onShow();

    /**
     * 页面刷新
     */
    public void onRefresh();

    /**
     * 是否处理Back响应
     */
    public boolean isBackConsumed();

    /**
     * 页面销毁
     */
    public void onDestroy();
    
    /**
     * 页面隐藏
     */
    public void onHide();

    /**
     * 标题栏返回
     */
    public void onTitleBack();

    /**
     * 获取对应的页面容器
     *
     * @return
     */
    public PageContainer getContainer();


    /**
     * 获取请求码
     */
    public int getRequestCode();

    /**
     * 获取返回值代码
     */
    public int getResultCode();
    
    /**
     * 获取返回值
     */
    public Bundle getResult();
    
    /**
     * 获取标题文字
     * @return
     */
    public String getTitleText();
	

	/**
	 * 设置是否是全屏页面
	 * @param b
	 */
	public void setFullScreen(boolean b);

	/**
	 * 是否全屏
	 * @return
	 */
	public boolean getFullScreen();
	
	/**
	 * 获取页面编号
	 */
	public int getPageNo();
	
    /**
     * 获取右侧区域是否可见
     * @return
     */
    public int getTitleRightVisible();

    /**
     * 设置右侧标题区域是否可见
     * @param visible
     */
    public void setTitleRightVisible(int visible);

    /**
     * 设置请求码
     * @param requestCode
     */
    public void setRequestCode(int requestCode);
    

    /**
     * 设置页面标题，传入null则清除标题
     *
     * @param title 标题
     */
    public void setTitle(PageTitle title);

    /**
     * 设置标题文字
     * @param text 标题文字
     */
    public void setTitleText(String text);

}
