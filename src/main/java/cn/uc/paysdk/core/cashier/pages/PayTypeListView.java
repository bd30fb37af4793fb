/*
 * Shows the payment methods that can be chosen as a list and sends a tap either straight to order
 * placement or back to the calling page. attach reads the "from" key, fetches and filters the
 * method codes into payTypes, works out whether reduction labels may show, then builds the
 * ListView. The adapter and the click listener both index payTypes by row position. getView sets
 * upointerClickable, which the listener reads, so a UPOINTER tap is only honoured once that row
 * has been bound.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.info.AdInfo;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.cashier.view.containers.LegacyActivityContainer;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.data.discount.Privilege;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.init.PayTypeChecker;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.paytype.upointer.tip.TipFormatter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.utils.PaySortUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 全部支付方式
 */
public class PayTypeListView extends BasePage {

	/*支付方式*/
	private String[] payTypes = null;

	/*支付方式名称列表*/
	private ArrayList<String> displayNames = new ArrayList<String>();
	/*支付方式*/
	private ListView listView;
	/*是否显示立减*/
	private boolean reduceEnabled = false;
	/*UPOINTER支付是否可点击*/
	private boolean upointerClickable = false;
	/*记录从哪个页面进入支付方式选择页面*/
	private String fromPage;
	/*日志标识*/
	private static final String LOG_TAG = "AppPayTypeListView";
	/**
	 * Null until buildLayout runs, which is why refresh checks it.
	 */
	private PayTypeAdapter adapter;
	/*页面创建时间,之后500毫秒内的点击不处理*/
	private long createTime = System.currentTimeMillis();

	public PayTypeListView(Context context) {
		super(context);
	}

	@Override
	protected void initContent() {

	}

	@Override
	public int getPageNo() {
		return 0;
	}

	@Override
	public void attach(PageContainer container, Bundle params) {
		super.attach(container, params);
		setTitleText("选择支付方式");
		// With no params, fromPage stays null and onPayTypeClick always takes the setResult
		// branch.
		if(params != null){
			/*获取来源页面的标识*/
			fromPage = params.getString("from");
		}
		/*获取支付方式列表*/
		String[] payTypeList = PayServiceLocator.getInstance().getPayTypes();
		/*过滤支付方式*/
		payTypes = filterPayTypes(payTypeList);
		/*判断是否可以显示立减*/
		checkReduceEnabled();
		PayCtrl.inProgress = true;
		// Must come after filterPayTypes, because buildLayout walks payTypes to build the display
		// names.
		buildLayout(getContext());
	}

	/**
	 * 标识是否可以显示立减
	 */
	private void checkReduceEnabled() {
		// Computed once per attach from the filtered list; getView only looks up a per-row
		// privilege when this is true.
		reduceEnabled = PayMethodStore.hasReduce(payTypes);
	}

	/**
	 * 绘制view视图
	 *
	 * @param context
	 */
	private void buildLayout(Context context) {
		listView = new ListView(context);
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(listParams);
		addContentView(listView);
		// Cleared so a repeated attach does not append a second copy. add(i, ...) keeps index i
		// aligned with payTypes[i], since getCount uses displayNames while getView and the
		// listener read payTypes.
		displayNames.clear();
		for (int i = 0; i < payTypes.length; i++) {
			displayNames.add(i, DimenUtil.payTypeName(payTypes[i]));
		}
		/*实例化adapter并添加到listview上*/
		adapter = new PayTypeAdapter();
		listView.setAdapter(adapter);
		listView.setFadingEdgeLength(0);
		// Transparent selector and zero cache hint, so no press highlight or fade tint is drawn.
		listView.setSelector(new ColorDrawable(0));
		listView.setCacheColorHint(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFooterDividersEnabled(true);
		listView.setDivider(new ColorDrawable(0xffdddddd));
		listView.setDividerHeight(1);
		/*item的点击事件*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes payTypes directly, which works because the list has no
				// header rows.
				String mPaytype = payTypes[position].trim();
				/*UPOINTER支付不可用时不处理点击*/
				if (!upointerClickable && PayType.UPOINTER_PAY_102.getCode().equalsIgnoreCase(mPaytype)) {
					// Returning here also skips the usage record and the click report below.
					return;
				}
				/*处理具体的点击逻辑*/
				onPayTypeClick(mPaytype);

				// Runs even when onPayTypeClick returned early within the first 500 ms, so those
				// taps are still recorded and reported.
				PaySortUtil.recordPayment(getContext(), 1, mPaytype);
				// The report code is 3 if the method has a privilege, 1 if it is external, and 0
				// otherwise. Privilege is tested first, so a method that is both reports 3.
				int tool = 0;
				if(DiscountCalc.hasPrivilege(mPaytype, false)){
					tool = 3;
				}else if(PayTypeChecker.isExternal(PayType.fromCode(mPaytype))){
					tool = 1;
				}
				OrderPageHelper.reportClick(PayParamHolder.get(SdkState.gameId).getOrderId(), PayParamHolder.get(SdkState.gameId).getAmount(), mPaytype, "ClickPayTypeList", tool+"");
			}
		});
	}

	/**
	 * Only rebinds rows from the current payTypes; it does not fetch or filter the list again.
	 */
	public void refresh() {
		/*刷新界面-通知数据已改变*/
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 过滤支付方式
	 */
	private String[] filterPayTypes(String[] payTypeList) {
		// Two codes with the same display name produce only the first code's row. A UPOINTER code
		// with a nonzero status is moved to the end. HUABEI is dropped while canUseHuabei is
		// false. A UPOINTER code whose status is 0 stays in its original place and goes through
		// the same name check.
		List<String> list = new ArrayList<String>();
		// 同一支付方式(同名)的编码只列第一个
		Set<String> names = new HashSet<String>();
		String upayName = null;
		/*不可用的UPOINTER支付放到最后,未开启时去掉花呗*/
		for (int i = 0; i < payTypeList.length; i++) {
			String name = payTypeList[i];
			if (PayType.UPOINTER_PAY_102.getCode().equalsIgnoreCase(name) && PayMethodStore.getUpointerCode() != 0) {
				upayName = name;
			} else if (PayType.HUABEI.getCode().equals(name) && !PayMethodStore.canUseHuabei) {
				//do nothing
			} else if (names.add(DimenUtil.payTypeName(name))) {
				list.add(name);
			}
		}
		if (upayName != null) {
			list.add(upayName);
		}
		// An empty input gives an empty array, and the list then shows no rows.
		return list.toArray(new String[]{});
	}

	/**
	 * 处理列表的点击-跳转到指定的支付页面
	 *
	 * @param mPaytype 根据paytype跳转到指定的页面
	 */
	public void onPayTypeClick(String mPaytype) {
		/*页面打开后500毫秒内不处理点击*/
		if (System.currentTimeMillis() - createTime < 500) {
			// createTime is set only when the page is created and never updated, so this drops
			// clicks in the first 500 ms after creation, not rapid repeat clicks later.
			return;
		}
		String payType = mPaytype;
		Logs.trace(LOG_TAG + ":handlePayClick:payType=" + payType);
		/*网银支付*/
		if (payType.equals(PayType.BANK.getCode())) {
			// If a BANK payment is fully covered by a discount, it skips order placement here and
			// still goes on to the isDirect check and the bundle path below.
			DiscountCalc.selectPayType(payType);
			/*不是全额立减时直接下单*/
			if (!isFullyDiscounted(payType)) {
				/*跳转到相应的页面进入下单接口*/
				PayPlaceController.startOrderPlace(getContext(), payType, true, PayTypeListView.class.getName());
				return;
			}
		}
		/*判断是否为直接下单的支付方式*/
		if (PayTypeChecker.isDirect(PayType.fromCode(payType))) {
			DiscountCalc.selectPayType(payType);
			if (!isFullyDiscounted(payType)) {
				/*跳转到相应的页面进入下单接口*/
				PayPlaceController.startOrderPlace(getContext(), payType, true, PayTypeListView.class.getName());
				return;
			}
		}
		// The chosen code goes under "pay_type", whichever page receives it.
		Bundle bundle = new Bundle();
		bundle.putString("pay_type", payType);
		/*当从实名认证页面跳转而来*/
		if (RealNameWebView.class.getName().equals(fromPage)) {
			/*标记选择的支付方式*/
			PayMethodStore.savePayType(payType);
			/*判断跳转的页面*/
			Class c = SDKActivity.homePage(container);
			/*传入from的点击标识*/
			bundle.putString("from", fromPage);
			/*打开指定的页面*/
			PageManager.getInstance().openPage(getContext(), c, bundle);
		} else {
			// Returns the choice to the previous page with result code 2, then closes this page
			// through the container.
			setResult(2, bundle);
			container.onBackPressed();
		}
	}

	/**
	 * Example: amount "10.00" with discount "10" gives 0.00 and returns true; discount "3" gives
	 * 7.00 and returns false; a discount of 0 skips the subtraction and returns false. A
	 * non-numeric string makes parseDouble throw NumberFormatException.
	 */
	private boolean isFullyDiscounted(String currentPayType) {
		boolean pure = false;
		String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
		String discountAmountS = DiscountCalc.calcDiscount(amtStr, currentPayType);
		Double discountAmount = Double.parseDouble(discountAmountS);
		if (discountAmount > 0) {
			// Rounding half-up to two decimals turns floating-point leftovers from the double
			// subtraction into 0.00, so the comparison with 0 is reliable.
			double am = new BigDecimal(Double.parseDouble(amtStr) - discountAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (am <= 0) {
				pure = true;
			}
		}
		return pure;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public boolean isBackConsumed() {
		return super.isBackConsumed();
	}

	/**
	 * adapter的实现
	 */
	class PayTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayNames.size();
		}

		@Override
		public Object getItem(int position) {
			return displayNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0; the click listener uses position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context c = getContext();
			ViewHolder holder;
			// A new row is 50dp high, or 44dp inside a LegacyActivityContainer. Recycled rows keep
			// their holder in the tag.
			if (convertView == null) {
				LinearLayout itemRoot = new LinearLayout(c);
				itemRoot.setOrientation(LinearLayout.HORIZONTAL);
				int height = DimenUtil.dipToPx(getContext(), 50);
				if (container instanceof LegacyActivityContainer) {
					height = DimenUtil.dipToPx(getContext(), 44);
				}
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
				itemRoot.setLayoutParams(params);
				holder = new ViewHolder();
				bindItemViews(c, itemRoot, holder);
				itemRoot.setTag(holder);
				convertView = itemRoot;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String payTypeName = DimenUtil.payTypeName(payTypes[position]);
			String payTypeIcon = DimenUtil.payTypeIcon(payTypes[position]);
			holder.nameView.setText(payTypeName);
			// Rows are recycled, so the label is hidden on every bind and shown again only when a
			// privilege or an ad exists.
			holder.reduceView.setVisibility(View.GONE);
			/*判断是否显示立减*/
			if (reduceEnabled) {
				Privilege privilege = DiscountCalc.getPrivilege(payTypes[position]);
				if (privilege != null) {
					String amtStr = PayParamHolder.get(SdkState.gameId).getAmount();
					// The label shows the privilege amount while it is below the order amount;
					// otherwise it shows the order amount. Example: amount "5" with privilege 8
					// gives -3.00, so the label reads "立减5元".
					if (new BigDecimal(Double.parseDouble(amtStr) - privilege.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() > 0) {
						holder.reduceView.setText("立减" + privilege.getAmount() + "元");
					} else {
						holder.reduceView.setText("立减" + amtStr + "元");
					}
					holder.reduceView.setVisibility(View.VISIBLE);
				}
			}

			// Ad HTML fills the label only when no reduction label was set, so a row never shows
			// both.
			if (holder.reduceView.getVisibility() == View.GONE) {
				String content=AdInfo.findById(payTypes[position]) == null ? null : AdInfo.findById(payTypes[position]).getHtml();
				if(!TextUtils.isEmpty(content)) {
					holder.reduceView.setText(Html.fromHtml(content));
					holder.reduceView.setVisibility(View.VISIBLE);
				}
			}

			// Colors are reset because a recycled row may still carry the UPOINTER highlight.
			holder.nameView.setTextColor(UiDimens.TEXT_PRIMARY);
			holder.amountView.setTextColor(UiDimens.TEXT_PRIMARY);
			/*实现UPOINTER支付的页面UI*/
			if (payTypes[position].equalsIgnoreCase(PayType.UPOINTER_PAY_102.getCode())) {
				// The field is shared by all rows. It is set true on bind and back to false when
				// the status code is nonzero, so it follows the last UPOINTER row that was bound.
				upointerClickable = true;
				int code = PayMethodStore.getUpointerCode();
				String tip = TipFormatter.tipFor(code);
				if (code != 0) {
					holder.amountView.setText(tip);
					holder.nameView.setTextColor(UiDimens.TEXT_HIGHLIGHT);
					holder.amountView.setTextColor(UiDimens.TEXT_HIGHLIGHT);
					upointerClickable = false;
					payTypeIcon = DimenUtil.payTypeIconAlt(payTypes[position]);
				}
				// The suffix is added whatever the status code is.
				payTypeName = payTypeName + TipFormatter.suffix();
				holder.nameView.setText(payTypeName);
			} else {
				// Other rows clear amountView, because a recycled row may still hold UPOINTER tip
				// text.
				holder.amountView.setText("");
			}
			// The icon is loaded from assets on every bind, including rows that are recycled.
			holder.icon.setImageDrawable(new BitmapDrawable(c.getResources(),
					BitmapLoader.loadBitmapFromAssets(c, payTypeIcon)));
			return convertView;
		}

		/**
		 * 创建item布局并绑定
		 *
		 * @param c        上下文
		 * @param itemRoot 容器
		 * @param holder   item管理器
		 */
		private void bindItemViews(Context c, LinearLayout itemRoot, ViewHolder holder) {
			// Children are added in the order icon, name, bordered reduce label, then the amount
			// text, which fills the remaining width and is right-aligned.
			ImageView icon = new ImageView(c);
			int iconSize = DimenUtil.dipToPx(c, 30);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.rightMargin = DimenUtil.dipToPx(c, 10);
			icon.setLayoutParams(layoutParams);
			itemRoot.addView(icon);
			holder.icon = icon;
			TextView payType = new TextView(c);
			LinearLayout.LayoutParams nameParams = new
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			nameParams.gravity = Gravity.CENTER_VERTICAL;
			nameParams.rightMargin = DimenUtil.dipToPx(c, 5);
			payType.setLayoutParams(nameParams);
			payType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			payType.setTextColor(UiDimens.TEXT_PRIMARY);
			itemRoot.addView(payType);
			holder.nameView = payType;
			TextView reduce = new TextView(c);
			reduce.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			reduce.setTextColor(UiDimens.ReduceStyle.textColor);
			reduce.setPadding(DimenUtil.dipToPx(c, 2), 0, DimenUtil.dipToPx(c, 2), 2);
			LinearLayout reduceWrapper = new LinearLayout(c);
			LinearLayout.LayoutParams reduceParams = new
					LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dipToPx(c, 18));
			reduceParams.gravity = Gravity.CENTER_VERTICAL;
			reduceParams.rightMargin = DimenUtil.dipToPx(c, 5);
			reduceWrapper.setLayoutParams(reduceParams);
			reduceWrapper.setGravity(Gravity.CENTER);
			reduceWrapper.addView(reduce);
			// Transparent fill with a one-pixel rounded border, so only the outline frames the
			// reduce label.
			reduceWrapper.setBackgroundDrawable(ShapeFactory.createStrokeRoundRect(Color.parseColor("#00000000"),
					UiDimens.ReduceStyle.borderColor, 1, DimenUtil.dipToPx(c, 1)));
			itemRoot.addView(reduceWrapper);
			holder.reduceView = reduce;
			LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			amountParams.gravity = Gravity.CENTER_VERTICAL;
			TextView uPayAmount = new TextView(c);
			uPayAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			uPayAmount.setTextColor(UiDimens.TEXT_PRIMARY);
			uPayAmount.setGravity(Gravity.RIGHT);
			uPayAmount.setLayoutParams(amountParams);
			holder.amountView = uPayAmount;
			itemRoot.addView(uPayAmount);
		}

		/**
		 * Kept as the row root's tag, so a recycled row reuses its child views without looking
		 * them up again.
		 */
		public class ViewHolder {
			ImageView icon;
			TextView nameView;
			TextView reduceView;
			TextView amountView;
		}
	}
}
