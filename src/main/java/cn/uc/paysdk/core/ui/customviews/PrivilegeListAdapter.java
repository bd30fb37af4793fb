/*
 * Turns a privilege list into fixed-height rows showing name, discount amount and a tick.
 * Selection state lives in DiscountCalc, so the tick reflects DiscountCalc.getSelectedPrivileges.
 * A row click updates DiscountCalc, redraws the list and then tells the listener.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.widget.UiDimens;

/**
 * 优惠列表: 名称、金额, 本单选用的优惠打勾; 点击一行选用该优惠并通知监听者
 */
public class PrivilegeListAdapter extends BaseAdapter {

	public interface OnPrivilegeChangeListener {
		void onPrivilegeChanged(Privilege privilege);
	}

	private Context context;
	private List<Privilege> privileges;
	/**
	 * The listener is optional, and clicks still update the selection when it is null.
	 */
	private OnPrivilegeChangeListener listener;

	public PrivilegeListAdapter(Context context, List<Privilege> privileges) {
		this.context = context;
		this.privileges = privileges;
	}

	public void setOnPrivilegeChangeListener(OnPrivilegeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		return privileges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with its item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new row.
		final Privilege privilege = privileges.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DimenUtil.dipToPx(context, 48)));
		int padding = DimenUtil.dipToPx(context, 20);
		row.setPadding(padding, 0, padding, 0);

		TextView name = new TextView(context);
		name.setText(privilege.getName());
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		name.setTextColor(UiDimens.TEXT_PRIMARY);
		// Zero width with weight 1 lets the name take whatever space the amount and tick leave.
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		TextView amount = new TextView(context);
		amount.setText("-¥" + privilege.getAmount());
		amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		amount.setTextColor(UiDimens.ColorRes.textColor);
		row.addView(amount);

		ImageView tick = new ImageView(context);
		int size = DimenUtil.dipToPx(context, 16);
		LinearLayout.LayoutParams tickParams = new LinearLayout.LayoutParams(size, size);
		tickParams.leftMargin = DimenUtil.dipToPx(context, 8);
		// contains relies on Privilege equality, so the tick shows for any selected entry equal to
		// this one.
		tick.setImageDrawable(BitmapLoader.loadDrawableFromAssets(context,
				DiscountCalc.getSelectedPrivileges().contains(privilege) ? "icon_tick.png" : "icon_tick_bg.png", 0));
		row.addView(tick, tickParams);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated before notifyDataSetChanged so the redrawn rows show
				// the new ticks. It also comes before the listener call, so the listener can read
				// the updated selection.
				DiscountCalc.selectPrivilege(privilege);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onPrivilegeChanged(privilege);
				}
			}
		});
		return row;
	}
}
