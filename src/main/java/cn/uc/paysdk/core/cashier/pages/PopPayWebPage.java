/*
 * Shows a payment web page inside a popup container and turns the page's outcome into a single
 * trade query. attach reads the pay type from the bundle, resolves its OrderService, then builds a
 * PopPayWebView. That view sizes its content, sets up a WebView with a progress bar and a JS
 * bridge named App, and posts the URL load to GameStore.mainHandler. A back press queries the
 * order as cancelled, a JS cancel queries it as not cancelled, and a JS close closes the
 * container. The querySent flag, shared by these paths, allows one query per loaded URL.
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
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.BackToAndroid;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.web.client.LegacyWebViewClient;
import cn.uc.paysdk.core.web.client.ModernWebViewClient;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.logger.Logs;

public class PopPayWebPage extends BasePage {
    public static final String URL_KEY = "url";
    private String payType;
    /**
     * Resolved once in attach from the bundle's pay_type. notifyResult calls it, so attach must
     * run before any back press or JS cancel.
     */
    private OrderService payHandler;
    /**
     * Read and set under notifyResult's lock. loadUrl clears it on the main handler each time a
     * URL is loaded, so each new page can send one more query.
     */
    private boolean querySent = false;

    public PopPayWebPage(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);

        payType = bundle.getString("pay_type");
        payHandler = PayServiceLocator.getOrderService(payType);

        // Built only after super.attach and after payHandler is set, because PopPayWebView's
        // constructor reads this page's container.
        super.addContentView(new PopPayWebView(this.getContext(), bundle));
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void onShow() {
        super.onShow();
        GameStore.ready = false;
    }

    @Override
    public boolean isBackConsumed() {
        // A back press queries the order with isCancle true before the base class decides whether
        // the press is consumed. The query goes out at most once until the next loadUrl.
        notifyResult(true);
        return super.isBackConsumed();
    }

    /**
     * Nothing is sent when no PayParam exists for SdkState.gameId. The flag is set before
     * the call, so a later back press or JS cancel does not query the same order again.
     */
    private synchronized void notifyResult(boolean isCancle) {
        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
        if (mPayParam != null && !querySent) {
            querySent = true;
            payHandler.queryTrade(mPayParam.getOrderId(), isCancle);
        }
    }

    class PopPayWebView extends BaseCardView {
        private static final String TAG = "PopPayWebView";
        private JsCallback closeCallback;
        private JsCallback cancelCallback;
        private ProgressBar progressBar;
        private WebView webView = null;

        public PopPayWebView(Context context, Bundle bundle) {
            super(context);

            // In non-full-screen mode the content height is the container's total height less
            // (MARGIN*2 + 44) dp and a further 12 dp. For example, with MARGIN at 10 dp, 76 dp in
            // all is subtracted. In full screen contentLayout keeps whatever params it already
            // has.
            if (null != contentLayout) {
                // contentlayout处理
                if (!PopPayWebPage.this.container.isFullScreen()) {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            PopPayWebPage.this.container.getTotalHeight()
                                    - DimenUtil.dipToPx(getContext(),
                                PopupDimens.MARGIN * 2 + 44)
                                    - DimenUtil.dipToPx(context, 12.0F));
                    contentLayout.setLayoutParams(p);
                }
            }
            // Read from the "url" key, the same string as URL_KEY. A missing value still builds
            // the WebView, but nothing loads, since loadUrl ignores null params.
            String url = bundle.getString("url");
            initWebView(context, url);
        }

        private void addProgressBar(Context context, ViewGroup parent) {
            // The horizontal style draws a 0–100 bar, matching the max set below and the progress
            // values WebChromeClient reports.
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.scaleSize(3), Gravity.TOP);
            progressBar.setLayoutParams(mLayoutParams);
            parent.addView(progressBar);
            progressBar.setMax(100);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @TargetApi(11)
        private void initWebView(Context context, String url) {
            LinearLayout oLayout = new LinearLayout(context);
            LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
            oLayout.setLayoutParams(oLayoutParams);
            oLayout.setOrientation(LinearLayout.VERTICAL);
            // The bar is added first so it sits above the WebView in this vertical layout.
            addProgressBar(context, oLayout);

            webView = new WebView(context.getApplicationContext());
            LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
            webView.setLayoutParams(webViewLayoutParams);
            oLayout.addView(webView);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setSaveFormData(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            // Every load bypasses the HTTP cache, so revisiting the payment URL always fetches it
            // again from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSavePassword(false);

            // Runs before addJsBridge, so the removal never touches the App bridge. Below API 17
            // no bridge is added, so JS cancel and close never reach this page.
            removeJsInterfaces(webView);
            addJsBridge(webView);

            LegacyWebViewClient webViewClient;
            // API levels above 11 get ModernWebViewClient, and API 11 and below get
            // LegacyWebViewClient. Both are set through the LegacyWebViewClient type.
            if (android.os.Build.VERSION.SDK_INT > 11) {
                webViewClient = new ModernWebViewClient(webView);
            } else {
                webViewClient = new LegacyWebViewClient(webView);
            }

            webView.setWebViewClient(webViewClient);
            // Each progress update shows the bar and sets its value. At 100 it is hidden, and a
            // later navigation shows it again from its first update.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (null != progressBar) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);

                        if (newProgress == 100) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            });
            super.addContentView(oLayout);
            // Goes through loadUrl rather than webView.loadUrl, so the load runs on the main
            // handler and also resets querySent.
            this.loadUrl(url);
        }

        @TargetApi(11)
        private void removeJsInterfaces(WebView webView) {
            // 移除系统注入的JS接口，避免WebView内其它JAVA对象暴露
            if (null != webView && Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        private void initJsCallbacks() {
            // A cancel from page script queries the order with isCancle false, unlike a back
            // press, which passes true.
            cancelCallback = new JsCallback() {
                @Override
                public void onCallback(Object... paramArgs) {
                    notifyResult(false);
                }
            };

            closeCallback = new JsCallback() {
                @Override
                public void onCallback(Object... args) {
                    // Bridge methods are called on a WebView background thread, so closing is
                    // posted to this view's UI queue.
                    PopPayWebView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            PopPayWebPage.this.container.close();
                        }
                    });
                }
            };
        }

        private void addJsBridge(WebView webView) {
            if (null != webView) {
                // The bridge is registered only while a callback is still unset, and only from API
                // 17, where page scripts reach only @JavascriptInterface methods. Once both
                // callbacks exist, later calls add nothing.
                if ((null == closeCallback || null == cancelCallback)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    initJsCallbacks();
                    webView.addJavascriptInterface(new BackToAndroid(closeCallback, cancelCallback), "App");
                }
            }
        }

        /**
         * Loads params.toString(). A null argument only clears querySent. If webView is still
         * null, the whole layout is built first, and initWebView then posts a second load through
         * this method.
         */
        public void loadUrl(final Object params) {
            GameStore.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    querySent = false;
                    if (params != null) {
                        String url = params.toString();
                        if (webView == null) {
                            initWebView(getContext(), url);
                        } else {
                            webView.loadUrl(url);
                        }
                        // The PayParam lookup only feeds the debug log; a missing entry just skips
                        // logging.
                        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
                        if (mPayParam != null) {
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
