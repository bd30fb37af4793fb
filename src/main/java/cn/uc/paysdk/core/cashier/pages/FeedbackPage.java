/*
 * Displays a web page from the attach bundle's url under a fixed title with the right title action
 * hidden, and reports page number 11 through BasePage's show and hide hooks.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.uc.paysdk.core.ui.PayWebView;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 反馈页
 */
public class FeedbackPage extends BasePage {

    public FeedbackPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        // bundle must be non-null; its "url" is loaded into a PayWebView.
        super.attach(container, bundle);
        setTitleText("反馈");
        setTitleRightVisible(View.GONE);
        String url = bundle.getString("url");
        // The PayWebView is added to the page itself rather than the content column, so the
        // column's margins do not apply to it.
        addView(new PayWebView(getContext(), url, false));
    }

    @Override
    public int getPageNo() {
        return 11;  // 打点的特定值
    }

}
