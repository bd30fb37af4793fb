/*
 * Builds a vertical LinearLayout whose single child is a RelativeLayout holding a top content
 * column with 20dp side margins, plus an optional button bar pinned to the bottom. The constructor
 * builds this tree and then calls the abstract initContent, so subclasses fill the column there
 * through addContentView. addButtonBar may be called later to add or replace the bar, and
 * addRootView places free views directly in the RelativeLayout.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup.OnPayClickListener;
import cn.uc.paysdk.core.ui.utils.DimenUtil;

/**
 * 银行卡等输入视图的基类，提供内容区域和底部按钮栏
 */
public abstract class BaseCardView extends LinearLayout {

    protected PayButtonGroup buttonBar;
    protected RelativeLayout rootLayout;
    protected LinearLayout contentLayout;


    public BaseCardView(Context context) {
        super(context);
        // FrameLayout params make the card fill its parent and sit centered when that parent is a
        // FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
        buildLayout(context);
        // initContent runs inside this constructor, before any subclass field initializers, so
        // implementations must not depend on their own instance fields yet.
        initContent();
    }

    private void buildLayout(Context context) {
        rootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(params);

        // 放置自定义内容的view容器
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The column has no RelativeLayout rule, so it sits at the top and grows with its
        // children.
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
            // A previous bar lives inside its own wrapper LinearLayout, so the wrapper is removed
            // to keep two bars from stacking.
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

    public void addRootView(View view) {
        rootLayout.addView(view);
    }

    protected void addContentView(View view) {
        contentLayout.addView(view);
    }

    protected abstract void initContent();
}
