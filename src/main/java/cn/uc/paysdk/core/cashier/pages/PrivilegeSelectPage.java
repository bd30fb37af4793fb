/*
 * Lets the user review the discount privileges for one payment type. A summary bar at the top
 * shows the selection and the resulting pay amount, and a list below lets the user change the
 * choice. On attach the page reads the pay type, has DiscountCalc switch to it, builds both parts
 * into a vertical layout, and finds which reduce entry holds the selected privilege. Every change
 * in the list reruns updateSummary, which also decides whether the bar can be tapped. A tap shows
 * the reduce list inline in a legacy container, or as PrivilegeListPage otherwise.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.cashier.view.containers.LegacyActivityContainer;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.data.discount.ReduceBean;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.PopContentView;
import cn.uc.paysdk.core.ui.customviews.PrivilegeListAdapter;
import cn.uc.paysdk.core.ui.customviews.layout.ViewBuilder;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.utils.AmountFormatter;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.common.page.PageView;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeSelectPage extends PageView {
    private static final String REDUCE_PAGE_TAG = "ReducePage";

    private ImageView moreIcon;
    private LinearLayout contentLayout;
    List<ReduceBean> privileges;
    /**
     * Position in privileges of the entry that holds selectedPrivilege; it becomes the starting
     * position of the reduce list.
     */
    private int selectedIndex;
    private String payType;
    private Privilege selectedPrivilege;
    private TextView summaryText;

    public PrivilegeSelectPage(Context context) {
        super(context);
    }

    @Override
    public int getPageNo() {
        return 7;
    }

    @Override
    public void attach(PageContainer container, Bundle arguments) {
        super.attach(container, arguments);
        // payType is read first because the reduce list, the selected privilege, prepare and the
        // summary all depend on it.
        payType = arguments.getString("pay_type");
        this.setTitleText("");
        this.setTitleRightVisible(View.GONE);
        privileges = DiscountCalc.getReduceList(payType);
        selectedPrivilege = DiscountCalc.getPrivilege(payType);
        // prepare runs before the views are built, because initSummaryBar calls updateSummary,
        // which reads DiscountCalc's current selection.
        prepare();
        PayCtrl.inProgress = true;
        // contentLayout must exist before the two init methods, which add the summary bar and then
        // the list into it, in that order.
        contentLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutParams);
        initSummaryBar(getContext());
        initPrivilegeList(getContext());
        addView(contentLayout);
        // Matching is by reference, and the last match wins. With privileges A, B, C and B
        // selected, selectedIndex becomes 1. When selectedPrivilege is null the loop never runs
        // and selectedIndex keeps its earlier value, which is 0 on the first attach.
        for (int i = 0; selectedPrivilege != null && i < privileges.size(); i++) {
            if (privileges.get(i).getPrivilege() == selectedPrivilege) selectedIndex = i;
        }
    }

    private void initPrivilegeList(Context context) {
        FrameLayout.LayoutParams listLps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ListView listView = new ListView(context);
        listView.setLayoutParams(listLps);

        // The adapter gets its own ArrayList copy of DiscountCalc.allPrivileges rather than the
        // shared collection.
        List<Privilege> list = new ArrayList<Privilege>();
        list.addAll(DiscountCalc.allPrivileges);
        PrivilegeListAdapter adapter = new PrivilegeListAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(UiDimens.dividerColor));
        listView.setDividerHeight(1);
        contentLayout.addView(listView);

        ViewBuilder bottomLineBuilder = new ViewBuilder(context);
        View line = bottomLineBuilder.applySize(LayoutParams.MATCH_PARENT, 1).buildLinearView();
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        contentLayout.addView(line);

        // Every change made in the list refreshes the summary bar, including whether the bar can
        // be tapped.
        adapter.setOnPrivilegeChangeListener(new PrivilegeListAdapter.OnPrivilegeChangeListener() {
            @Override
            public void onPrivilegeChanged(Privilege privilege) {
                updateSummary();
            }
        });
    }

    private void initSummaryBar(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 32.0F));
        relativeLayout.setLayoutParams(layoutParams);
        summaryText = new TextView(context);
        summaryText.setTextColor(UiDimens.PrivilegeBar.textColor);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        summaryText.setSingleLine(true);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams tipsLps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsLps.addRule(RelativeLayout.CENTER_VERTICAL);
        tipsLps.leftMargin = DimenUtil.dipToPx(context, 20.0F);
        summaryText.setLayoutParams(tipsLps);
        moreIcon = new ImageView(context);
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "icon_more.png", 0f);
        moreIcon.setImageDrawable(drawable);
        RelativeLayout.LayoutParams dotLps = new RelativeLayout.LayoutParams(DimenUtil.dipToPx(context, UiDimens.PrivilegeBar.iconSize), DimenUtil.dipToPx(context, UiDimens.PrivilegeBar.iconSize));
        dotLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dotLps.addRule(RelativeLayout.CENTER_VERTICAL);
        dotLps.rightMargin = DimenUtil.dipToPx(context, 20.0F);
        moreIcon.setLayoutParams(dotLps);
        relativeLayout.addView(summaryText);
        relativeLayout.addView(moreIcon);

        relativeLayout.setBackgroundColor(UiDimens.PrivilegeBar.Background.color);

        contentLayout.addView(relativeLayout);

        // Taps act only while moreIcon is visible, which updateSummary allows only for a single
        // selected privilege of type 0.
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreIcon.getVisibility() == View.VISIBLE) {
                    if (container instanceof LegacyActivityContainer) {
                        // The legacy container shows the list inline instead of opening
                        // PrivilegeListPage, so page 8 is reported here to match that page's
                        // number.
                        OrderPageHelper.reportPageShow(8);
                    }
                    openPrivilegeList();
                }
            }
        });
        // Called last so that summaryText and moreIcon both exist before it sets them.
        updateSummary();
    }

    private void updateSummary() {
        List<Privilege> privileges = DiscountCalc.getSelectedPrivileges();
        // The icon is hidden first and shown again only in the single type-0 case, so every other
        // state leaves the bar untappable.
        moreIcon.setVisibility(View.GONE);
        if (privileges.size() > 0) {
            if (privileges.size() == 1) {
                // The amount is the current PayParam amount run through DiscountCalc.getPayAmount
                // for this pay type, then formatted by AmountFormatter.
                String amount = DiscountCalc.getPayAmount(PayParamHolder.get(SdkState.gameId).getAmount(), payType);
                summaryText.setText("" + privileges.get(0).getName() + "" + AmountFormatter.formatAmount(amount, true, 2));
                if (privileges.get(0).getType() == 0)
                    moreIcon.setVisibility(View.VISIBLE);
            } else {
                String amount = DiscountCalc.getPayAmount(PayParamHolder.get(SdkState.gameId).getAmount(), payType);
                // With several privileges, the count is shown instead of a name, next to the same
                // computed amount.
                summaryText.setText("" + privileges.size() + "" + AmountFormatter.formatAmount(amount, true, 2));
            }
        } else {
            summaryText.setText("");
        }
    }

    private void openPrivilegeList() {
        // A legacy container gets a titled PopContentView added inline; any other container opens
        // PrivilegeListPage with pay_type and pos, which that page reads back in attach.
        if (container instanceof LegacyActivityContainer) {
            List<ReduceBean> list = DiscountCalc.getReduceList(payType);
            container.addTitledView(new PopContentView(getContext(), list, selectedIndex), "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pay_type", payType);
            bundle.putInt("pos", selectedIndex);
            PageManager.getInstance().openPage(getContext(), PrivilegeListPage.class, bundle);
        }
    }

    @Override
    public void onShow() {
    }


    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
    }

    private void prepare() {
        // 本页的勾选、摘要和点选都按本页的支付方式
        DiscountCalc.selectPayType(payType);
    }
}
