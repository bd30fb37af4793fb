/*
 * Base page for the cashier screens: the constructor builds a RelativeLayout with a top content
 * column and then calls initContent. Subclasses add views through addContentView and, if they need
 * one, a bottom button bar through addButtonBar. onShow and onHide report the number returned by
 * getPageNo to OrderPageHelper unless it is -1. The title comes from getTitleText, which picks a
 * channel-dependent default that setTitleText can override.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup.OnPayClickListener;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageView;

/**
 * 支付页面的基类，管理标题等公共信息，提供内容区域和底部按钮栏
 *
 */
public abstract class BasePage extends PageView {

    protected PayButtonGroup buttonBar;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;
    /**
     * Title set by setTitleText; when non-null it takes priority over every channel default.
     */
    private String customTitle;

    public BasePage(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        buildLayout(context);
        // initContent is called during construction, before subclass field initializers run, so
        // implementations must not rely on their own instance fields.
        initContent();
    }

    @Override
    public void onShow() {
        super.onShow();
        // -1 marks a page with no reporting number; CouponPage returns 9 and TradeRecordPage
        // returns 10.
        if (getPageNo() != -1) {
            OrderPageHelper.reportPageShow(getPageNo());
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (getPageNo() != -1) {
            OrderPageHelper.reportPageHide(getPageNo());
        }
    }

    private void buildLayout(Context context) {
        rootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(params);

        // 放置自定义内容的view容器
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DimenUtil.dipToPx(context, 20);
        layoutParams.leftMargin = DimenUtil.dipToPx(context, 20);
        contentLayout.setLayoutParams(layoutParams);

        contentLayout.setGravity(Gravity.CENTER);

        rootLayout.addView(contentLayout);

        this.addView(rootLayout);
    }

    protected void addButtonBar(Context context, OnPayClickListener listener, int style) {
        if (buttonBar != null) {
            // The old bar's parent is the wrapper built by the previous call, so removing it drops
            // the whole old bar before the new one is added.
            rootLayout.removeView((View) buttonBar.getParent());
        }
        buttonBar = new PayButtonGroup(context, style);
        buttonBar.setOnPayClickListener(listener);
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DimenUtil.dipToPx(context, 4);
        layoutParams.leftMargin = DimenUtil.dipToPx(context, 16);
        layoutParams.rightMargin = DimenUtil.dipToPx(context, 16);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);      //底部对齐
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(buttonBar);

        rootLayout.addView(linearLayout);
    }

    protected void addContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    public void setTitleText(String titleText) {
        // Only stores the value; the page reads it back through getTitleText, and passing null
        // restores the channel default.
        customTitle = titleText;
    }

    @Override
    public String getTitleText() {
        // Example: channelId "AP" with no custom title yields "收银台"; after setTitleText("反馈") the
        // result is "反馈" on any channel; an unknown or null channelId keeps this first default.
        String titleText = "示例平台充值中心";
        if ("JY".equals(SdkState.channelId)) {
            titleText = "样例平台充值中心";
        } else if ("AP".equals(SdkState.channelId)) {
            titleText = "收银台";
        }
        if (customTitle != null) {
            titleText = customTitle;
        }
        return titleText;
    }

    // ------------- 需要具体页面自己实现的逻辑 ----------------------

    protected abstract void initContent();
}
