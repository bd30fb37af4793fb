/*
 * Builds a cashier page that stacks a price area, a product row, a discount row and a pay-type row
 * in a vertical layout, with a confirm button pinned to the bottom and a loading overlay on top.
 * attach builds the views, registers payResultListener and starts the pre-request. When that
 * request reports start or error, the overlay is hidden and the default pay type and its discount
 * are applied. Picking a new pay type or discount on a child page comes back through onPageResult
 * and redraws the prices through DiscountCalc. Confirm maps the chosen type to an Alipay variant,
 * stores it in the shared PayParam and starts order placement.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.init.PayTypeChecker;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.PreRequestService;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.customviews.IconTextView;
import cn.uc.paysdk.core.ui.customviews.LoadingButton;
import cn.uc.paysdk.core.ui.customviews.layout.DualTextBuilder;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.utils.PaySortUtil;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.EventListener;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.logger.Logs;

import java.math.BigDecimal;
import java.util.List;

/**
 * Views are created in attach through buildViews, not in initContent, so the view fields below
 * stay null until attach runs.
 */
public class PreferentialView extends BasePage {
    /**
     * Both request codes are passed to createPage and matched in onPageResult to tell which child
     * page returned.
     */
    private static final int REQUEST_PAY_TYPE = 100;
    private static final int REQUEST_PREFERENTIAL = 101;
    private LinearLayout preferentialLayout;
    private IconTextView preferentialItem;
    private TextView originalPriceView;
    private TextView priceView;
    /**
     * Starts null, becomes ALIPAY_207 in buildPayTypeRow, then takes the default pay type once the
     * pre-request reports back, or the type returned by the pay-type list.
     */
    private String currentPayType = null;
    private LinearLayout rowsLayout;
    private IconTextView payTypeItem;
    private LoadingView loadingView;
    private LoadingButton confirmButton;
    /**
     * Obtained once at construction, so addListener and removeListener always act on the same
     * service instance.
     */
    PreRequestService preRequestService = PayServiceLocator.getPreRequestService();
    /**
     * True only when the discount reaches or exceeds the amount; chooseCurrentPayType reads it to
     * decide on PURE_DISCOUNT.
     */
    private boolean pureDiscountMode;

    public PreferentialView(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener again after a pause, so a pre-request still running gets handled.
        preRequestService.addListener(payResultListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the addListener made in attach. Results that arrive while paused no longer reach
        // this page; onResume registers it again.
        preRequestService.removeListener(payResultListener);
    }

    @Override
    protected void initContent() {
    }

    /**
     * 更新优惠
     */
    public void updatePreferential() {
        Logger.info("TAG_FOR_PREFERENTIAL", "AppTopBottomLy updatePreferential", "筛选优惠");
        // The pay type is selected in DiscountCalc before updatePreferentialUI computes the
        // discount for it.
        currentPayType = PayServiceLocator.getPayMethodService().getDefaultPayType();
        updatePayTypeUI();
        DiscountCalc.selectPayType(currentPayType);
        updatePreferentialUI();
    }

    private void updatePreferentialUI() {
        Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "筛选优惠");
        // amtStr is parsed with Double.parseDouble in the discount branch, so it must be numeric
        // whenever a discount applies.
        String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
        String discountAmountS = DiscountCalc.calcDiscount(amtStr, currentPayType);
        // Double.parseDouble throws on a null or non-numeric result, so calcDiscount must return a
        // numeric string; "0" means no discount.
        Double discountAmount = Double.parseDouble(discountAmountS);
        pureDiscountMode = false;
        if (discountAmount > 0) {//有优惠
            // BigDecimal rounding half-up to 2 places cleans up double subtraction, e.g. 10 - 9.99
            // = 0.009999999999999787 becomes 0.01; 10.00 - 3.5 gives 6.5, shown as ¥6.50 after
            // formatAmount.
            double amount = new BigDecimal(Double.parseDouble(amtStr) - discountAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // A discount equal to or larger than the price drops to the else branch, e.g. amount 5
            // and discount 8 give -3, so the price shows ¥0 and the shown discount is capped at
            // the original amount.
            if (amount > 0) {
                String currentAmount = String.valueOf(amount);
                preferentialLayout.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText("原价：¥" + AmountFormatter.formatAmount(amtStr, true, 2) + " 优惠：¥" + AmountFormatter.formatAmount(discountAmountS, true, 2));
                priceView.setText("¥" + AmountFormatter.formatAmount(currentAmount, true, 2));
                // The right-hand label comes from buildPreferentialRow; the left one holds the
                // fixed caption.
                preferentialItem.setLabelText(Gravity.RIGHT, "-¥" + AmountFormatter.formatAmount(discountAmountS, true, 2));
                pureDiscountMode = false;
                Logger.info("pay", "updatePreferentialUI", "显示优惠");
                Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "显示优惠");
            } else {
                preferentialLayout.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText("原价：¥" + AmountFormatter.formatAmount(amtStr, true, 2) + " 优惠：¥" + AmountFormatter.formatAmount(amtStr, true, 2));
                priceView.setText("¥0");
                preferentialItem.setLabelText(Gravity.RIGHT, "-¥" + AmountFormatter.formatAmount(amtStr, true, 2));
                // Only this branch sets the flag true, so a later confirm may place the order as
                // PURE_DISCOUNT.
                pureDiscountMode = true;
                Logger.info("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "优惠比原价大");
            }
        } else {
            // No discount applies to this pay type. The row still shows while allPrivileges has
            // entries: it gives the count from getPrivileges, or the locked text when that list is
            // empty.
            if (DiscountCalc.allPrivileges.size() > 0) {
                preferentialLayout.setVisibility(View.VISIBLE);
                List<Privilege> privilegeList = DiscountCalc.getPrivileges();
                if (privilegeList.size() > 0) {
                    preferentialItem.setLabelText(Gravity.RIGHT, "有" + privilegeList.size() + "项优惠可用");
                } else {
                    preferentialItem.setLabelText(Gravity.RIGHT, "优惠锁定中");
                }
            } else {
                preferentialLayout.setVisibility(View.GONE);
            }
            // Without a reduction the original-price line has nothing to compare, so it is hidden
            // and priceView shows the full amount.
            originalPriceView.setVisibility(View.GONE);
            priceView.setText("¥" + AmountFormatter.formatAmount(amtStr, true, 2));
        }
    }


    private void updatePayTypeUI() {
        // The guard skips the refresh while the pay-type row has not been built yet.
        if (payTypeItem != null) {
            String payTypeIcon = DimenUtil.payTypeIcon(currentPayType);
            String payTypeName = DimenUtil.payTypeName(currentPayType);
            // Replaces the right side with the plain type name, its icon and the arrow image.
            payTypeItem.setTextWithIcons(payTypeName, payTypeIcon, "pay_list_more.png");
        }
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        // Views are built before the listener is registered, so a result from startPreRequest
        // finds loadingView and the rows already in place.
        super.attach(container, bundle);
        buildViews();
        preRequestService.addListener(payResultListener);
        // Started only after addListener, so its start or error event cannot be missed.
        preRequestService.startPreRequest();
    }

    private void buildViews() {
        loadingView = new LoadingView(getContext(), "加载中");
        loadingView.setBackgroundColor(Color.WHITE);
        rowsLayout = new LinearLayout(getContext());
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        // rowsLayout fills the page frame; the confirm button and loading view are later siblings
        // drawn over it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        rowsLayout.setLayoutParams(layoutParams);
        addView(rowsLayout);
        // Add order sets the vertical order inside rowsLayout: price, product, discount, pay
        // type.
        buildPriceArea(getContext());
        buildProductRow(getContext());
        buildPreferentialRow(getContext());
        buildPayTypeRow(getContext());
        // The button goes into the page frame, not rowsLayout, and Gravity.BOTTOM keeps it at the
        // bottom edge.
        buildConfirmButton(getContext());
        // Added last so it sits above every other child; onRefresh then shows it until
        // payResultListener hides it.
        addView(loadingView);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Only shows the overlay; hideLoading, reached through payResultListener, is what removes
        // it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void buildConfirmButton(Context context) {
        confirmButton = new LoadingButton(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), LoadingButton.defaultSize, Gravity.BOTTOM);
        params.bottomMargin = DimenUtil.dipToPx(context, UiDimens.smallSpacing);
        params.leftMargin = DimenUtil.dipToPx(context, UiDimens.mediumSpacing);
        params.rightMargin = DimenUtil.dipToPx(context, UiDimens.mediumSpacing);
        confirmButton.setTextViewStr("确认支付");
        addView(confirmButton, params);
        // recordPayment gets the field value, which is the unmapped choice, not the code
        // chooseCurrentPayType sends to placement.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCurrentPayType(currentPayType);
                PaySortUtil.recordPayment(getContext(), 1, currentPayType);
                OrderPageHelper.resetOrderState();
            }
        });
    }

    /**
     * 模拟点击当前支付方式并调用支付
     */
    private void chooseCurrentPayType(String currentPayType) {
        // The parameter shadows the field. The reassignments below change only what is sent to
        // order placement and setPayTypeCode, never the field.
        OrderPageHelper.stepIndex = 0;
        PayParam param = PayParamHolder.get(SdkState.gameId);
        String direct = param.getDirectType();

        // In direct mode ("1", any case) setPayType is skipped and 211 collapses to 207, e.g. a
        // 211 choice is placed as 207.
        if (!TextUtils.isEmpty(direct) && direct.equalsIgnoreCase("1")) {
            if (currentPayType.equals(PayType.ALIPAY_207.getCode())) {
                currentPayType = PayType.ALIPAY_207.getCode();
            } else if (currentPayType.equals(PayType.ALIPAY_211.getCode())) {
                currentPayType = PayType.ALIPAY_207.getCode();
            }
        } else {
            // The user's choice is stored as the selected type before any mapping; the mapped
            // value goes to setPayTypeCode.
            param.setPayType(currentPayType);
            if (currentPayType.equals(PayType.ALIPAY_207.getCode())) {
                // 207 becomes 211 only when isAlipayQuickPaySupported approves it.
                boolean supportAlipayQuickPay = PayTypeChecker.isAlipayQuickPaySupported(param, false);
                if (supportAlipayQuickPay) {
                    currentPayType = PayType.ALIPAY_211.getCode();
                }
            } else if (currentPayType.equals(PayType.ALIPAY_211.getCode())) {
                // 211 is kept only when sign info exists and its sign is non-empty; a null sign
                // info or an empty sign sends 207.
                AlipaySignInfo signInfo = AlipaySignInfo.getCurrent();
                if (signInfo == null) {
                    currentPayType = PayType.ALIPAY_207.getCode();
                } else {
                    if (TextUtils.isEmpty(signInfo.getSign())) {
                        currentPayType = PayType.ALIPAY_207.getCode();
                    }
                }
            }
        }
        param.setPayTypeCode(currentPayType);
        // In pure-discount mode, a pay type that cannot carry a zero price is replaced by
        // PURE_DISCOUNT for placement only; setPayTypeCode keeps the real type.
        String finalPayType = (pureDiscountMode && !PayMethodStore.supportsPureDiscount(currentPayType)) ?
                PayType.PURE_DISCOUNT.getCode() : currentPayType;
        // When startOrderPlace returns false the overlay stays hidden and the page stays usable
        // for another attempt.
        boolean valid = PayPlaceController.startOrderPlace(getContext(), finalPayType, true, PreferentialView.class.getName());

        if (valid) {
            // The overlay covers the page during placement; it is hidden again only by a start or
            // error event on payResultListener.
            onRefresh();
        }
    }

    /**
     * 记录首页显示的log
     */
    public void logShowIndex(boolean update) {
        // The discount is recomputed with calcDiscount for the current type, so the logged
        // reduceAmount uses the same calculation as the displayed one, e.g. 3.5 logs as "3.5".
        String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
        double reduceAmount = Double.parseDouble(DiscountCalc.calcDiscount(amtStr, currentPayType));

        // Values are joined as key=value pairs with "&" and are not encoded, so an "&" inside
        // buydetail would split its field.
        Logs.a("PayPreRequest", "ShowIndex", "order=" + PayParamHolder.get(SdkState.gameId).getOrderId()
                + "&amount=" + amtStr
                + "&reduceAmount=" + reduceAmount
                + "&payType=" + currentPayType
                + "&isupdate=" + update
                + "&buydetail=" + PayParamHolder.get(SdkState.gameId).getBuyDetail());
    }

    private void buildPreferentialRow(Context context) {
        preferentialLayout = new LinearLayout(context);
        preferentialLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preferentialLayout.setLayoutParams(layoutParams);

        preferentialItem = new IconTextView(context);
        // The left label holds the fixed caption; the right label starts at "-¥0" until
        // updatePreferentialUI replaces it.
        preferentialItem.addIconLabel(Gravity.LEFT, null, 0, 0, "优惠", UiDimens.labelColor);
        int rightIconW = DimenUtil.scaleSize(30);
        preferentialItem.addIconLabel(Gravity.RIGHT, "pay_list_more.png", rightIconW, rightIconW, "-¥0", UiDimens.IconRes.IconResItem.colorRes);

        LinearLayout.LayoutParams paytypeParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT), DimenUtil.dipToPx(context, 45));
        preferentialItem.setPadding(DimenUtil.dipToPx(context, UiDimens.mediumSpacing), 0, DimenUtil.dipToPx(context, UiDimens.mediumSpacing), 0);
        preferentialItem.setLayoutParams(paytypeParams);

        preferentialLayout.addView(preferentialItem);
        // The divider sits inside preferentialLayout, so hiding the row hides its divider too.
        preferentialLayout.addView(ViewHelper.createDivider(context, 1, 0, DimenUtil.dipToPx(context, UiDimens.smallSpacing)));

        // The listener is on the whole row; it passes the current type under "pay_type", and the
        // REQUEST_PREFERENTIAL result triggers a redraw whatever resultCode or bundle comes back.
        preferentialLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("pay_type", currentPayType);
                PageManager.getInstance().createPage(getContext(), REQUEST_PREFERENTIAL, PrivilegeSelectPage.class, bundle, false);
            }
        });

        rowsLayout.addView(preferentialLayout);
        // The row starts hidden; only updatePreferentialUI makes it visible.
        preferentialLayout.setVisibility(View.GONE);
    }

    private void buildPayTypeRow(Context context) {
        // A fixed starting type, replaced by the default pay type once updatePreferential runs
        // from the listener.
        currentPayType = PayType.ALIPAY_207.getCode();
        Logger.info(getClass().getSimpleName(), "getRecomendPayType", currentPayType);
        String payTypeName = DimenUtil.payTypeName(currentPayType);
        BankCardInfo info = PayServiceLocator.getBankCardInfo();
        // With a bank card the name gets its bank name and card suffix in brackets, e.g. bank "B"
        // and suffix "1234" add "(B1234)".
        if(info != null){
            String bankDetail = "(" + info.getBankName() + info.getCardNumberSuffix() + ")";
            payTypeName = payTypeName + bankDetail;
        }

        String payTypeIcon = DimenUtil.payTypeIcon(currentPayType);
        payTypeItem = new IconTextView(context);
        int leftIconW = DimenUtil.dipToPx(context, 20);
        payTypeItem.addIconLabel(Gravity.LEFT, null, 0, 0, "支付方式", UiDimens.labelColor);
        int rightIconW = DimenUtil.scaleSize(30);
        payTypeItem.addLabelWithIcons(Gravity.RIGHT, payTypeIcon, "pay_list_more.png", leftIconW, leftIconW, rightIconW, rightIconW, payTypeName, UiDimens.labelColor);
        LinearLayout.LayoutParams paytypeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 45));
        payTypeItem.setPadding(DimenUtil.dipToPx(context, UiDimens.mediumSpacing), 0, DimenUtil.dipToPx(context, UiDimens.mediumSpacing), 0);
        payTypeItem.setLayoutParams(paytypeParams);
        rowsLayout.addView(payTypeItem);
        rowsLayout.addView(ViewHelper.createDivider(context, 1, 0, DimenUtil.dipToPx(context, UiDimens.mediumSpacing)));
        payTypeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayTypeList();
            }
        });
    }

    private void openPayTypeList() {
        // The current type is recorded before the list page opens, and the click is reported
        // afterwards with order id, amount and the same type.
        OrderPageHelper.recordPayType(currentPayType);
        PayCtrl.inProgress = true;
        PageManager.getInstance().createPage(getContext(), REQUEST_PAY_TYPE, PayTypeListView.class, null, false);
        OrderPageHelper.reportClick(PayParamHolder.get(SdkState.gameId).getOrderId(), PayParamHolder.get(SdkState.gameId).getAmount(), currentPayType, "ClickPayType", "");
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Bundle result) {
        super.onPageResult(requestCode, resultCode, result);
        // A pay-type result is ignored when the bundle is null or its "pay_type" is empty, so the
        // current selection stays.
        if (requestCode == REQUEST_PAY_TYPE && result != null) {
            String type = result.getString("pay_type");
            if (!TextUtils.isEmpty(type)) {
                setPayType(type);
            }
        } else if (requestCode == REQUEST_PREFERENTIAL) {
            updatePreferentialUI();
        }
    }

    /**
     * selectPayType runs first so both updatePreferentialUI and logShowIndex compute the discount
     * for the new type; the pay-type row refreshes last.
     */
    public void setPayType(String type) {
        currentPayType = type;
        DiscountCalc.selectPayType(currentPayType);

        updatePreferentialUI();
        logShowIndex(true);
        updatePayTypeUI();
    }

    private void buildProductRow(Context context) {
        // Dividers before and after frame the product row inside rowsLayout.
        rowsLayout.addView(ViewHelper.createDivider(context, 1, 0, DimenUtil.dipToPx(context, UiDimens.mediumSpacing)));

        // The right text is the product name from the shared PayParam for the current game.
        View view = new DualTextBuilder(context)
                .setLeftText("商品名称")
                .withSize(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 45))
                .setLeftTextColor(UiDimens.labelColor)
                .setLeftTextSize(16)
                .setRightText(PayParamHolder.get(SdkState.gameId).getProductName())
                .setRightTextColor(UiDimens.labelColor)
                .withMargins(DimenUtil.dipToPx(context, UiDimens.mediumSpacing), DimenUtil.dipToPx(context, UiDimens.mediumSpacing), 0, 0)
                .setBorderBackground(new ColorDrawable(Color.GRAY))
                .buildLinearView();

        rowsLayout.addView(view);

        rowsLayout.addView(ViewHelper.createDivider(context, 1, 0, DimenUtil.dipToPx(context, UiDimens.mediumSpacing)));
    }

    /**
     * 构建价格区域
     */
    private void buildPriceArea(Context context) {
        // price area
        LinearLayout priceArea = new LinearLayout(context);
        priceArea.setOrientation(LinearLayout.VERTICAL);
        priceArea.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fixed 60dp height with 20dp top and bottom margins, holding the 32dp price above the
        // smaller original-price line.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 60));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = DimenUtil.dipToPx(context, 20);
        layoutParams.topMargin = DimenUtil.dipToPx(context, 20);
        priceArea.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams priceLps;
        LinearLayout.LayoutParams preduceLps;
        priceLps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        priceView = new TextView(context);
        // Shows the full amount until updatePreferentialUI applies a discount.
        priceView.setText("¥" + AmountFormatter.formatAmount(PayParamHolder.get(SdkState.gameId).getAmount(), true, 2));
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        priceView.setTextColor(UiDimens.ColorRes.textColor);
        priceView.setLayoutParams(priceLps);
        priceView.setGravity(Gravity.CENTER_HORIZONTAL);

        preduceLps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        originalPriceView = new TextView(context);
        // The single-argument setTextSize uses sp units, unlike priceView, which sets dip
        // explicitly.
        originalPriceView.setTextSize(12);
        originalPriceView.setTextColor(UiDimens.ColorRes.textColor);
        originalPriceView.setLayoutParams(preduceLps);
        originalPriceView.setGravity(Gravity.CENTER);

        priceArea.addView(priceView);
        priceArea.addView(originalPriceView);
        // Hidden until updatePreferentialUI finds a discount above zero.
        originalPriceView.setVisibility(View.GONE);

        rowsLayout.addView(priceArea);
    }

    /**
     * Start and error events both lead here, so the default pay type and discount are applied even
     * when the pre-request fails.
     */
    private void onPayStateChanged() {
        hideLoading();
        updatePreferential();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public int getPageNo() {
        return 6;
    }

    /**
     * Overrides only onStart and onError; any other EventHandler callback keeps its inherited
     * behavior.
     */
    private EventListener payResultListener = new EventHandler() {
        @Override
        public void onStart(Parcelable data) {
            onPayStateChanged();
        }

        @Override
        public void onError(ErrorResult error) {
            onPayStateChanged();
        }
    };

    @Override
    public boolean isBackConsumed() {
        // Showing the title bar and returning true consumes the back press, so the page stays
        // open.
        container.showTitleBar();
        return true;
    }
}
