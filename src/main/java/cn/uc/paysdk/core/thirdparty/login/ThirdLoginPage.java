/*
 * Shows the login URL from the page bundle in a WebView and watches each navigation. The first URL
 * that carries both ucid and st ends the page and passes them back as its result.
 */
package cn.uc.paysdk.core.thirdparty.login;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.uc.paysdk.core.cashier.pages.BasePage;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 第三方登录页：加载登录地址，登录完成后跳转的地址带回ucid和st，作为页面结果返回
 */
public class ThirdLoginPage extends BasePage {

    public ThirdLoginPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // The WebView is created on attach, so each attach makes and loads a fresh one.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String ucid = uri.getQueryParameter("ucid");
                String st = uri.getQueryParameter("st");
                // Returning false lets the WebView load URLs that lack either parameter in the
                // normal way.
                if (TextUtils.isEmpty(ucid) || TextUtils.isEmpty(st)) {
                    return false;
                }
                Bundle result = new Bundle();
                result.putString("ucid", ucid);
                result.putString("st", st);
                // The result is set before the page is popped, so it is already in place when the
                // page closes.
                setResult(2, result);
                ThirdLoginPage.this.container.popPage();
                // Returning true stops the WebView from loading the redirect URL itself.
                return true;
            }
        });
        addView(webView);
        webView.loadUrl(bundle.getString("url"));
    }
}
