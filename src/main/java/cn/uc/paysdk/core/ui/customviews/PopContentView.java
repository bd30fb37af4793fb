/*
 * Lists reduce offers as scrolling text rows. Each row names the offer's privilege before its
 * tips, and the row at selectedIndex uses the highlight color.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import cn.uc.paysdk.core.data.discount.ReduceBean;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.widget.UiDimens;

/**
 * 支付方式的立减活动列表, 选中的一项高亮
 */
public class PopContentView extends ScrollView {

	public PopContentView(Context context, List<ReduceBean> list, int selectedIndex) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// ScrollView accepts only one child, so all rows go into this vertical layout.
		addView(layout);
		int padding = DimenUtil.dipToPx(context, UiDimens.mediumSpacing);
		// A null list leaves the view empty, and a selectedIndex outside the list, such as -1,
		// highlights nothing.
		for (int i = 0; list != null && i < list.size(); i++) {
			ReduceBean bean = list.get(i);
			TextView item = new TextView(context);
			String name = bean.getPrivilege() != null ? bean.getPrivilege().getName() : null;
			item.setText(name != null ? name + "  " + bean.getTips() : bean.getTips());
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			item.setTextColor(i == selectedIndex ? UiDimens.TEXT_HIGHLIGHT : UiDimens.TEXT_PRIMARY);
			// The vertical padding is half the side padding.
			item.setPadding(padding, padding / 2, padding, padding / 2);
			layout.addView(item);
		}
	}
}
