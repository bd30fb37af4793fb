/*
 * Shows the reduce list for one payment type as a page of its own (number 8), starting at the
 * position given under "pos" and reading the type from "pay_type";
 * PrivilegeSelectPage.openPrivilegeList supplies both.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.ReduceBean;
import cn.uc.paysdk.core.ui.customviews.PopContentView;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageView;

import java.util.List;

public class PrivilegeListPage extends PageView {
    public PrivilegeListPage(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle arguments) {
        super.attach(container, arguments);
        setTitleText("");
        // A missing key gives null for the type and 0 for the position.
        String payType = arguments.getString("pay_type");
        int pos = arguments.getInt("pos");
        List<ReduceBean> list = DiscountCalc.getReduceList(payType);
        setTitleRightVisible(View.GONE);
        addView(new PopContentView(getContext(), list, pos));
    }

    @Override
    public int getPageNo() {
        return 8;
    }
}
