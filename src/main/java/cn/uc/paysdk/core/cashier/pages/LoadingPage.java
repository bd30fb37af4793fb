/*
 * Shows a full-height loading page: after the base page attaches, it stretches the inherited
 * content layout to match its parent and adds a LoadingView as the only content.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.framework.common.page.PageContainer;

public class LoadingPage extends BasePage {

	public LoadingPage(Context context) {
		super(context);
	}

	@Override
	protected void initContent() {
	}

	@Override
	public void attach(PageContainer pageContainer, Bundle bundle) {
		super.attach(pageContainer, bundle);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		addContentView(new LoadingView(getContext(), null));
	}
}
