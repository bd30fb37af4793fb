/*
 * Shows a drop-down list of menu entries and turns a tap into a page, an overlay or nothing,
 * chosen by the entry's actionType. The menuItems list feeds MenuAdapter, which builds each row
 * from a PayItemView and routes clicks on every row but the last back into onItemClick with the
 * bound position. setMenuItems relies on the adapter that the constructor's init creates. As a
 * RemoveCardListener it logs the bind id and result of a card removal and then closes the shared
 * LoadingDialog.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.paysdk.core.cashier.pages.CouponPage;
import cn.uc.paysdk.core.cashier.pages.FeedbackPage;
import cn.uc.paysdk.core.cashier.pages.TradeRecordPage;
import cn.uc.paysdk.core.data.menu.MenuItemFactory;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.callback.RemoveCardListener;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.PayWebView;
import cn.uc.paysdk.core.ui.pop.view.subs.PayItemView;
import cn.uc.paysdk.core.ui.pop.view.subs.PopPayUnbindView;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.ArrayList;

public class TitleMenuPopup extends PopupWindow implements
		AdapterView.OnItemClickListener, RemoveCardListener {
	private static final String LOG_TAG = "PopTitleMorePopupMenu";
	private ListView listView;
	private ViewGroup contentContainer;
	private MenuAdapter adapter;
	/**
	 * Replaced wholesale by setMenuItems; clearAndRefresh empties whichever list is current in
	 * place, including a list handed in by a caller.
	 */
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	PayWebView callback = null;
	private Context context;

	public TitleMenuPopup( Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// A non-null background together with outside-touchable lets a touch outside the popup
		// close it.
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		initViews();
		// The first refresh finds no adapter and creates it, so adapter is non-null once the
		// constructor returns.
		refresh();
	}

	public void clearAndRefresh() {
		menuItems.clear();
		refresh();
	}

	private void refresh() {
		refreshHeader();
		updateAdapter();
	}

	private void refreshHeader() {

	}

	private void updateAdapter() {
		if (adapter == null) {
			adapter = new MenuAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		ViewGroup layout = createMenuLayout(context);

		// A tap on the outer layout itself, rather than on a list row, closes the popup.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView = createListView(context);
		listView.setOnItemClickListener(this);

		setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);

		contentContainer = createContainer(context);

		contentContainer.addView(listView);

		layout.addView(contentContainer);

		setContentView(layout);
	}

	private ViewGroup createMenuLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.LEFT);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				DimenUtil.dipToPx(context, 150),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		return layout;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private ViewGroup createContainer( Context context) {
		LinearLayout layout = new LinearLayout(context);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DimenUtil.dipToPx(context, 3);

		layout.setLayoutParams(layoutParams);

		Drawable bg = ShapeFactory.createStrokeRoundRect(Color.parseColor("#fafbfc"),
				Color.parseColor("#e6e6e6"), 1,
				DimenUtil.dipToPx(context, 4));

		layout.setBackgroundDrawable(bg);

		return layout;
	}

	private ListView createListView( Context context) {
		ListView listView = new ListView(context);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DimenUtil.dipToPx(context, 150),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(layoutParams);

		listView.setDivider(new ColorDrawable(Color.parseColor("#e6e6e6")));
		listView.setDividerHeight(1);

		listView.setScrollContainer(false);
		
		// Set after setLayoutParams, yet they still apply because listView holds this same params
		// object; the values are raw pixels, not dp.
		layoutParams.topMargin = 4;
		layoutParams.bottomMargin = 4;
		return listView;
	}

	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MenuItem menuItem = menuItems.get(position);
		if (menuItem != null) {
			try {
				Bundle bundle = new Bundle();
				// Codes 0 to 2 open a full-screen page with its URL in the bundle; 3 and 4 log and
				// add an unbind overlay, differing in its last argument; any other code only logs
				// and closes.
				switch (menuItem.actionType) {
				case 0:
					bundle.putString("url", MenuItemFactory.URL_FEEDBACK);
							PageManager.getInstance().openPageFullScreen(
								context,FeedbackPage.class, bundle,true);
					break;
				case 1:
					bundle.putString("url", MenuItemFactory.URL_COUPON);
						
						PageManager.getInstance().openPageFullScreen(
								context,CouponPage.class, bundle,true);
					break;
				case 2:
					bundle.putString("url", MenuItemFactory.URL_TRADE_RECORD);
					PageManager.getInstance().openPageFullScreen(
							context,TradeRecordPage.class, bundle,true);
					break;
					
				case 3:
					PageManager.getInstance().getContainer().addOverlayView(new PopPayUnbindView(context,true,0));
					Logs.a(LOG_TAG, "quickUnbind", "payType=211&from=menu");
					break;
				case 4:
					Logs.a(LOG_TAG, "bankUnbind", "payType=519&from=menu");
					PageManager.getInstance().getContainer().addOverlayView(new PopPayUnbindView(context,true,1));
					break;
				default:
					break;
				}
				// Reached after any code, so each handled click is logged and the popup closed; an
				// exception while opening a page skips both and is only logged.
				Logs.a(LOG_TAG, "menuClick", "order="+ menuItem.actionType);
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info(LOG_TAG, LOG_TAG,"onItemClick error");
			}
		}
	}

	public void setMenuItems(ArrayList<MenuItem> menuList) {
		// Keeps the caller's list itself, so later changes to that list show up on the next
		// notify.
		menuItems = menuList;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRemoveStart() {

	}

	@Override
	public void onRemoveResult(boolean succ) {

		// With no order for SdkState.gameId the log is skipped, but the loading dialog is still
		// dismissed.
		PayParam payParam = PayParamHolder.get(SdkState.gameId);
		if (payParam != null) {
			Logs.a(LOG_TAG, "RemoveBankCard", "bindID=" + payParam.getBindId()
					+ "&result=" + (succ ? "s" : "f"));
		}

		// Posted to GameStore.mainHandler so the dialog is dismissed on that handler's thread
		// whichever thread delivers the result.
		GameStore.mainHandler.post(new Runnable() {
			public void run() {
				LoadingDialog.INSTANCE.dismiss();
			}
		});
	}

	/**
	 * position is rewritten on every bind, so the row click listener, set once when the row is
	 * created, reads the row's current index.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView label;
		PayItemView item;
		int position;
	}

	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the current menuItems field, so after setMenuItems swaps the list the adapter
			// follows it once notified.
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Enabled state is set on every bind, so a recycled last row is enabled again elsewhere.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				PayItemView payItemView = new PayItemView();
				payItemView.setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						// The last entry is not clickable
						if (holder.position != menuItems.size() - 1) {
							TitleMenuPopup.this.onItemClick(null, v,
									holder.position, v.getId());
						}
					}

				});
				contentView = payItemView.createItemView(context);
				viewHolder.icon = payItemView.getIconView();
				viewHolder.label = payItemView.getTitleView();
				viewHolder.item = payItemView;
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.item.setEnabled(menuItems.size() - 1 != position);
			MenuItem menuItem = menuItems.get(position);
			if (menuItem != null) {
				// Rows are recycled, so icon visibility is set in both branches; without the GONE
				// branch a previous entry's icon would stay visible.
				if (menuItem.icon != null) {
					viewHolder.icon.setImageDrawable(menuItem.icon);
					viewHolder.icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}

				// Titles are parsed as HTML, so tags in a title are rendered.
				viewHolder.label.setText(Html.fromHtml(menuItem.title));
				viewHolder.position = position;
				// The last row is shown grey as well as disabled, e.g. with four entries only
				// position 3 gets #999999.
				if (menuItems.size() - 1 == position) {
					viewHolder.label.setTextColor(Color.parseColor("#999999"));
				} else {
					viewHolder.label.setTextColor(Color.parseColor("#333333"));
				}
			}
			return contentView;
		}

	}
}
