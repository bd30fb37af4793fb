/*
 * Builds one list row (AbsListView params) holding a 20 dp icon and a title, and turns raw touch
 * events into clicks itself instead of using View's click handling. createItemView must run before
 * getIconView or getTitleView return views, and each call overwrites the stored references. A
 * press highlights the row; a release within CLICK_TIMEOUT_MS fires the listener. When
 * setEnabled(false) has been called, touches are ignored but still consumed.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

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

public class PayItemView {
    /**
     * A release later than this after the press is not treated as a click.
     */
    private static final long CLICK_TIMEOUT_MS = 500;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Set on press and zeroed by a horizontal drag; the release check reads it to decide whether a
     * click happened.
     */
    private long pressDownTime;
    private boolean enabled = true;
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ViewGroup createItemView(Context context) {
        final LinearLayout linearLayout = new LinearLayout(context);
        AbsListView.LayoutParams layoutParams = new AbsListView
                .LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        iconView = createIconView(context);
        linearLayout.addView(iconView);
        titleView = createTitleView(context);
        linearLayout.addView(titleView);

        // Always returns true, so the row consumes the whole gesture, even while disabled.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {

            private float downX;
            private float downY;

			@Override
            public boolean onTouch(View v, MotionEvent event) {
                if (enabled) { //item是否激活
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        linearLayout.setBackgroundColor(Color.parseColor("#dadada"));
                        pressDownTime = System.currentTimeMillis();
                        downX = event.getRawX();
                        downY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                        long pressDuration = System.currentTimeMillis() - pressDownTime;
                        // Example: a press then release 300 ms later clicks; one at 600 ms does
                        // not. After a horizontal drag, pressDownTime is 0, so the duration is the
                        // full clock value and never passes the check.
                        if (pressDuration < CLICK_TIMEOUT_MS && clickListener != null) { //在timeout时间后弹起的不能响应
                            clickListener.onClick(linearLayout);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) { //偏移
                        // Raw screen-pixel thresholds. A vertical move over 10 px only clears the
                        // highlight and keeps pressDownTime, so a quick release after a vertical
                        // move still clicks.
                        if (Math.abs(event.getRawX() - downX) > 75) {
                            linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                            pressDownTime = 0; // 横向拖动不算点击
                        } else if (Math.abs(event.getRawY() - downY) > 10) {
                            linearLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
                        }
                    }
                }
                return true;
            }
        });
        return  linearLayout;
    }

    /**
     * Text is not set here; callers fill it through getTitleView.
     */
    private TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DimenUtil.dipToPx(context, 40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return  textView;
    }

    /**
     * No image is set here; callers supply it through getIconView.
     */
    private ImageView createIconView(Context context) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(context, 20),
                DimenUtil.dipToPx(context, 20));
        layoutParams.leftMargin = DimenUtil.dipToPx(context, 8);
        layoutParams.rightMargin = DimenUtil.dipToPx(context, 8);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Only gates the touch listener above; View.setEnabled is not called on the row.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
