/*
 * Hosts a real-name verification web page inside the pay page stack and sends the user on once it
 * closes. attach reads the url, pay type and source page from the bundle, then builds the WebView
 * before the progress bar so the bar sits on top of it. The first time progress reaches 100 the
 * page reloads once. For trusted hosts a JS bridge lets the page start a blocking auth task on its
 * own thread and report a result. Closing always ends in closeAndReturn, which either continues
 * the order or reopens the page the user came from.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.uc.paysdk.core.info.AccountInfo;
import cn.uc.paysdk.core.callback.JsCallback;
import cn.uc.paysdk.core.cashier.ui.container.FullScreenHost;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.pop.PopPayHandler;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.web.client.LegacyWebViewClient;
import cn.uc.paysdk.core.web.client.ModernWebViewClient;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.Page;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.logger.Logs;

import com.alipay.sdk.app.AuthTask;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 实名制 WebView
 */
public class RealNameWebView extends BasePage {

    private static final String LOG_TAG = "RealNameWebView";

    public static final String ABOUT_BLANK = "about:blank";
    /**
     * Set in setupWebView and set to null by goBackOrClose once the page is closed, so later
     * callbacks must check it or keep their own reference.
     */
    private WebView webView = null;
    /**
     * Taken from PageManager in attach; reloadDelayed skips its reload while this is null or
     * finishing.
     */
    private Activity activity = null;
    /**
     * Set only by the authResult bridge call; closeAndReturn checks it to decide whether to
     * continue to payment.
     */
    private boolean authSucceeded = false;
    /**
     * Stops the delayed reload from running more than once, because the reload itself drives
     * progress back to 100.
     */
    private boolean reloadDone = false; // webView加载完成后,延时重新reload一次

    private ProgressBar progressBar;

    private String payType; // 记住支付类型,关闭页面时带回
    /**
     * Name of the page's JS function that receives the auth result; a later non-empty name
     * replaces an earlier one.
     */
    private String jsCallbackName;

    // ///////////////////////////////////////////////////
    // JS Bridge
    // ///////////////////////////////////////////////////
    public static class JsBridge {
        // js 接口对象名
        public static final String INTERFACE_NAME = "UGPSDK";

        // 信任的 host
        public static final String[] TRUSTED_HOSTS = {"test.open.vendor.example", "id.vendor.example", "open.vendor.example", "api.open.vendor.example"};

        /**
         * Both callbacks are owned by the enclosing page; the bridge only forwards arguments to
         * them.
         */
        private JsCallback alipayAuthCallback;
        private JsCallback authResultCallback;

        public JsBridge(JsCallback alipayAuthCallback, JsCallback authResultCallback) {
            this.alipayAuthCallback = alipayAuthCallback;
            this.authResultCallback = authResultCallback;
        }

        /**
         * Called from page script on a WebView background thread, not the UI thread; forwards
         * orderInfo and callbackName as params[0] and params[1].
         */
        @JavascriptInterface
        public void alipayAuth(String orderInfo, String callbackName) {
            alipayAuthCallback.onCallback(orderInfo, callbackName);
        }

        /**
         * Forwards the raw result text as params[0]; the callback parses it as a boolean.
         */
        @JavascriptInterface
        public void authResult(String result) {
            authResultCallback.onCallback(result);
        }
    }

    /* 支付宝认证回调. */
    private JsCallback alipayAuthCallback;
    /* 认证结果回调. */
    private JsCallback authCallback;

    /**
     * Class name of the page that opened this one, from the "from" bundle key; used to reopen it
     * when auth did not succeed.
     */
    private String sourceClassName;

    public RealNameWebView(Context context){
        super(context);
    }
    @Override
    protected void initContent() {
    }


    /**
     * The bar is added after the WebView, so it draws over the top edge of the page at 6 scaled
     * pixels high; its range 0–100 matches the progress values WebChromeClient reports.
     */
    private void buildLayout(final Context context){

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(6), Gravity.TOP);
        progressBar.setLayoutParams(mLayoutParams);
        addView(progressBar);

        progressBar.setMax(100);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(final Context context, final String url) {
        webView = new WebView(context);
        webView.setBackgroundColor(0x00000000);
        // Switches this whole page view, not just the WebView, to a software layer.
        useSoftwareLayer();
        addView(webView);

        // 配置 webview
        configureSettings(webView);

        // 移除系统默认注入的 javascript interface
        removeJsInterfaces(webView);

        // 只有信任的 host 才添加js
        addJsBridgeIfTrusted(webView, url);

        // A level above 11 is needed, so API 11 itself still gets the legacy client.
        LegacyWebViewClient webViewClient;
        if (Build.VERSION.SDK_INT > 11) {
            webViewClient = new ModernWebViewClient(webView);
        } else {
            webViewClient = new LegacyWebViewClient(webView);
        }
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Every time progress reaches 100, including after the reload, this hides the
                    // bar and schedules a reload; reloadDone keeps the reload to a single run.
                    if (newProgress == 100) {
                        reloadDelayed();
                        progressBar.setVisibility(GONE);
                    }
                }
            }
        });

        loadUrlWithPost(webView, url);
    }

    /**
     * Sends the stored real-name post info as a form body when it parses as a JSON object. For
     * example {"a":"x y","b":"1"} becomes a=x+y&b=1 (keys are not encoded, values are). An empty
     * object leaves the builder empty, so substring(0, -1) throws and the catch falls back to a
     * plain GET; invalid JSON takes the same path.
     */
    private void loadUrlWithPost(WebView webView, String url) {
        String postInfo = AccountInfo.RealNameInfo.getPostInfo();
        if (TextUtils.isEmpty(postInfo)) {
            webView.loadUrl(url);
        } else {
            try {
                // 如果是json格式走JSON方式解析
                JSONObject jsonObject = new JSONObject(postInfo);
                StringBuilder sBuilder = new StringBuilder();
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    sBuilder.append(key + "=");
                    String value = jsonObject.getString(key);
                    value = URLEncoder.encode(value, "UTF-8");
                    sBuilder.append(value).append("&");
                }
                // Drops the trailing "&" left by the loop.
                webView.postUrl(url, sBuilder.substring(0,sBuilder.length()-1).getBytes("UTF-8"));
            } catch (Exception e) {
                // 不是 JSON 对象或没有字段时不带参数加载
                e.printStackTrace();
                webView.loadUrl(url);
            }
        }
    }

    @TargetApi(11)
    private void useSoftwareLayer() {
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // Any failure is swallowed, leaving the default layer type.
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Throwable t) {
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setFocusable(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // With no cache, both the first load and the delayed reload fetch the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportMultipleWindows(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setSavePassword(false);
    }

    /**
     * Adds the bridge only when the url's host matches an entry of TRUSTED_HOSTS ignoring case. It
     * also returns early when both callbacks already exist, so initJsCallbacks runs at most once
     * through this path; an empty url or a url without a host never gets the bridge.
     */
    private void addJsBridgeIfTrusted(WebView webView, final String url) {
        // API 17 以下不添加：页面脚本可经反射调用桥对象以外的方法
        if (null == webView || TextUtils.isEmpty(url) || (this.authCallback != null && this.alipayAuthCallback != null)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        // 只允许信任的 host 使用
        String urlHost = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(urlHost)) {
            return;
        }
        for (String host : JsBridge.TRUSTED_HOSTS) {
            if (urlHost.equalsIgnoreCase(host)) {
                // Callbacks must exist before the bridge is built because JsBridge copies the
                // references at construction.
                initJsCallbacks();
                webView.addJavascriptInterface(new JsBridge(this.alipayAuthCallback, this.authCallback), JsBridge.INTERFACE_NAME);
                return;
            }
        }
    }

    @TargetApi(11)
    private void removeJsInterfaces(WebView webView) {
        if (null == webView) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    // 页面首次加载完成后延时 reload 一次
    private void reloadDelayed() {
        // Waits 100 ms and rechecks state inside the runnable, because the page may have been
        // closed or the activity finished in the meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (reloadDone || activity == null || activity.isFinishing() || webView == null) {
                        return;
                    }
                    // The flag is set before reload so the progress callback that follows this
                    // reload cannot schedule another one.
                    reloadDone = true;
                    webView.reload();
                    webView.invalidate();
                } catch (Throwable e) {

                }
            }
        }, 100);
    }

    /**
     * Builds the two callbacks the bridge forwards to. Both run on the bridge thread, so UI work
     * is posted to the WebView.
     */
    private void initJsCallbacks(){

        alipayAuthCallback = new JsCallback(){
            @Override
            public void onCallback(Object... params) {

                final String orderInfo = (String) params[0];
                final String callbackName = (String) params[1];
                if (!TextUtils.isEmpty(callbackName)) {
                    jsCallbackName = callbackName;
                }
                // An empty orderInfo only records the callback name and starts no auth.
                if (!TextUtils.isEmpty(orderInfo))
                    startAlipayAuth(activity, orderInfo);
            }
        };

        // Boolean.parseBoolean returns true only for "true" in any case, so any other text, or a
        // failure, leaves authSucceeded false. The page is closed in every case.
        authCallback = new JsCallback(){
            @Override
            public void onCallback(Object... params) {
                try {
                    String authResult = (String) params[0];
                    authSucceeded = Boolean.parseBoolean(authResult);
                    if(authSucceeded){
                        AccountInfo.RealNameInfo.setSubStatus("00");
                        AccountInfo.RealNameInfo.setNextStep("");
                    }
                }catch(Exception e){e.printStackTrace();}
                // Posted because goBackOrClose touches the WebView and page stack, which must
                // happen on the UI thread.
                webView.post(new Runnable(){
                    @Override
                    public void run() {
                        // Passing true forces a close even when the WebView has history.
                        goBackOrClose(true);
                    }
                });

          }
        };
    }

    /**
     * auth blocks until the user finishes, so it runs on a new thread; the result is handed back
     * by posting a javascript: url to the WebView captured at the start. Nothing is returned to
     * the page when no callback name was given.
     */
    private void startAlipayAuth(final Activity activity, final String sign) {
        // 关闭页面会把 webView 置空，认证线程使用开始时的 WebView
        final WebView view = webView;
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {

                AuthTask alipay = new AuthTask(activity);
                // 调用实名认证接口
                final String result = alipay.auth(sign, true);

                if (!TextUtils.isEmpty(jsCallbackName)) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The JSON is placed inside single quotes as the only argument of
                                // the page's callback function.
                                String url = "javascript:" + jsCallbackName + "('" + buildAuthResultJson(result) + "')";
                                view.loadUrl(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        };
        new Thread(authRunnable).start();

    }

    /**
     * success is true only for a non-empty result. Double quotes in the result are pre-escaped, so
     * a result a"b is stored as a\"b and then escaped again by toString. Returns "" if building
     * fails.
     */
    private String buildAuthResultJson(String result) {
        String resultStr = "";
        try {
            // success
            JSONObject rootData = new JSONObject();
            rootData.put("success", !TextUtils.isEmpty(result));

            JSONObject dataData = new JSONObject();
            if (!TextUtils.isEmpty(result)) {
                // 双引号处理
                result = result.replaceAll("\"", "\\\\\"");
            }
            dataData.put("authResult", result);

            rootData.put("data", dataData);

            resultStr = rootData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * With a successful auth or a status of "0", it opens the loading page, or a processing result
     * page when hosted full screen, then places the order with the saved pay type. Otherwise it
     * reopens the source page by class name, full screen only when that page is PaySplashPage, and
     * pops the stack if the class cannot be found.
     */
    private void closeAndReturn(){
        OrderPageHelper.trace("CloseRNV");
        if (authSucceeded || AccountInfo.RealNameInfo.getStatus().equals("0")) {
            Class<? extends Page> cls = LoadingPage.class;
            boolean fullScreen = false;
            Bundle bundle = new Bundle();
            if (container instanceof FullScreenHost) {
                cls =  AppPayResultView.class;
                bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_PROCESSING);
            }

            PageManager.getInstance().openPageFullScreen(getContext(), cls, bundle, fullScreen);
            PopPayHandler.PayPlaceController.placeOrder(activity, payType, true);
        } else {
            try {

                Bundle bundle = new Bundle();
                boolean fullScreen = false;
                Class<? extends Page> cls = Class.forName(this.sourceClassName).asSubclass(Page.class);

                if (PaySplashPage.class.getName().equals(this.sourceClassName)) {
                    fullScreen = true;
                }
                bundle.putString("pay_type", payType);
                bundle.putString("from", RealNameWebView.class.getName());

                PageManager.getInstance().openPageFullScreen(getContext(), cls, bundle, fullScreen);
            } catch (ClassNotFoundException e) {
                container.popPage();
            }
        }
    }

    @Override
    public void attach(final PageContainer container, final Bundle bundle){
        super.attach(container, bundle);
        String url = bundle.getString("url");
        String payType = bundle.getString("pay_type");
        this.sourceClassName = bundle.getString("from");
        // The bundle's context parameter is not used; the activity comes from PageManager and is
        // cast to Activity.
        this.activity = (Activity) PageManager.getInstance().getContext();
        this.payType = payType;
        // Resets the one-time reload so that reattaching the page reloads again.
        this.reloadDone = false;
        setupWebView(activity, url);
        buildLayout(activity);
        OrderPageHelper.trace("OpenRNV");
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackgroundColor(UiConfig.colorLightMask);
        ((View) container).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onShow(){
        super.onShow();
    }

    @Override
    public String getTitleText() {
        return "";
    }

    @Override
    public boolean isBackConsumed() {
        // Returns true when the page closed and false when the WebView only stepped back in its
        // history.
        return goBackOrClose(false);
    }

    private boolean goBackOrClose(boolean needclose) {
        boolean consumed = false;
        // Closes when forced, when the WebView is already gone, or when there is no history;
        // otherwise it steps back one page.
        if (needclose || webView == null || !webView.canGoBack()) {
            if (null != webView) {
                // Loading a blank page first stops the current page before the WebView is
                // destroyed.
                webView.loadUrl(ABOUT_BLANK);
                webView.destroy();
                webView = null;
                // The stack is popped only while a WebView still exists, so a second close does
                // not pop again, but closeAndReturn still runs.
                container.popPage();
            }
            closeAndReturn();
            consumed = true;
            Logs.trace(LOG_TAG + ":onBackPress:closed");
        } else {
            consumed = false;
            webView.goBack();
            Logs.trace(LOG_TAG + ":onBackPress:goBack");
        }
        return consumed;
    }

}
