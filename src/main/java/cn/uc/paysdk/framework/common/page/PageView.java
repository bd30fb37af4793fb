/*
 * Base Page implementation as a white FrameLayout. Its lifecycle hooks do nothing, so subclasses
 * override only what they need. The remaining members store the state the container reads during
 * push and pop: request and result codes, the full-screen flag, title text and right-area
 * visibility.
 */
package cn.uc.paysdk.framework.common.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class PageView extends FrameLayout implements Page {

    protected PageContainer container;
    private int requestCode;
    /**
     * Stays 1 until setResult runs, so the page below then receives 1 in onPageResult.
     */
    private int resultCode = 1;
    protected Bundle result;
    
    private boolean fullScreen;

    
    private String titleText;
    
    private int titleRightVisible = View.VISIBLE;

	public PageView(Context context) {
		super(context);
        setBackgroundColor(Color.WHITE);
    }
	
    @Override
    public void attach(PageContainer container, Bundle params){
        this.container = container;
    }

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDestroy() {
	}
	
    
    @Override
    public void onPageResult(int requestCode, int resultCode, Bundle result){
    	
    }

    @Override
    public int getRequestCode(){
        return requestCode;
    }

    @Override
    public int getResultCode(){
        return resultCode;
    }
    
	/**
	 * A null title hides the container's title area; a non-null title is forwarded only if it is a
	 * View, since the container adds it as a child, and is ignored otherwise. Requires attach to
	 * have run first.
	 */
	@Override
	public void setTitle(PageTitle title) {
        if (title == null) {
        	container.setTitle(null);
        } else {
            if (title instanceof View) {
            	container.setTitle(title);
            }
        }
	}
	
	@Override
	public void setTitleText(String text) {
		this.titleText = text;
	}

	@Override
	public boolean isBackConsumed() {
		// Returning false lets BasePageContainer.onBackPressed pop this page.
		return false;
	}
	
	@Override
	public void onTitleBack() {
		// Goes through the PageManager singleton's container, not the one stored by attach.
		PageManager.getInstance().getContainer().goBack();
	}
	
	@Override
	public void onRefresh() {
	}
	
    @Override
    public Bundle getResult(){
        return result;
    }
    @Override
    public void setResult(int resultCode, Bundle result){
        this.result = result;
        this.resultCode = resultCode;
    }
    @Override
    public void setRequestCode(int requestCode){
        this.requestCode = requestCode;
    }

	@Override
	public PageContainer getContainer() {
		return container;
	}

    @Override
    public void setFullScreen(boolean b){
        this.fullScreen = b;
    }

    @Override
    public boolean getFullScreen(){
        return fullScreen;
    }
    
    @Override
    public String getTitleText(){
    	// A null title falls back to a fixed default string.
    	if(titleText == null) {
    		return "示例充值中心";
    	}
        return titleText;
    }

    @Override
    public int getTitleRightVisible() {
        return this.titleRightVisible;
    }

    @Override
    public void setTitleRightVisible(int visible) {
        this.titleRightVisible = visible;
    }

	@Override
	public int getPageNo() {
		return -1;
	}
}
