/*
 * Shows a web page loaded from the url in the attach bundle, under a fixed title with the right
 * title action hidden; its page number 9 is reported on show and hide.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.uc.paysdk.core.ui.PayWebView;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 我的代金券
 */
public class CouponPage extends BasePage {

    public CouponPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // bundle must be non-null; its "url" is loaded into a PayWebView.
        setTitleText("我的代金券");
        setTitleRightVisible(View.GONE);
        String url = bundle.getString("url");
        addView(new PayWebView(getContext(), url, false));
    }

    @Override
    public int getPageNo() {
        return 9;
    }

}
