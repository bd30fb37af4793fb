/*
 * Shows a payment URL in a WebView inside the popup card and turns the end of the page into a
 * single trade query. The page takes an OrderService for the bundle's pay_type. Its inner card
 * builds a progress bar and a WebView, sets the WebView up, registers a script bridge named App
 * and posts the URL load. Back presses and the bridge's cancel and close callbacks all go through
 * notifyPayResult, which queries the trade at most once per load; close also shuts the container.
 * onShow sets GameStore.ready to false each time the page appears.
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

import cn.uc.paysdk.framework.common.SdkState;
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
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;

public class PopPayWebView extends BasePage {

    public static final String KEY_URL = "url";
    private String payType;
    private OrderService payHandler;
    /**
     * Shared by the outer page and the inner card: set in notifyPayResult, cleared in each posted
     * loadUrl run.
     */
    private boolean querySent = false;

    public PopPayWebView(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // The bundle must be non-null. payHandler is resolved before the content view is built
        // because the view's bridge callbacks call notifyPayResult, which uses it.
        payType = bundle.getString("pay_type");
        payHandler = PayServiceLocator.getOrderService(payType);
        rootLayout.addView(new WebContentView(getContext(), bundle));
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
        // A back press queries the trade with isCancle true, before the base class handles the
        // back press.
        notifyPayResult(true);
        return super.isBackConsumed();
    }

    /**
     * querySent allows at most one trade query per loaded URL; loadUrl clears it again. Nothing is
     * queried when no PayParam is held.
     */
    private synchronized void notifyPayResult(boolean isCancle) {
        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
        if (mPayParam != null && !querySent) {
            querySent = true;
            payHandler.queryTrade(mPayParam.getOrderId(), isCancle);
        }
    }

    class WebContentView extends BaseCardView {

        private static final String TAG = "PopPayWebView";
        private WebView webView = null;
        private JsCallback cancelCallback;
        private JsCallback closeCallback;
        private ProgressBar progressBar;

        public WebContentView(Context context, Bundle bundle) {
            super(context);

            if (contentLayout != null && PopPayWebView.this.container.isFullScreen()) {
                // In full screen the content height is the container's total height minus
                // (2·MARGIN + 44) dp minus 12 dp. Example: at 1 px per dp with a total of 800 px,
                // it is 800 − (2·MARGIN + 44) − 12 px.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PopPayWebView.this.container.getTotalHeight() - DimenUtil.dipToPx(getContext(), PopupDimens.MARGIN * 2 + 44) - DimenUtil.dipToPx(context, 12));
                contentLayout.setLayoutParams(lp);
            }

            // A null URL still builds the WebView; the posted loadUrl run then only clears
            // querySent and loads nothing.
            String url = bundle.getString(KEY_URL);
            initWebView(context, url);
        }

        private void addProgressBar(Context context, ViewGroup parent) {
            // Horizontal bar, 3 scaled pixels tall, with max 100 to match the 0 to 100 range the
            // WebChromeClient reports.
            progressBar =
                    new ProgressBar(context, null,
                            android.R.attr.progressBarStyleHorizontal);
            FrameLayout.LayoutParams mLayoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, DimenUtil.scaleSize(3));
            mLayoutParams.gravity = Gravity.TOP;
            progressBar.setLayoutParams(mLayoutParams);
            // Added before the WebView, so it sits above the page in the vertical layout.
            parent.addView(progressBar);
            progressBar.setMax(100);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void initWebView(Context context, String url) {
            LinearLayout outLay = new LinearLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17);
            outLay.setLayoutParams(lp);
            outLay.setOrientation(LinearLayout.VERTICAL);

            addProgressBar(context, outLay);

            // The WebView is built with the application context, so it holds no reference to the
            // hosting Activity.
            webView = new WebView(context.getApplicationContext());

            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17);
            webView.setLayoutParams(webViewParams);
            outLay.addView(webView);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setNeedInitialFocus(true);
            webSettings.setSaveFormData(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSavePassword(false);
            // The named interfaces are removed before the App bridge is added.
            removeUnsafeJsInterfaces(webView);
            addJsBridge(webView);
            ModernWebViewClient webViewClient = null;
            LegacyWebViewClient legacyWebViewClient = null;
            // ModernWebViewClient is used above Honeycomb; older systems get LegacyWebViewClient.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                webViewClient = new ModernWebViewClient(webView);
                webView.setWebViewClient(webViewClient);
            } else {
                legacyWebViewClient = new LegacyWebViewClient(
                        webView);
                webView.setWebViewClient(legacyWebViewClient);
            }
            // Each progress update shows the bar and 100 hides it again, so every new load shows
            // it once more.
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

            addContentView(outLay);
            // The URL is loaded only after the layout has been added; loadUrl posts the load to
            // the main handler.
            loadUrl(url);
        }

        @TargetApi(11)
        private void removeUnsafeJsInterfaces(WebView webView) {
            // removeJavascriptInterface exists only from API 11, which this version check guards.
            if (webView != null && Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        /**
         * Cancel queries the trade with isCancle false and leaves the page open. Close posts to
         * the UI thread, because bridge calls arrive off the main thread, then queries with true
         * and closes the container. Only the first query per load is sent.
         */
        private void initCallbacks() {
            cancelCallback = new JsCallback() {
                @Override
                public void onCallback(Object... params) {
                    notifyPayResult(false);
                }
            };

            closeCallback = new JsCallback() {
                @Override
                public void onCallback(Object... params) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            notifyPayResult(true);
                            PopPayWebView.this.container.close();
                        }
                    });
                }
            };
        }

        private void addJsBridge(WebView webView) {
            // The bridge is registered only once, and only from API 17, where page scripts reach
            // only @JavascriptInterface methods. Later calls find both callbacks set and skip it.
            if (webView != null && (closeCallback == null || cancelCallback == null)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                initCallbacks();
                // Page scripts reach the bridge as the global object App.
                webView.addJavascriptInterface(new BackToAndroid(closeCallback,
                        cancelCallback), "App");
            }
        }

        /**
         * Loading is posted to the main thread, so a load requested from the constructor starts on
         * the next loop pass. Each call clears querySent, even when params is null and nothing
         * loads.
         */
        public void loadUrl(final Object params) {
            GameStore.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PopPayWebView.this.querySent = false;
                    if (null != params) {

                        String url = params.toString();
                        // On the first load the WebView already exists, because the constructor
                        // built it before this run was posted. If it is null here, initWebView
                        // builds one and posts loadUrl again, so the URL loads on the following
                        // pass.
                        if (webView == null) {
                            initWebView(getContext(), url);
                        } else {
                            webView.loadUrl(url);
                        }

                        // Only logs the pay type and URL; it has no effect on the load.
                        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
                        if (mPayParam != null) {
                            String payType = mPayParam.getPayType();
                            Logs.d("WebView", "message->" + payType + " URL->"
                                    + url);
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
