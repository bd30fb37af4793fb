package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.uc.paysdk.core.ui.PayWebView;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 网页内容页
 */

public class WebPage extends BasePage {
    
    public WebPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        setTitleRightVisible(View.GONE);
        // bundle must be non-null. Its "url" value is shown in a PayWebView, and the right
        // title action is hidden.
        String url = bundle.getString("url");
        addView(new PayWebView(getContext(), url, false));
    }
}
