/*
 * Page that holds only a PopConfirmView, created and added in the constructor so it exists as soon
 * as the page is built.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;

import cn.uc.paysdk.core.ui.pop.view.subs.PopConfirmView;
import cn.uc.paysdk.framework.common.page.PageView;

/**
 * 承载确认视图的页面
 *
 */
public class PopContainerPage extends PageView {

    public PopContainerPage(Context context) {
        super(context);
        this.addView(new PopConfirmView(context));
    }
}
