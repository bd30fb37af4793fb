/*
 * Builds a single-line rounded text field that shows a clear icon at its right end while it holds
 * text, and empties itself when that icon is tapped. A TextWatcher adds or removes the icon after
 * each edit. A touch listener tests taps against that same right compound-drawable slot, so the
 * two always agree on whether the icon is there.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;

/**
 * 圆角输入框, 有内容时右侧显示清除图标, 点击图标清空
 */
public class PopClearRoundEditText extends EditText {

	/**
	 * Null when the asset can't be loaded; then the icon never appears and a tap never clears the
	 * text.
	 */
	private Drawable clearIcon;

	public PopClearRoundEditText(Context context) {
		super(context);
		setSingleLine();
		setTextColor(0xff333333);
		setHintTextColor(0xffbbbbbb);
		int padding = DimenUtil.dipToPx(context, 10);
		setPadding(padding, 0, padding, 0);
		setBackgroundDrawable(ShapeFactory.createStrokeRoundRect(0xffffffff, 0xffdddddd, 1, DimenUtil.dipToPx(context, 4)));
		clearIcon = BitmapLoader.loadDrawableFromAssets(context, "pay_input_bar_delete_all.png", 0);
		if (clearIcon != null) {
			int size = DimenUtil.dipToPx(context, 16);
			clearIcon.setBounds(0, 0, size, size);
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setCompoundDrawables(null, null, s.length() > 0 ? clearIcon : null, null);
			}
		});
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger-up inside the right strip clears the text. For example, a width of
				// 300 px, right padding of 30 px and a 48 px icon need x >= 222. Down events
				// return false, so the EditText has already handled them.
				if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
						&& event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
					// Clearing fires afterTextChanged with empty text, which takes the icon away
					// again.
					setText("");
					return true;
				}
				return false;
			}
		});
	}
}
