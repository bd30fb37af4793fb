/*
 * Process-wide singleton that builds pages by reflection and pushes them onto one shared
 * PageContainer, reporting each attempt to an optional PageListener. setContainer must be called
 * before opening pages, because createPage attaches and pushes into that container and getContext
 * casts it to a View. The root variants first empty the container's stack with clearAllPages, then
 * open the page.
 */
package cn.uc.paysdk.framework.common.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Constructor;

public class PageManager {
	private static PageManager instance = new PageManager();
	private PageContainer container;
	private PageListener listener;

	private PageManager() {
	}

	public static PageManager getInstance() {
		return instance;
	}

	/**
	 * 获取整个页面的容器
	 */
	public PageContainer getContainer() {
		return container;
	}

	/**
	 * 设置整个页面的容器
	 */
	public void setContainer(PageContainer container) {
		this.container = container;
	}

	/**
	 * 设置页面监听者
	 */
	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * 打开一个页面
	 * 
	 * @param context
	 * @param pageViewClass
	 * @param params
	 */
	public void openPage(Context context, Class<? extends Page> pageViewClass,
			Bundle params) {
		// Always uses request code 1 and a page that is not full screen.
		createPage(context, 1, pageViewClass, params, false);
	}

	/**
	 * 创建一个页面
	 * 
	 * @param context
	 * @param requestCode
	 * @param pageViewClass
	 */

	public Page createPage(Context context, int requestCode,
			Class<? extends Page> pageViewClass, Bundle params,
			boolean fullScreen) {
		Page pageView = null;
		Constructor<? extends Page> constructor;
		// Order matters: attach gives the page its container, and the request code and full-screen
		// flag are set before pushPage, which reads the flag to switch the container's mode. Any
		// exception, including a missing Context constructor, goes to onPageError and makes the
		// method return null; onPageOpened fires in finally whether or not opening succeeded.
		try {
			if (listener != null) {
				listener.onPageOpening(pageViewClass);
			}
			constructor = pageViewClass.getConstructor(Context.class);
			pageView = constructor.newInstance(context);
			pageView.attach(container, params);
			pageView.setRequestCode(requestCode);
			pageView.setFullScreen(fullScreen);
			container.pushPage(pageView);
		} catch (Exception e) {
			if (listener != null) {
				listener.onPageError(e);
			}
			pageView = null;
		} finally {
			if (listener != null) {
				listener.onPageOpened(pageViewClass);
			}
		}
		return pageView;
	}

	/**
	 * 打开根节点页面
	 * @param context
	 * @param pageViewClass
	 * @param params
	 */
	public void openRootPage(Context context,
			Class<? extends Page> pageViewClass, Bundle params) {
		container.clearAllPages();
		openPage(context, pageViewClass, params);
	}

	public void openRootPageFullScreen(Context context,
			Class<? extends Page> pageViewClass, Bundle params,
			boolean fullScreen) {
		container.clearAllPages();
		createPage(context, 1, pageViewClass, params, fullScreen);
	}

	public void openPageFullScreen(Context context,
			Class<? extends Page> pageViewClass, Bundle params,
			boolean fullScreen) {
		createPage(context, 1, pageViewClass, params, fullScreen);

	}

	public Context getContext() {
		return ((View) container).getContext();
	}

	/**
	 * 页面打开过程的监听
	 */
	public interface PageListener {
		public void onPageOpening(Class pageViewClass);

		public void onPageError(Exception e);

		public void onPageOpened(Class pageViewClass);
	}

}
