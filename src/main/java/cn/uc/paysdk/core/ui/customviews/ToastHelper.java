/*
 * Builds a custom toast view from a TipInfo and shows it. showToast puts an optional icon on the
 * left and a vertical column of title over content on the right, inside a rounded, padded
 * container. It then hands the container to a Toast built on the application context with
 * info.duration. Each child view is added to its parent before its layout params are adjusted,
 * because the params exist only once the parent has supplied them. The content step also changes
 * the title: with no content the title may wrap onto several lines.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.paysdk.core.ui.TipInfo;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.util.DeviceInfo;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.utils.SequenceGenerator;
import cn.uc.paysdk.lib.utils.ViewUtils;

public class ToastHelper{
	/**
	 * These values match Toast's LENGTH_SHORT (0) and LENGTH_LONG (1), the constants info.duration
	 * is passed to.
	 */
	public static final int DURATION_SHORT = 0;
	public static final int DURATION_LONG = 1;
	public static final int DURATION_ZERO = 0;
	public static final int DURATION_INFINITE = -1;
	public static final int DURATION_ONE = 1;
	
	private static final int DEFAULT_PADDING_DP = 20;
	
	public static void show(final Context context, TipInfo info){
		showWithContent(context, info, null);
	}
	
	public static void showWithContent(final Context context, TipInfo info, SpannableStringBuilder span) {
		showToast(context, info,span);
	}

	private static LinearLayout createContainer(Context context, TipInfo info) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout bg = new LinearLayout(context);
		bg.setOrientation(LinearLayout.HORIZONTAL);
		bg.setLayoutParams(params);
		bg.setGravity(Gravity.CENTER);
		bg.setId(SequenceGenerator.nextSequence());
		// Both selector states use the same round rect, so the container looks the same when
		// pressed.
		ViewUtils.setBackground(bg,ShapeFactory.createSelector(ShapeFactory.createRoundRect(UiConfig.colorShadow, DimenUtil.scaleSize(6)),
				ShapeFactory.createRoundRect(UiConfig.colorShadow, DimenUtil.scaleSize(6))));
		// The default padding is 20 dp, so at density 2.0 it is 40 px on
		// every side.
		int padding=(int)(DEFAULT_PADDING_DP*DeviceInfo.getDensity(context));
		// A null info or a padding of 0 keeps the default; otherwise info.padding is in dp, e.g.
		// 10 at density 1.5 gives 15 px, with the cast dropping any fraction.
		if(info!=null && info.padding!=0){
			padding=(int)(info.padding*DeviceInfo.getDensity(context));
		}
		bg.setPadding(padding,padding, padding, padding);
		return bg;
	}

	private static ImageView createIconView(Context context, ViewGroup parent,TipInfo info) {
		ImageView icon = new ImageView(context);
		// Adding first makes the parent give the icon LinearLayout params, which the casts below
		// depend on; the margin of 8 is in pixels.
		parent.addView(icon);
		((LinearLayout.LayoutParams) icon.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
		((LinearLayout.LayoutParams) icon.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
		((LinearLayout.LayoutParams) icon.getLayoutParams()).gravity = Gravity.CENTER;
		((LinearLayout.LayoutParams) icon.getLayoutParams()).rightMargin = 8;
		if (icon != null) {
			// 0 hides the icon
			if(info.iconMode==0){
				icon.setVisibility(View.GONE);
			}else{
				// Any non-zero iconMode shows the same loading image from assets; info must not be
				// null here, unlike in createContainer.
				icon.setBackgroundDrawable(BitmapLoader.loadDrawableFromAssets(context, "cn.uc.paysdk.pay.loading.png", 0));
				// 1 makes the icon spin as a loading indicator
				if(info.iconAnimation==1){
					// Turns a full 360 degrees about the icon's center every 2000 ms.
					RotateAnimation r = new RotateAnimation(0,
							360,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					r.setStartOffset(-1);
					r.setDuration(2000);
					r.setRepeatMode(RotateAnimation.RESTART);
					// An INFINITE repeat count repeats forever. With the linear interpolator the speed
					// stays constant across each turn.
					r.setRepeatCount(RotateAnimation.INFINITE);
					r.setInterpolator(new LinearInterpolator());
					icon.setAnimation(r);
					r.start();
				}
			}
		}
		return icon;
	}

	private static TextView createTitleView(Context context, ViewGroup parent,TipInfo info) {
		TextView title;
		title = new TextView(context);
		parent.addView(title);
		title.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		title.setEllipsize(TruncateAt.END);
		title.setSingleLine(true);
		title.setTextColor(0xffffffff);
		title.setTextSize(13);
		title.setVisibility(View.VISIBLE);
		// An empty or null title hides the view, so the column may hold only content.
		if(!TextUtils.isEmpty(info.title)){
			title.setText(info.title);
		}else{
			title.setVisibility(View.GONE);
		}
		return title;
	}

	private static TextView createContentView(Context context, 
			ViewGroup parent, TextView title,TipInfo info,SpannableStringBuilder span) {
		TextView content;
		content = new TextView(context);
		parent.addView(content);
		content.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		content.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		content.setEllipsize(TruncateAt.END);
		content.setSingleLine(true);
		content.setTextColor(0xff888888);
		content.setTextSize(12);
		content.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(info.content)){
			// The span replaces the text only when info.content is non-empty; with empty content
			// the span is never shown.
			if(span!=null){
				content.setText(span);
			} else {
				content.setText(info.content);
			}
		}else{
			content.setVisibility(View.GONE);
			// With no content line the title may wrap, since it no longer shares the column.
			title.setSingleLine(false);
		}
		return content;
	}

	private static void showToast(final Context context, 
			TipInfo info,SpannableStringBuilder span) {
		LinearLayout bg =createContainer(context, info);
		// The icon column fills the container's height, so the centered icon lines up with the
		// text column.
		LinearLayout iconParent = new LinearLayout(context);
		bg.addView(iconParent);
		((LinearLayout.LayoutParams) iconParent.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
		((LinearLayout.LayoutParams) iconParent.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
		createIconView(context, iconParent, info);
		LinearLayout textParent = new LinearLayout(context);
		bg.addView(textParent);
		((LinearLayout.LayoutParams) textParent.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
		((LinearLayout.LayoutParams) textParent.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
		((LinearLayout.LayoutParams) textParent.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		textParent.setOrientation(LinearLayout.VERTICAL);
		TextView title = createTitleView(context, textParent, info);
		createContentView(context, textParent, title, info,span);		
		// The Toast uses the application context, while its views were built on the caller's
		// context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(info.duration);
		toast.setView(bg);
		toast.show();
	}
	
}
