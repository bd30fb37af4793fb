/*
 * Builds and drives the payment index screen: attach lays out the ad line, amount, goods, discount
 * row and pay button bar under a loading overlay, then starts a pre-request whose listener calls
 * onPreRequestDone on both success and error. That step first tries a direct payment from the pay
 * parameters (direct type "1" or "2", or an SMS pay type); only if none applies does it show the
 * third-party login row, pick the default pay type and refresh the discount, button and quick-pay
 * views. The payType field is the shared state: pay-type results, the default lookup and direct
 * payment set it, and goToPay rewrites it before placing the order through PayPlaceController.
 * Child pages report back through onPageResult by request code, and the pre-request listener is
 * added in startLoad and onResume and removed in onPause.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.PreRequestService;
import cn.uc.paysdk.core.commons.FlowTrace;
import cn.uc.paysdk.core.info.AccountInfo;
import cn.uc.paysdk.core.info.AdInfo;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.init.PayTypeChecker;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.precheck.PayCategory;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.storage.Prefs;
import cn.uc.paysdk.core.thirdparty.login.ThirdLoginPage;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.IconTextView;
import cn.uc.paysdk.core.ui.customviews.layout.ChoiceItemView;
import cn.uc.paysdk.core.ui.customviews.layout.DualTextBuilder;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.core.utils.HtmlUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.EventListener;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.framework.log.report.StatReporter;
import cn.uc.paysdk.lib.config.DebugConfig;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * Index page for payment.
 */
public class IndexPage extends BasePage {

    private static final String TAG = "IndexPage";

    /**
     * Request codes passed to PageManager.createPage; onPageResult branches on the same values, so
     * each child page must keep its own distinct code.
     */
    private static final int REQUEST_PAY_TYPE = 100;
    private static final int REQUEST_PREFERENTIAL = 101;
    private static final int REQUEST_THIRD_LOGIN = 102;

    /**
     * Shared pre-request service: startLoad, onResume and onPause add or remove payCallback on it,
     * and its completion drives onPreRequestDone.
     */
    PreRequestService preRequestService = PayServiceLocator.getPreRequestService();
    /**
     * Current pay-type code. It is unset until a selection, updatePreferential or a direct payment
     * assigns it, and goToPay may overwrite it with a converted code (for example ALIPAY_207 to
     * ALIPAY_211, or PURE_DISCOUNT).
     */
    private String payType;// 支付方式

    // class name of the page this one was opened from
    private String fromPage;

    private LoadingView loadingView;
    private View quickPayView;// 快速支付选项
    /**
     * Recomputed by updateQuickPay only when the direct type is not "1"; goToPay copies
     * quickPayChecked into the pay parameters only while this is true.
     */
    private boolean quickPayAvailable;// 快速支付可用
    /**
     * Checkbox state of the quick-pay row, seeded in createQuickPayView and updated by its change
     * listener.
     */
    private boolean quickPayChecked;

    /**
     * True when the applied discount covers the whole amount; goToPay then switches to
     * PURE_DISCOUNT unless PayMethodStore says the chosen type supports pure discount.
     */
    private boolean discountFull;

    private IconTextView preferentialItem;
    private TextView amountText;
    private TextView originalPriceText;
    private LinearLayout preferentialLayout;
    private TextView adsText;

    private LinearLayout thirdLoginLayout;
    /**
     * Set once a third-party login result with both ucid and st arrives; it stops
     * addThirdLoginView from building the row again on later pre-request completions.
     */
    private boolean thirdLoginDone;

    public IndexPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        // do nothing
    }

    /**
     * Reads the optional "from" entry before building views, because tryDirectPay later compares
     * fromPage with the real-name page class name.
     */
    @Override
    public void attach(PageContainer container, Bundle attachParams) {
        super.attach(container, attachParams);
        if(attachParams != null) {
            fromPage = attachParams.getString("from");
        }
        // Views must exist before startLoad, since the pre-request callback writes to loadingView,
        // adsText and the discount views.
        initViews();
        startLoad();
    }

    /**
     * The order of the add calls sets the vertical order in contentLayout; addAdsView must run
     * before addAmountView because updateAmountMargins reads adsText. updateQuickPay returns
     * without adding a row while payType is still unset. The loading view is added last so it is
     * laid out above the content.
     */
    private void initViews() {
        loadingView = new LoadingView(getContext(), "加载中");
        loadingView.setBackgroundColor(Color.WHITE);

        Context context = getContext();
        addAdsView(context);
        addAmountView(context);
        addGoodsView(context);
        addPreferentialView(context);
        addPayTypeSelector(context);
        updateQuickPay(context);

        addView(loadingView);
    }

    /**
     * The login row is built only once per page and only when the cached response's third-party
     * login flag is "Y", compared without case. Without a cached response no row is built.
     */
    private void addThirdLoginView(final Context context) {
        // 上方登录区域
        if (thirdLoginDone) {
            return;
        }

        final PayResponse authResponse = ChannelHelper.responseCache.get(SdkState.gameId);
        if (authResponse == null || !"Y".equalsIgnoreCase(authResponse.getThirdLoginFlag())) {
            return;
        }

        thirdLoginLayout = new LinearLayout(context);
        thirdLoginLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        thirdLoginLayout.setLayoutParams(layoutParams);

        IconTextView thirdPartyItem = new IconTextView(context);
        thirdPartyItem.addIconLabel(Gravity.LEFT, null, 0, 0,
            authResponse.getThirdLoginTitle(), UiDimens.labelColor);
        int rightIconW = DimenUtil.scaleSize(30);
        thirdPartyItem.addIconLabel(Gravity.RIGHT, "pay_list_more.png",
            rightIconW, rightIconW, "", UiDimens.IconRes.IconResItem.colorRes);
        LinearLayout.LayoutParams paytypeParams =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 40));
        thirdPartyItem.setLayoutParams(paytypeParams);

        // The click listener sits on the whole layout, not only on the item. An empty login URL
        // reports a stat and opens nothing; otherwise ThirdLoginPage is opened with
        // REQUEST_THIRD_LOGIN, and its ucid/st result is handled in onPageResult.
        thirdLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportStat("third_login_click");
                String thirdUrl = authResponse.getThirdLoginUrl();
                if (TextUtils.isEmpty(thirdUrl)) {
                    StatReporter.reportStat("third_exception", "login_url_empty");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", thirdUrl);
                PageManager.getInstance().createPage(context,
                    REQUEST_THIRD_LOGIN, ThirdLoginPage.class, bundle, true);
            }
        });

        thirdLoginLayout.addView(thirdPartyItem);
        thirdLoginLayout.addView(ViewHelper.createDivider(
            context, 1, 0, DimenUtil.dipToPx(context, UiDimens.dividerDp)));
        addContentView(thirdLoginLayout);
        // The show stat is reported only after the row is actually added, so the early returns
        // above report nothing.
        StatReporter.reportStat("third_login_show");
    }

    /**
     * Called again on every pay-type change so the button style from styleForCode matches the
     * current code. Events above EVENT_MORE start payment, EVENT_MORE opens the pay-type list with
     * REQUEST_PAY_TYPE, and lower events do nothing.
     */
    private void addPayTypeSelector(final Context context) {
        // 支付方式
        PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {
            @Override
            public void onPayClick(int event) {
                if (quickPayAvailable) {
                }
                if (event > EVENT_MORE) {
                    goToPay();
                } else if (event == EVENT_MORE) {
                    // 选择其他支付方式
                    PageManager.getInstance().createPage(getContext(),
                        REQUEST_PAY_TYPE, PayTypeListView.class, null, false);
                    // Records the pay type that was current when the list was opened, before any
                    // new selection replaces it.
                    OrderPageHelper.recordPayType(IndexPage.this.payType);
                }
            }
        };
        addButtonBar(context, listener, PayButtonGroup.styleForCode(payType));
    }

    /**
     * A pay-type result needs a non-empty "pay_type" entry, otherwise it is ignored. The discount
     * result recomputes the UI even when data is null. A third-party login result needs both ucid
     * and st; if either is missing it reports a failure stat, shows a toast and leaves the login
     * row in place.
     */
    @Override
    public void onPageResult(int requestCode, int resultCode, Bundle data) {
        super.onPageResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY_TYPE && data != null) {
            // 选择了支付方式
            String type = data.getString("pay_type");
            if (!TextUtils.isEmpty(type)) {
                selectPayType(type);
            }
        } else if (requestCode == REQUEST_PREFERENTIAL) {
            // 优惠返回
            updatePreferentialUI();
        } else if (requestCode == REQUEST_THIRD_LOGIN && data != null) {
            String ucid = data.getString("ucid");
            String st = data.getString("st");
            Logs.d(TAG, "third login, ucid = " + ucid);
            if (TextUtils.isEmpty(ucid) || TextUtils.isEmpty(st)) {
                StatReporter.reportStat("third_st_fail");
                Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // onThirdLogin switches the session and restarts the pre-request; hiding the row and
            // setting thirdLoginDone afterwards keeps the row from being shown again.
            onThirdLogin(ucid, st);
            thirdLoginLayout.setVisibility(View.GONE);
            thirdLoginDone = true;

            StatReporter.reportStat("third_st_suc");
        }
    }

    /**
     * 选择每种支付方式，添加快速支付选择框
     */
    private void selectPayType(String type) {
        payType = type;
        addPayTypeSelector(getContext());
        updateQuickPay(getContext());
        updatePreferentialUI();
    }

    /**
     * Starts payment for the current payType. If the direct type is not "1": the selected code is
     * stored, then ALIPAY_207 becomes ALIPAY_211 when quick pay is supported, and ALIPAY_211 falls
     * back to ALIPAY_207 when there is no sign info or its sign is empty. With direct type "1",
     * ALIPAY_211 becomes ALIPAY_207. The converted code is written with setPayTypeCode before the
     * pure-discount switch, so the parameters keep the real code while order placement may receive
     * PURE_DISCOUNT.
     */
    protected void goToPay() {
        // Resets the step counter in OrderPageHelper so the order flow starts counting from this
        // index page.
        OrderPageHelper.stepIndex = 0;// 从支付首页开始支付
        PayParam param = PayParamHolder.get(SdkState.gameId);

        if (quickPayAvailable) {
            param.setQuickPayChecked(quickPayChecked);// 快速支付选中情况
        }

        String direct = param.getDirectType();
        if (TextUtils.isEmpty(direct) || !direct.equalsIgnoreCase("1")) {

            // Stores the code as selected, before the conversions below change payType;
            // setPayTypeCode later stores the final code.
            param.setPayType(payType);// 选中支付方式
            // 如果是支付宝207支付，查看是否支持快捷支付
            if (payType.equals(PayType.ALIPAY_207.getCode())) {
                boolean supportAlipayQuickPay = PayTypeChecker.isAlipayQuickPaySupported(param, false);
                if (supportAlipayQuickPay) {// 有快捷支付
                    payType = PayType.ALIPAY_211.getCode();// 更换起支付方式
                }
            } else if (payType.equals(PayType.ALIPAY_211.getCode())) {// 支付宝快捷支付
                AlipaySignInfo signInfo = AlipaySignInfo.getCurrent();
                if (signInfo == null) {
                    payType = PayType.ALIPAY_207.getCode();
                } else {
                    if (TextUtils.isEmpty(signInfo.getSign())) {
                        payType = PayType.ALIPAY_207.getCode();
                    }
                }
            }
        } else {
            if (payType.equals(PayType.ALIPAY_207.getCode())) {
                payType = PayType.ALIPAY_207.getCode();// 更换起支付方式
            } else if (payType.equals(PayType.ALIPAY_211.getCode())) {
                // 如果是快捷支付，更改
                payType = PayType.ALIPAY_207.getCode();// 直接进行一方支付方式
            }
        }

        param.setPayTypeCode(payType);// 将最终支付方式写入

        if (discountFull
            && !PayMethodStore.supportsPureDiscount(payType)) {
            payType = PayType.PURE_DISCOUNT.getCode();
        }

        // The order-placement call gets this class name as its origin; when it returns true,
        // onRefresh shows the loading overlay again.
        boolean valid = PayPlaceController.startOrderPlace
            (getContext(), payType, true, IndexPage.class.getName());
        if (valid) {
            onRefresh();
        }
    }

    /**
     * Scans the pay method service's type list for any of the WECHAT_H5PAY, WECHAT or
     * NOW_WECHAT_SDK codes; a null or empty list gives false.
     */
    private boolean isWechatAvailable() {
        List<String> payTypeList = PayServiceLocator.getPayMethodService().getPayTypeList();
        if (payTypeList != null) {
            for (String payType : payTypeList) {
                if (PayType.WECHAT_H5PAY.getCode().equals(payType)
                    || PayType.WECHAT.getCode().equals(payType)
                    || PayType.NOW_WECHAT_SDK.getCode().equals(payType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新快速支付控件
     */
    private void updateQuickPay(Context context) {

        if (TextUtils.isEmpty(payType)) {
            return;
        }

        if (quickPayView != null) {
            contentLayout.removeView(quickPayView);
        }

        PayParam param = PayParamHolder.get(SdkState.gameId);
        boolean isAlipay = PayCategory.isAlipay(PayType.fromCode(payType));
        String direct = param.getDirectType();
        if (TextUtils.isEmpty(direct) || !direct.equalsIgnoreCase("1")) {
            // With direct type "1" this assignment is skipped, so quickPayAvailable keeps whatever
            // value it had before.
            quickPayAvailable = PayTypeChecker.isQuickPayAvailable(param, payType);
            if (isAlipay && quickPayAvailable) {// 支持支付宝，而且有快捷支付
                addQuickPayView(context);
            }
        }
    }

    private void addQuickPayView(Context context) {

        if (quickPayView != null) {
            contentLayout.removeView(quickPayView);
        }

        quickPayView = createQuickPayView(context);
        addContentView(quickPayView);
    }

    /**
     * Seeds quickPayChecked: with no stored preference it becomes true when the current sign
     * info's flag equals "y" ignoring case, and otherwise keeps its previous value; with a stored
     * preference the stored value is used. The change listener then updates both the field read by
     * goToPay and the stored preference, so the user's choice wins on the next build.
     */
    private View createQuickPayView(final Context context) {

        Drawable img = BitmapLoader.loadDrawableFromAssets(context, "icon_quick.png", 0);

        Drawable checked =
            BitmapLoader.loadDrawableFromAssets(context, "icon_tick.png", 0);
        Drawable notChecked =
            BitmapLoader.loadDrawableFromAssets(context, "icon_tick_bg.png", 0);

        boolean hasChecked = Prefs.hasQuickPaySetting(context);
        if (!hasChecked) {
            AlipaySignInfo signInfo = AlipaySignInfo.getCurrent();
            if (signInfo != null
                && !TextUtils.isEmpty(signInfo.getSignFlag())
                && signInfo.getSignFlag().equalsIgnoreCase("y"))
            {
                quickPayChecked = true;
            }
        } else {
            quickPayChecked = Prefs.getQuickPayChecked(getContext());
        }

        ChoiceItemView item = new ChoiceItemView(context);
        return item.setIconBackground(img)
            .setIconSize(DimenUtil.dipToPx(context, 16), DimenUtil.dipToPx(context, 16))
            .setMargin(DimenUtil.dipToPx(context, 8))
            .setText("开通支付宝快付")
            .setLayoutSize(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 40))
            .setTextColor(Color.parseColor("#333333")).setTextSize(PopupDimens.ItemDimens.textSize)
            .setBackgroundStates(checked, notChecked)
            .setChecked(quickPayChecked)
            .setCheckBoxSize(DimenUtil.dipToPx(context, 16), DimenUtil.dipToPx(context, 16))
            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    quickPayChecked = isChecked;
                    Prefs.setQuickPayChecked(getContext(), isChecked);
                }
            }).setGravity(0).setBottomBorderSize(PopupDimens.borderWidth)
            .setBottomBackground(new ColorDrawable(Color.parseColor("#e5e5e5e5")))
            .buildLinearView();
    }

    /**
     * The row starts hidden with a "-¥0" label; updatePreferentialUI decides its visibility and
     * text. A click opens the discount page, whose result triggers a recompute through
     * REQUEST_PREFERENTIAL.
     */
    private void addPreferentialView(final Context context) {
        preferentialLayout = new LinearLayout(context);
        preferentialLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        preferentialLayout.setLayoutParams(layoutParams);

        preferentialItem = new IconTextView(context);
        preferentialItem.addIconLabel(Gravity.LEFT, null, 0, 0,
            "优惠", UiDimens.labelColor);
        int rightIconW = DimenUtil.scaleSize(30);
        preferentialItem.addIconLabel(Gravity.RIGHT, "pay_list_more.png",
            rightIconW, rightIconW, "-¥0", UiDimens.IconRes.IconResItem.colorRes);
        LinearLayout.LayoutParams paytypeParams =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 40));
        preferentialItem.setLayoutParams(paytypeParams);
        preferentialLayout.addView(preferentialItem);
        preferentialLayout.addView(ViewHelper.createDivider(
            context, 1, 0, DimenUtil.dipToPx(context, UiDimens.dividerDp)));

        preferentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferentialPage();
            }
        });
        preferentialLayout.setVisibility(View.GONE);
        addContentView(preferentialLayout);
    }

    /**
     * Passes the current pay type so the discount page works with the same code that calcDiscount
     * uses here.
     */
    private void openPreferentialPage() {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        PageManager.getInstance().createPage(getContext(),
            REQUEST_PREFERENTIAL, PrivilegeSelectPage.class, bundle, false);
    }

    /**
     * The right-hand text is the product name read from the pay parameters for the current game id
     * at build time.
     */
    private void addGoodsView(final Context context) {
        View view = new DualTextBuilder(context).setLeftText(ResourceLoader
            .getString("PopPayIndexView.goods"))
            .withSize(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 40))
            .setLeftTextColor(Color.parseColor("#333333")).setLeftTextSize(14)
            .setRightText(PayParamHolder.get(SdkState.gameId).getProductName())
            .setRightTextColor(Color.parseColor("#666666")).setRightTextSize(14)
            .setBorderSize(PopupDimens.borderWidth)
            .setBorderBackground(new ColorDrawable(Color.parseColor("#e5e5e5e5")))
            .buildLinearView();
        addContentView(view);
    }

    /**
     * The amount text first shows the full order amount; updatePreferentialUI later replaces it
     * with the discounted amount. The original-price line is added to contentLayout directly below
     * and stays hidden until a discount applies.
     */
    private void addAmountView(final Context context) {
        LinearLayout amountLayout = new LinearLayout(context);
        amountLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        amountLayout.setLayoutParams(params);

        String amount = PayParamHolder.get(SdkState.gameId).getAmount();

        amountText = new TextView(context);
        LinearLayout.LayoutParams textParams =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16);
        amountText.setLayoutParams(textParams);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        amountText.setText("¥" + AmountFormatter.formatAmount
            (amount, true, 2));
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextColor(Color.parseColor("#ff6702"));

        LinearLayout.LayoutParams preduceLps =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        preduceLps.bottomMargin = DimenUtil.dipToPx(context, 8);
        originalPriceText = new TextView(context);
        originalPriceText.setTextSize(12);
        originalPriceText.setTextColor(PopupDimens.PriceDimens.secondaryColor);
        originalPriceText.setLayoutParams(preduceLps);
        originalPriceText.setGravity(Gravity.CENTER);
        originalPriceText.setVisibility(View.GONE);
        amountLayout.addView(amountText);
        addContentView(amountLayout);
        addContentView(originalPriceText);

        updateAmountMargins(context);
    }

    /**
     * Top margin is 8dp when the ad line is visible, else 16dp; bottom margin is 4dp when the
     * original-price line is visible, else 16dp. At build time the ad line has not been hidden yet
     * and the price line is hidden, giving 8dp and 16dp.
     */
    private void updateAmountMargins(Context context) {
        // 动态设置间距
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) amountText.getLayoutParams();
        textParams.topMargin = DimenUtil.dipToPx(context, adsText.getVisibility() == View.VISIBLE ? 8 : 16);
        textParams.bottomMargin = DimenUtil.dipToPx(context,
            originalPriceText.getVisibility() == View.VISIBLE ? 4 : 16);
        amountText.setLayoutParams(textParams);
    }

    /**
     * Fixed 20dp single-line text with end ellipsis and a transparent, bordered rounded
     * background. updateAds fills it and handles its clicks through a view click listener, not
     * through link spans.
     */
    private void addAdsView(final Context context) {
        LinearLayout.LayoutParams adsLps =
            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 20));
        adsText = new TextView(context);
        adsText.setSingleLine(true);
        adsText.setLinkTextColor(Color.parseColor("#ff6600"));
        adsText.setEllipsize(TextUtils.TruncateAt.END);
        adsText.setTextSize(12);
        adsText.setTextColor(PopupDimens.PriceDimens.secondaryColor);
        adsText.setLayoutParams(adsLps);
        adsText.setGravity(Gravity.CENTER);
        adsText.setBackgroundDrawable(ShapeFactory.createStrokeRoundRect
            (Color.parseColor("#00000000"), UiDimens.Border.color, 1, DimenUtil.dipToPx(getContext(), 1)));
        addContentView(adsText);
    }

    /**
     * Appends to contentLayout in call order, which is what sets the on-screen order of the rows.
     */
    @Override
    protected void addContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * Shows the loading overlay; only hideLoading, reached from onPreRequestDone when no direct
     * payment happens, hides it again.
     */
    @Override
    public void onRefresh() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新优惠卷，选中支付方式，支付方式变化
     */
    public void updatePreferential() {
        payType = PayServiceLocator.getPayMethodService().getDefaultPayType();

        updateAds();
        Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferential","筛选优惠");
        updatePreferentialUI();
        addPayTypeSelector(getContext());
        updateQuickPay(getContext());
    }

    /**
     * Logs the order id, amount, discount for the current payType, the update flag and buy detail
     * as one key=value string; calcDiscount's result must parse as a double here.
     */
    public void logShowIndex(boolean isupdate) {
        String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
        double reduceAmount = Double.parseDouble(DiscountCalc.calcDiscount(amtStr, payType));
        Logs.a("PayPreRequest", "ShowIndex",
            "order=" + PayParamHolder.get(SdkState.gameId).getOrderId()
                + "&amount=" + amtStr
                + "&reduceAmount=" + reduceAmount
                + "&payType=" + payType
                + "&isupdate=" + isupdate
                + "&buydetail=" + PayParamHolder.get(SdkState.gameId).getBuyDetail());
    }

    /**
     * 更新优惠界面UI，app启动，选中支付方式，优惠卷选中，都会走到这来
     */
    private void updatePreferentialUI() {
        Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "筛选优惠");
        final String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
        final String discountAmountS = DiscountCalc.calcDiscount(amtStr, payType);
        final Double discountAmount = Double.parseDouble(discountAmountS);

        // 初始化优惠全免状态
        discountFull = false;

        // UI更新
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 应用优惠
                if (discountAmount > 0) {
                    // 计算优惠后金额
                    double am = new BigDecimal(Double.parseDouble(amtStr)
                        - discountAmount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (am > 0) {
                        String currentAmount = String.valueOf(am);
                        preferentialLayout.setVisibility(View.VISIBLE);
                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceText.setText("原价：¥"
                            + AmountFormatter.formatAmount(amtStr, true, 2)
                            + " 优惠：¥"
                            + AmountFormatter.formatAmount(discountAmountS, true, 2));
                        amountText.setText("¥"
                            + AmountFormatter.formatAmount(currentAmount, true, 2));
                        preferentialItem.setLabelText(Gravity.RIGHT, "-¥"
                            + AmountFormatter.formatAmount(discountAmountS, true, 2));
                        discountFull = false;
                        Logger.info("pay","updatePreferentialUI","显示优惠");
                        Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "显示优惠");
                    } else {
                        preferentialLayout.setVisibility(View.VISIBLE);
                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceText.setText("原价：¥"
                            + AmountFormatter.formatAmount(amtStr, true, 2)
                            + " 优惠：¥"
                            + AmountFormatter.formatAmount(amtStr, true, 2));
                        amountText.setText("¥0");
                        preferentialItem.setLabelText(Gravity.RIGHT, "-¥"
                            + AmountFormatter.formatAmount(amtStr, true, 2));
                        discountFull = true;
                        Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "优惠比原价大");
                    }

                    // 没有应用优惠
                } else {
                    // With no applied discount, the row still shows when any privileges exist: it
                    // shows a count when getPrivileges returns some, and a locked message when
                    // none are currently usable. With no privileges at all the row is hidden.
                    if (DiscountCalc.allPrivileges.size() > 0) {
                        preferentialLayout.setVisibility(View.VISIBLE);

                        // 更新优惠
                        List<Privilege> privilegeList = DiscountCalc.getPrivileges();
                        if (privilegeList.size() > 0) {
                            preferentialItem.setLabelText(Gravity.RIGHT, "有" + privilegeList.size() + "项优惠可用");
                        } else {
                            preferentialItem.setLabelText(Gravity.RIGHT, "优惠锁定中");
                        }
                    } else {// 没有优惠
                        preferentialLayout.setVisibility(View.GONE);
                    }
                    originalPriceText.setVisibility(View.GONE);
                    amountText.setText("¥" + AmountFormatter.formatAmount(amtStr, true, 2));
                }
            }
        });
    }

    /**
     * Hides the ad line first, then shows only the first entry whose id is "ugc_psdk_index" and
     * records one show for it; the break stops further matches.
     */
    private void updateAds() {
        if (adsText != null) {
            adsText.setVisibility(View.GONE);

            if (AdInfo.adList == null || AdInfo.adList.isEmpty()) {
                return;
            }

            for (AdInfo adInfo : AdInfo.adList) {
                if ("ugc_psdk_index".equals(adInfo.getId())) {
                    final AdInfo finalInfo = AdInfo.findById
                        ("ugc_psdk_index");
                    String html = finalInfo.getHtml();
                    adsText.setVisibility(View.VISIBLE);
                    adsText.setText(HtmlUtil.toText(html));

                    String urlPrefix = "href=";
                    String urlSuffix = ">";
                    int beginIndex = html.indexOf(urlPrefix) + urlPrefix.length() + 1;
                    int endIndex = html.indexOf(urlSuffix, beginIndex);
                    String url = html.contains(urlPrefix) && beginIndex < endIndex ? html.substring(beginIndex, endIndex) : "";
                    final String formatUrl = url.trim().replace("\"", "").trim().replace("'", "");

                    adsText.setLinksClickable(false);
                    adsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only URLs starting with "http" open a full-screen WebPage and
                                // count a click; any exception while opening is caught and
                                // printed, so a bad URL does not end the page.
                                if (!TextUtils.isEmpty(formatUrl) && formatUrl.startsWith("http")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", formatUrl);
                                    PageManager.getInstance().openPageFullScreen
                                        (getContext(), WebPage.class, bundle, true);
                                    // 记录广告点击数
                                    OrderPageHelper.recordAdClick(finalInfo.getLink());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Logger.info("ads","updateAds","显示广告" + finalInfo.getHtml());
                    // 记录广告显示数
                    OrderPageHelper.recordAdShow(finalInfo.getLink());
                    break;
                }
            }
        }
    }

    /**
     * 直接支付
     */
    private void selectPayTypeWithDiscount(String payType) {
        this.payType = payType;

        String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
        String discountAmountS = DiscountCalc.calcDiscount(amtStr, this.payType);
        Double discountAmount = Double.parseDouble(discountAmountS);
        if (discountAmount > 0) {
            double am = new BigDecimal(Double.parseDouble(amtStr)
                - discountAmount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if (am <= 0) {
                discountFull = true;
                this.payType = PayType.PURE_DISCOUNT.getCode();
            }
        }

        goToPay();
    }

    /**
     * 直接支付
     */
    private void selectSmsPayType(String payType) {
        this.payType = payType;
        discountFull = false;
        goToPay();
        setVisibility(View.GONE);
    }

    /**
     * Runs after both success and error of the pre-request. When a direct payment is started, the
     * index content is not refreshed and the loading overlay stays visible.
     */
    private void onPreRequestDone() {
        if (!tryDirectPay()) {
            // 登录区域依赖预查询缓存的渠道信息
            addThirdLoginView(getContext());
            hideLoading();
            updatePreferential();
            logShowIndex(true);
            // do not have direct pay
            GameStore.cancelled = false;
        }
    }

    /**
     * Returns true only when it has started a payment or opened the splash page. Direct type "1"
     * looks up the ALIPAY_207 category and "2" the WECHAT category; a found type is selected in
     * DiscountCalc and saved. A type with a subtype goes to PaySplashPage, and one without a
     * subtype pays at once only when no discount is available. With no direct type, a stored SMS
     * pay type is paid directly. A WECHAT_H5PAY type with none of the checked codes in the type
     * list only shows a toast.
     */
    private boolean tryDirectPay() {
        boolean directPay = false;
        PayType type = null;// 直接支付类型

        // 带方式直接支付
        PayParam param = PayParamHolder.get(SdkState.gameId);
        if ("1".equals(param.getDirectType())) {
            directPay = true;
            type = PayMethodStore.findPayType(PayType.ALIPAY_207.getCategory().getCode());
        } else if ("2".equals(param.getDirectType())) {
            directPay = true;
            type = PayMethodStore.findPayType(PayType.WECHAT.getCategory().getCode());
        }

        final PayType fPayType = type;
        final boolean fDirect = directPay;

        if (directPay && fPayType != null) {
            FlowTrace.pushReduceStep("SDKViewCtrl.ReduceInfo.machineSelect");
            DiscountCalc.selectPayType(fPayType.getCode());

            // 记住支付方式
            PayMethodStore.savePayType(fPayType.getCode());
        }

        PayType smsPayType = PayMethodStore.getSmsPayType();

        if (fDirect && fPayType != null && fPayType.getSubType() != null) {
            if (fDirect && PayType.WECHAT_H5PAY.getCode().equals(fPayType.getCode())
                && !isWechatAvailable()) {
                Toast.makeText(getContext(), "没有安装微信，请选择其他方式", Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("pay_type", fPayType.getCode());
                PageManager.getInstance()
                    .openRootPageFullScreen(getContext(), PaySplashPage.class, bundle, true);
                return true;
            }
        } else if (fDirect && fPayType != null && fPayType.getSubType() == null) {
            // 其他直接支付
            if (!DiscountCalc.isDiscountAvailable()) {
                if (fDirect && PayType.WECHAT_H5PAY.getCode().equals(fPayType.getCode())
                    && !isWechatAvailable()) {
                    Toast.makeText(getContext(), "没有安装微信，请选择其他方式", Toast.LENGTH_SHORT).show();
                } else {
                    // 直接支付的场景下，如果在实名页，判断实名是否通过
                    if (RealNameWebView.class.getName().equals(fromPage)) {
                        if (!AccountInfo.RealNameInfo.getStatus().equals("0")) {
                            return false;
                        } else {
                            fromPage = null;
                        }
                    }
                    selectPayTypeWithDiscount(fPayType.getCode());
                    return true;
                }
            }
        } else if (!fDirect && smsPayType != null) {
            // 短代支付
            if (TextUtils.isEmpty(PayCtrl.getInstance().getPayCode())) {
                Logs.a("SMS","payCode","a1=null");
            } else {
                Logs.a("SMS","payCode","a1="+PayCtrl.getInstance().getPayCode());
            }

            // 直接支付的场景下，如果在实名页，判断实名是否通过
            if (RealNameWebView.class.getName().equals(fromPage)) {
                if (!AccountInfo.RealNameInfo.getStatus().equals("0")) {
                    return false;
                } else {
                    fromPage = null;
                }
            }
            selectSmsPayType(smsPayType.getCode());
            return true;
        }
        return false;
    }

    /**
     * Both callbacks lead to onPreRequestDone, so a failed pre-request still shows the index from
     * whatever data is cached. The third_pre_request stats are reported only after onThirdLogin
     * has backed up the session.
     */
    private EventListener payCallback = new EventHandler() {
        @Override
        public void onStart(Parcelable result) {
            if (SdkState.sessionBackedUp) {
                StatReporter.reportStat("third_pre_request_suc");
            }
            onPreRequestDone();
        }

        @Override
        public void onError(ErrorResult errorResult) {
            if (SdkState.sessionBackedUp) {
                StatReporter.reportStat("third_pre_request_fail");
            }
            onPreRequestDone();
        }
    };

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener again after a pause, so a pre-request still running gets handled.
        preRequestService.addListener(payCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener added in startLoad is removed here, so pre-request results arriving while
        // paused are not handled; onResume adds it again.
        preRequestService.removeListener(payCallback);
    }

    /**
     * Shows the container's title bar and reports the back press as handled by this page.
     */
    @Override
    public boolean isBackConsumed() {
        container.showTitleBar();
        return true;
    }

    @Override
    public int getPageNo() {
        return 6;
    }

    /**
     * Backs up the current session only on the first third-party login, so later logins keep that
     * first backup. It then installs the new ucid/st and restarts the pre-request under the new
     * session.
     */
    private void onThirdLogin(String ucid, String st) {
        if (DebugConfig.isTagEnabled(DebugConfig.TAG_THIRD_PAY)) {
            Log.i(DebugConfig.TAG_THIRD_PAY, "发起第三方登录支付,ucid = " + ucid);
        }
        if (!SdkState.sessionBackedUp) {
            if (DebugConfig.isTagEnabled(DebugConfig.TAG_THIRD_PAY)) {
                Log.i(DebugConfig.TAG_THIRD_PAY, "备份登录态,ucid = " + SdkState.backupUcid);
            }
            SdkState.backupSession();
            SdkState.sessionBackedUp = true;
        }
        SdkState.setSession(ucid, st);
        startLoad();
        StatReporter.reportStat("third_pre_request");
    }

    /**
     * The listener is added before the request starts so its completion is not missed; onRefresh
     * then shows the loading overlay until onPreRequestDone hides it.
     */
    private void startLoad() {
        preRequestService.addListener(payCallback);
        preRequestService.startPreRequest();
        onRefresh();
    }
}
