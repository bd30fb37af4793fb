/*
 * Horizontal bar that holds at most one tracked label on the left and one on the right, each a
 * TextView whose icon from the assets is drawn as a compound drawable. The labels are added on
 * demand: addIconLabel gives a label one icon and builds it only once per side, while
 * addLabelWithIcons gives a label icons on both of its own sides. Later calls change text or icons
 * through the rightLabel and leftLabel fields or by child index. The background is a selector that
 * shows a light grey pressed state.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 带左右排列的文字+ICON
 * 
 */
public class IconTextView extends FrameLayout {

	// 右边视图
	private TextView rightLabel;
	// 左边视图
	private TextView leftLabel;
	public final static int defaultHeight = 80;

	public IconTextView(Context context) {
		super(context);
		ViewUtils.setBackground(this,ShapeFactory.createSelector(ShapeFactory.createRoundRect(0, 0), ShapeFactory.createRoundRect(0xffdddddd, 0)));
	}

	/**
	 * Builds a label only when align is exactly Gravity.RIGHT or Gravity.LEFT and that side has no
	 * label yet. Repeated calls for the same side and any other align value do nothing. The text
	 * color and size are applied only when text is non-empty.
	 */
	public void addIconLabel(int align, String iconPath, int w, int h,String text, int textcolor) {
		if (Gravity.RIGHT == align && null == rightLabel) {
			rightLabel = new TextView(getContext());
			applyIcon(rightLabel, align, iconPath, w, h);
			if (!TextUtils.isEmpty(text)) {
				rightLabel.setText(text);
				rightLabel.setTextColor(textcolor);
				rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				rightLabel.setGravity(Gravity.CENTER);
			}
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, align | Gravity.CENTER_VERTICAL);
			// The gravity combines align with vertical centering, which pins the label to that
			// edge of the frame.
			addView(rightLabel, fLayoutParams);
		} else if (Gravity.LEFT == align && null == leftLabel) {
			leftLabel = new TextView(getContext());
			applyIcon(leftLabel, align, iconPath, w, h);
			if (!TextUtils.isEmpty(text)) {
				leftLabel.setText(text);
				leftLabel.setTextColor(textcolor);
				leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				leftLabel.setGravity(Gravity.CENTER);
			}
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, align | Gravity.CENTER_VERTICAL);
			addView(leftLabel, fLayoutParams);
		}
	}

	/**
	 * 设置文本内容
	 * 
	 */
	public void setLabelText(int align, String text) {
		// Any align other than Gravity.RIGHT targets the left label. Nothing happens if the target
		// label has not been created.
		if (Gravity.RIGHT == align) {
			if (null != rightLabel) {
				rightLabel.setText(text);
			}
		} else {
			if (null != leftLabel) {
				leftLabel.setText(text);
			}
		}
	}

	/**
	 * 设置右边视图的文字+ICON
	 * 
	 * @param text
	 * @param leftPath
	 * @param rightPath
	 */
	public void setTextWithIcons(String text, String leftPath, String rightPath) {
		// Acts only on the right label. Its text is set before the icons are loaded, so if a load
		// or setBounds throws, the new text stays, the icons are left as they were, and the
		// Throwable is only logged.
		try {
			if (null != rightLabel) {
				rightLabel.setText(text);
				Drawable leftDrawable = BitmapLoader.loadDrawableFromAssets(getContext(),
						leftPath, DimenUtil.dipToPx(getContext(), 0.0f));
				// Both icons get fixed 20dp square bounds no matter what size the asset is.
				leftDrawable.setBounds(0, 0, DimenUtil.dipToPx(getContext(), 20.0f),
						DimenUtil.dipToPx(getContext(), 20.0f));
				Drawable rightDrawable = BitmapLoader.loadDrawableFromAssets(getContext(),
						rightPath, DimenUtil.dipToPx(getContext(), 0.0f));
				rightDrawable.setBounds(0, 0, DimenUtil.dipToPx(getContext(), 20.0f),
						DimenUtil.dipToPx(getContext(), 20.0f));
				rightLabel.setCompoundDrawables(leftDrawable, null, rightDrawable,
						null);
				rightLabel.setCompoundDrawablePadding(DimenUtil.dipToPx(getContext(), 8.0f));
			}
		} catch (Throwable e) {
			Logger.info(getClass().getSimpleName(), "updateTextRightText",
					e.getMessage());
		}
	}

	/**
	 * 添加带左右两个ICON的文字
	 * 
	 * @param align
	 * @param leftIconPath
	 * @param rightIconPath
	 * @param leftw
	 * @param lefth
	 * @param rightw
	 * @param righth
	 * @param text
	 * @param textcolor
	 */
	public void addLabelWithIcons(int align, String leftIconPath,
			String rightIconPath, int leftw, int lefth, int rightw, int righth,
			String text, int textcolor) {
		// Unlike addIconLabel, this always creates and adds a new view. A label already on that
		// side stays in the layout, but the field no longer points to it. Any align other than
		// Gravity.RIGHT is stored as the left label.
		TextView label = new TextView(getContext());
		if (align == Gravity.RIGHT) {
			rightLabel = label;
		} else {
			leftLabel = label;
		}

		applyIcons(label, leftIconPath, leftw, lefth, rightIconPath, rightw,
				righth);
		if (!TextUtils.isEmpty(text)) {
			label.setText(text);
			label.setTextColor(textcolor);
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			label.setGravity(Gravity.CENTER);
		}
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, align | Gravity.CENTER_VERTICAL);
		addView(label, fLayoutParams);
	}

	/**
	 * 给 TextView 设置 左边和右边的图标
	 * 
	 * @param label
	 * @param leftIconPath
	 * @param leftw
	 * @param lefth
	 * @param rightIconPath
	 * @param rightw
	 * @param righth
	 */
	private void applyIcons(TextView label, String leftIconPath,
			int leftw, int lefth, String rightIconPath, int rightw, int righth) {
		// A side whose path is empty, or whose asset fails to load, stays null, so
		// setCompoundDrawables below removes any icon on that side.
		Drawable leftDrawable = null;
		Drawable rightDrawable = null;
		if (!TextUtils.isEmpty(leftIconPath)) {
			Bitmap loadBitmapFromAssets = BitmapLoader.loadBitmapFromAssets(
					getContext(), leftIconPath);
			if (null != loadBitmapFromAssets) {
				// The left icon uses ViewHelper.LARGE_SPACING as its corner radius and the right
				// icon uses 4dp. The loaded bitmap is recycled once the rounded drawable has been
				// built from it.
				leftDrawable = new BitmapDrawable(getResources(),
						ShapeFactory.roundCorners(loadBitmapFromAssets, ViewHelper.LARGE_SPACING));
				leftDrawable.setBounds(0, 0, leftw, lefth);
				loadBitmapFromAssets.recycle();
			}
		}

		if (!TextUtils.isEmpty(rightIconPath)) {
			Bitmap loadBitmapFromAssets = BitmapLoader.loadBitmapFromAssets(
					getContext(), rightIconPath);
			if (null != loadBitmapFromAssets) {
				rightDrawable = new BitmapDrawable(getResources(),
						ShapeFactory.roundCorners(loadBitmapFromAssets, DimenUtil.dipToPx(getContext(), 4.0f)));
				rightDrawable.setBounds(0, 0, rightw, righth);
				loadBitmapFromAssets.recycle();
			}
		}

		label.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
		label.setCompoundDrawablePadding(DimenUtil.dipToPx(getContext(), 8.0f));
	}

	/**
	 * 更新子视图文字标签
	 * 
	 * @param index
	 * @param align
	 * @param iconPath
	 * @param w
	 * @param h
	 * @param text
	 */
	public void updateChildLabel(int index, int align, String iconPath, int w,
			int h, String text) {
		// The index counts all children in the order they were added, not only labels. The update
		// runs only when the child at that position is a TextView. An index out of range changes
		// nothing.
		for (int i = 0; i < getChildCount(); i++) {
			View mchild = getChildAt(i);
			if (mchild instanceof TextView) {
				if (index == i) {
					((TextView) mchild).setText(text);
					applyIcon((TextView) mchild, align, iconPath, w, h);
				}
			}
		}

	}

	private void applyIcon(TextView label, int align, String iconPath,int w, int h) {
		// An empty path does nothing. A left icon that fails to load falls back to a fixed asset
		// inside the package, while a right icon that fails is skipped.
		if (!TextUtils.isEmpty(iconPath)) {
			Bitmap bmp = BitmapLoader
					.loadBitmapFromAssets(getContext(), iconPath);
			if (Gravity.LEFT == align && null == bmp) {
				bmp = BitmapLoader.loadBitmapFromAssets(getContext(),
						"pay_way_9game_icon.png");
			}

			if (null != bmp) {
				Drawable drawable = new BitmapDrawable(getResources(),
						ShapeFactory.roundCorners(bmp, ViewHelper.LARGE_SPACING));
				drawable.setBounds(0, 0, w, h);
				int padding = DimenUtil.scaleSize(20);
				// The icon goes on the side given by align, and the other side is cleared. The gap
				// to the text is 20 scaled pixels on the left and 10 on the right.
				if (Gravity.RIGHT == align) {
					label.setCompoundDrawables(null, null, drawable, null);
					padding = DimenUtil.scaleSize(10);
				} else {
					label.setCompoundDrawables(drawable, null, null, null);
				}

				label.setCompoundDrawablePadding(padding);
				bmp.recycle();
			}
		}
	}

}
