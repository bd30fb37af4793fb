/*
 * Builds one list row, an icon followed by a label in a horizontal LinearLayout, and detects taps
 * itself through a touch listener instead of View click handling. createView must run before
 * getIconView and getLabelView return views. Each call replaces those fields, so the object only
 * tracks the newest row. The listener highlights the row on press, clears it on release or drift,
 * and calls the click listener only for a release within CLICK_TIMEOUT_MS of the press.
 * setClickable(false) makes it ignore touches while still consuming them.
 */
package cn.uc.paysdk.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.utils.DimenUtil;

public class ListItemView {
    private TextView labelView;
    private ImageView iconView;

    /**
     * A hold longer than this is not a click. For example, a release 600 ms after the press fires
     * nothing.
     */
    private static final long CLICK_TIMEOUT_MS = 500;
    private View.OnClickListener clickListener;
    /**
     * Written on ACTION_DOWN and read on ACTION_UP. Zeroing it makes the elapsed time equal the
     * current clock value, which is far above the timeout, so the release cannot click.
     */
    private long pressTime;
    /**
     * A flag of this object, checked inside the touch listener. It is separate from
     * View.setClickable on the row.
     */
    private boolean clickable = true;

    public void setOnItemClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public ViewGroup createView(Context context) {
        final LinearLayout linearLayout = new LinearLayout(context);
        // AbsListView.LayoutParams fit the row being used as an adapter item of a list.
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fully transparent white is the idle background, restored on release and on drift.
        linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        iconView = createIcon(context);
        linearLayout.addView(iconView);

        labelView = createLabel(context);
        linearLayout.addView(labelView);

        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (clickable) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        linearLayout.setBackgroundColor(Color
                                .parseColor("#dadada"));
                        pressTime = System.currentTimeMillis();
                        downX = event.getRawX();
                        downY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        linearLayout.setBackgroundColor(Color
                                .parseColor("#00ffffff"));

                        // Example: pressed at t and released at t+300 ms calls the listener;
                        // released at t+700 ms does not.
                        if (System.currentTimeMillis() - pressTime < CLICK_TIMEOUT_MS) {
                            if (clickListener != null) {
                                clickListener.onClick(linearLayout);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Drifting more than 80 px sideways or 11 px vertically clears the
                        // highlight. The smaller vertical limit drops the pressed look as soon as
                        // a small vertical drag begins. A sideways drag also drops the press, so
                        // its release fires no click.
                        if (Math.abs(event.getRawX() - downX) > 80) {
                            linearLayout.setBackgroundColor(Color
                                    .parseColor("#00ffffff"));
                            pressTime = 0;
                        } else if (Math.abs(event.getRawY() - downY) > 11) {
                            linearLayout.setBackgroundColor(Color
                                    .parseColor("#00ffffff"));
                        }
                    }
                }
                // Returning true consumes every event, even when clickable is false, so the row's
                // own View click handling never runs.
                return true;
            }
        });

        return linearLayout;
    }

    private TextView createLabel(Context context) {
        final TextView textView = new TextView(context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dipToPx(context, 45));

        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(UiDimens.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    private ImageView createIcon(Context context) {
        final ImageView imageView = new ImageView(context);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dipToPx(context, 20),
                DimenUtil.dipToPx(context, 20));

        // The 8dp margins on each side of the icon separate it from the row edge and from the
        // label.
        layoutParams.leftMargin = DimenUtil.dipToPx(context, 8);
        layoutParams.rightMargin = DimenUtil.dipToPx(context, 8);

        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void setClickable(boolean enable) {
        clickable = enable;
    }
}
