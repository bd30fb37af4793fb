/*
 * Shows a payment page from a URL in an embedded WebView. attach reads the pay type, looks up the
 * matching order service and builds a PayWebContentView. That view sets up the WebView, a progress
 * bar and a JavaScript bridge named "App", then loads the bundle's "url". The bridge's cancel
 * callback and the back key both go through notifyPayCancel, which asks the order service to query
 * the trade; the close callback runs the container's back handling on the UI thread. The querySent
 * flag, cleared each time loadUrl runs, allows one such query per loaded URL.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.uc.paysdk.core.callback.JsCallback;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;

/**
 * 内嵌webview支付
 */
public class WebPayView extends BasePage {
    /**
     * Bundle key the content view reads for the first URL to load.
     */
    public static final String URL_KEY = "url";
    /**
     * Order service for payType, which notifyPayCancel calls. attach assigns it before the content
     * view exists, so it is set before any bridge callback or back press can reach it.
     */
    private cn.uc.paysdk.core.order2.OrderService payManager;
    private String payType;

    public WebPayView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        payType = bundle.getString("pay_type");
        payManager = cn.uc.paysdk.core.order2.PayServiceLocator.getOrderService(payType);
        addView(new PayWebContentView(getContext(), bundle));
    }

    @Override
    public String getTitleText() {
        return super.getTitleText();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clears the shared GameStore.ready flag each time this page is shown.
        GameStore.ready = false;
    }

    @Override
    public boolean isBackConsumed() {
        // Sends the cancel query before the normal back handling. Repeated presses send at most
        // one query until the next loadUrl.
        notifyPayCancel(true); // true:代表点击类型为返回按钮的点击方式
        return super.isBackConsumed();
    }

    /**
     * 通知支付cancel
     * @param isCancle true:代表点击类型为返回按钮的点击方式 false:代表为收银台页面上的取消订单按钮
     */
    private synchronized void notifyPayCancel(boolean isCancle){
        // Skips when there are no pay parameters, or when a query has already been sent since the
        // last loadUrl. loadUrl clears querySent.
        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
        // Because this method is synchronized, the check and the set of querySent happen together,
        // so a back press and a bridge cancel arriving at once cannot both call queryTrade.
        if(mPayParam != null &&  !querySent) {
            querySent = true;
            payManager.queryTrade(mPayParam.getOrderId(), isCancle);
        }
    }

    /**
     * Shared with the content view: notifyPayCancel sets it, and loadUrl clears it on the main
     * handler.
     */
    private boolean querySent = false;

    class PayWebContentView extends BaseCardView {
        private static final String TAG = "PopPayWebView";
        private WebView webView = null;
        private ProgressBar progressBar;

        /**
         * Both callbacks are created together by createCallbacks and handed to the bridge object.
         * They stay null until registerJsBridge runs on API 17 or higher.
         */
        private JsCallback closeCallback;
        private JsCallback cancelCallback;

        public PayWebContentView(Context context, Bundle bundle) {
            super(context);

            // Stretches the card's content layout to fill its parent.
            if (contentLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                contentLayout.setLayoutParams(layoutParams);
            }
            String url = bundle.getString(URL_KEY);
            // Builds the web view immediately; loadUrl posts the actual URL load.
            initWebView(context, url);

        }

        private void addProgressBar(Context context, ViewGroup parent) {
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(3), Gravity.TOP);
            progressBar.setLayoutParams(mLayoutParams);
            parent.addView(progressBar);
            // The range 0 to 100 matches the progress values WebChromeClient reports.
            progressBar.setMax(100);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void initWebView(Context context, String url) {
            // Vertical column holding the progress bar above the WebView.
            LinearLayout layout = new LinearLayout(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.VERTICAL);

            addProgressBar(context, layout);

            // Built from the application context rather than the context passed in.
            webView = new WebView(context.getApplicationContext());

            LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17);
            webView.setLayoutParams(webViewLayoutParams);
            layout.addView(webView);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setSaveFormData(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            // 禁用缓存需要在设置这句
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 支持多窗口
            webSettings.setSupportMultipleWindows(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            // Runs before registerJsBridge, so the removal does not touch the "App" bridge added
            // next.
            removeJsInterfaces(webView);
            // 禁止webview保存密码
            webSettings.setSavePassword(false);

            registerJsBridge(webView);

            cn.uc.paysdk.core.web.client.LegacyWebViewClient webViewClient;
            // API 11 and below get LegacyWebViewClient. ModernWebViewClient must be a subtype of it
            // to fit this variable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webViewClient = new cn.uc.paysdk.core.web.client.ModernWebViewClient(webView);
            } else {
                webViewClient = new cn.uc.paysdk.core.web.client.LegacyWebViewClient(webView);
            }
            webView.setWebViewClient(webViewClient);
            // Each progress report shows the bar at that value, and 100 hides it. At 40 the bar
            // shows 40 percent; at 100 it turns invisible until the next load reports progress.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                }

            });

            // The column is attached to the card before the first URL load is queued.
            addContentView(layout);
            loadUrl(url);
        }

        /**
         * 移除js的扩展接口 防止安全漏洞攻击扩展接口
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void removeJsInterfaces(WebView webView) {
            // removeJavascriptInterface exists from API 11, so older devices skip the removal.
            if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        private void createCallbacks(){
            // Calls notifyPayCancel(false), marking the cancel as coming from the cashier page's
            // cancel button rather than the back key.
            cancelCallback = new JsCallback() {
                @Override
                public void onCallback(Object... args) {
                    WebPayView.this.notifyPayCancel(false);
                }
            };

            closeCallback = new JsCallback() {
                @Override
                public void onCallback(Object... args) {

                    // Posted to this view so the container's back handling runs on the UI thread.
                    PayWebContentView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            WebPayView.this.container.onBackPressed();
                        }
                    });
                }
            };

        }

        private void registerJsBridge(final WebView webView) {
            if (webView != null) {
                // Callbacks are created and the bridge is added only once per content view, and
                // only from API 17, where page scripts reach only @JavascriptInterface methods.
                // Later calls leave the existing bridge as it is.
                if ((null == closeCallback || null == cancelCallback)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    createCallbacks();
                    webView.addJavascriptInterface(new BackToAndroid(
                            closeCallback, cancelCallback), "App");
                }
            }
        }

        /**
         * Accepts any object and loads its toString() on the main handler. A null is ignored apart
         * from clearing querySent. When the WebView is missing it is built first; that build
         * queues another loadUrl, which then loads the URL into the new view.
         */
        public void loadUrl(final Object params) {
            GameStore.mainHandler.post(new Runnable() {
                public void run() {
                    // Cleared on every call, so the first cancel or back press after a new load
                    // can query again.
                    WebPayView.this.querySent = false;
                    if (params != null) {
                        String url = params.toString();
                        if (webView == null) {
                            initWebView(getContext(), url);
                        } else {
                            webView.loadUrl(url);
                        }
                        // Read only to log the pay type next to the URL.
                        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
                        if (null != mPayParam) {
                            String payType = mPayParam.getPayType();
                            Logs.d("WebView", "message->" + payType + " URL->" + url);
                        }
                    }

                }
            });
        }


        @Override
        protected void initContent() {

        }
    }

}
