/*
 * Hosts a stack of Page views inside an activity, with an optional title area above a frame
 * holding the pages and any overlay views. The pages stack and the Page children of that frame
 * change together: pushPage adds the view after pushing, and popPage removes it after popping.
 * attachActivity must run first so back-key callbacks arrive and close and isFinished see an
 * Activity. Window attach and detach forward onResume and onPause to each Page child.
 */
package cn.uc.paysdk.framework.common.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.framework.common.SdkState;

import java.util.Stack;

/**
 * <pre>
 * 建立一个view的容器，可以容纳很多基本单元，实现分页板块
 * </pre>
 *
 */
public abstract class BasePageContainer extends FrameLayout implements PageContainer {
    protected Context context;
    // 页面栈
	private Stack<Page> pages = new Stack<Page>();
	/**
	 * Set between window attach and detach; while it is set, pushPage resumes a new page at once,
	 * and otherwise onAttach resumes it later.
	 */
	protected boolean attached;
	
	/**
	 * Receives integer status codes from the activity: 14, and a key event carrying KEYCODE_BACK,
	 * go through onBackPressed; 9 and 10 hide the top page; 2 sets SdkState.SDK_ACTIVITY_IS_SHOW
	 * to false and destroys all pages; other codes are ignored, and every call returns false.
	 */
	private CallbackListener<Boolean, Bundle> keyListener = new CallbackListener<Boolean, Bundle>(){
		@Override
        public Boolean callback(int statusCode, Bundle data) {
			switch (statusCode) {
			case 14:
				onBackPressed();
				break;
			case 9:
            	hideTopPage();
            	break;
			case 10:
            	hideTopPage();
            	break;
			case 2:
            	SdkState.SDK_ACTIVITY_IS_SHOW = false;
				clearPages();
				break;
			// 按键事件，只处理返回键
			case 11:
	        	if(data != null && data.getInt("keyCode") == KeyEvent.KEYCODE_BACK){
	        		onBackPressed();
	        	}
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * 页面的主布局
	 */
	protected LinearLayout rootLayout;
	
	/**
	 * 放置所有页面的地方
	 */
	protected FrameLayout pageContainer;
	
	/**
	 * 标题区域
	 */
	protected FrameLayout titleContainer;
	
	public BasePageContainer(Context context) {
		super(context);
		this.context = context;
		// 主布局，
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 页面容器
		pageContainer = new FrameLayout(context);
		pageContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// 标题容器
		titleContainer = new FrameLayout(context);
		titleContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 放置
		rootLayout.addView(titleContainer);
		rootLayout.addView(pageContainer);
		addView(rootLayout);
	}
	
	/**
	 * The listener and context are set before setContentView attaches this view, and onCreate runs
	 * last. The activity must implement IActivityControl or the cast throws.
	 */
	@Override
	public void attachActivity(Activity activity, Bundle params) {
		((IActivityControl) activity).setListener(keyListener);
		this.context = activity;
		activity.setContentView(this);
		onCreate(params);
	}
	
	@Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	onDetach();
    }

    @Override
    public void onCreate(Bundle params) {
    }

    /**
     * 展开栈顶的页面
     */
    @Override
    public void showTopPage(){
        Page page = getTopPage();
		if (page != null) {
			page.onShow();
		}
    }

    /**
     * 隐藏栈顶页面
     */
    @Override
    public void hideTopPage(){
        Page page = getTopPage();
		if (page != null) {
			page.onHide();
		}
    }

    /**
     * Only Page children are paused, so overlay views are skipped; the flag is cleared after the
     * loop.
     */
    @Override
    public void onDetach(){
		// 通知至各个page
		int count = pageContainer.getChildCount();
		View child;
		for (int i = 0; i < count; i++) {
			child = pageContainer.getChildAt(i);
			if (child instanceof Page) {
				((Page) child).onPause();
			}
		}
		attached = false;
    }

    @Override
    public void onAttach(){
		// 通知至各个page
		int count = pageContainer.getChildCount();
		View child;
		for (int i = 0; i < count; i++) {
			child = pageContainer.getChildAt(i);
			if (child instanceof Page) {
				((Page) child).onResume();
			}
		}
		attached = true;
    }

    @Override
	public void clearPages() {
		// Only this path calls onDestroy, top page first; removeAllViews then acts on this
		// container itself, removing rootLayout with both the title and page areas.
		while (!pages.empty()) {
			pages.pop().onDestroy();
		}
		removeAllViews();
	}


    @Override
    public void pushPage(Page pageView){
		// pageContainer only takes Views, so any other Page is logged and dropped without touching
		// the stack.
		if (pageView instanceof View) {
			// 上层未处理的Page隐藏起来
			if (!pages.empty()) {
				Page prePage = pages.peek();
				if (prePage != null) {
					prePage.onHide();
				}
			}
			// 将page放入
			pages.push(pageView);
			// 全屏页面与普通页面分别处理
			if (pageView.getFullScreen()) {
				// setFullScreen must be called before pushing, since this choice between the
				// container's onResume and onPause reads the flag now.
				onResume();
			} else {
				onPause();
			}
			setTitleText(pageView.getTitleText());
            // 将页面加入
			pageContainer.addView((View) pageView);
			// 显示右侧区域按钮
			setTitleRightVisible(pageView.getTitleRightVisible());
			if (attached) {
				pageView.onResume();
			}
		} else {
			Log.e(BasePageContainer.class.getName(), "the page  pushing must be a View");
		}
    }

    @Override
	public void popPage() {
		if (pages.empty()) {
			Log.e(BasePageContainer.class.getName(), "the page miss handle");
			return;
		}
		// 执行页面关闭后的处理
		Page view = pages.pop();
		if (view != null) {
			view.onHide();
			view.onPause();
			// 移除页面 view
			pageContainer.removeView((View)view);
		} else {
			Log.e(BasePageContainer.class.getName(), "the page miss handle");
		}
		// 如果仍有page等待处理，则处理
		if (!pages.empty()) {
			// 显示下层页面
			Page prePage = pages.peek();
			// The page now on top restores its own screen mode, title text and right-area
			// visibility, then gets the popped page's codes; a PageView opened by
			// PageManager.openPage that never called setResult reports request code 1, result code
			// 1 and a null bundle.
			if (prePage.getFullScreen()) {
				onResume();
			} else {
				onPause();
			}
			setTitleText(prePage.getTitleText());

			// 显示右侧区域按钮
			setTitleRightVisible(prePage.getTitleRightVisible());

			prePage.onShow();
			//页面返回时应该返回到上级页面的onPageResult,而不应该返回当前销毁的页面的结果
			prePage.onPageResult(view.getRequestCode(), view.getResultCode(), view.getResult());
		} else {
			onEmptyStack();
		}
	}
    
	@Override
	public void clearAllPages() {
		// 执行页面关闭后的处理
		while (!pages.empty()) {
			// Pages are hidden and paused, not destroyed; emptying pageContainer also drops
			// overlay views while the title area stays.
			Page pageView = pages.pop();
			pageView.onHide();
			pageView.onPause();
		}
		pageContainer.removeAllViews();
	}

    @Override
    public void onBackPressed(){
		// 页面上层用addOverlayView加入的视图先移除
		View top = pageContainer.getChildAt(pageContainer.getChildCount() - 1);
		// One back press removes only the newest child if it is an overlay rather than a Page; a
		// null child falls through to the page stack.
		if (top != null && !(top instanceof Page)) {
			pageContainer.removeView(top);
			return;
		}
		if (!pages.empty()) {
			Page curPage = pages.peek();
			// A page that returns true from isBackConsumed stays; popping the last page closes the
			// container through onEmptyStack.
			if (!curPage.isBackConsumed()) {
				popPage();
			}
		}
    }
    
    @Override
    public Page getTopPage(){
        return !pages.empty() ? pages.peek() : null;
    }
    
    /**
     * 设置标题文字，默认不处理
     * @param text
     */
    protected void setTitleText(String text){
    }
    
    /**
     * 子类设定右侧是否要显示
     * @param visible
     */
    protected abstract void setTitleRightVisible(int visible);

	@Override
	public void addTitledView(View v, String titleText) {
		addOverlayView(v);
		setTitleText(titleText);
	}

	/**
	 * 页面自定义标题栏，null则隐藏标题栏
	 */
	@Override
	public void setTitle(PageTitle title) {
		// A null title hides the area with GONE so the body takes its space; a non-null title must
		// be a View for the cast.
		titleContainer.removeAllViews();
		if (title != null) {
			titleContainer.addView((View) title);
		}
		titleContainer.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void addOverlayView(View v) {
		pageContainer.addView(v);
	}

	/**
	 * 关闭整个收银台（结束Activity）
	 */
	@Override
	public void close() {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@Override
	public void onEmptyStack() {
		close();
	}

	@Override
	public boolean isFinished() {
		return !(context instanceof Activity) || ((Activity) context).isFinishing();
	}

	@Override
	public boolean canPopPage() {
		return !pages.empty();
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	public int getTotalHeight() {
		// Before layout the height is 0, so the screen height in pixels is used instead.
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public int getBodyHeight() {
		return pageContainer.getHeight();
	}

}
