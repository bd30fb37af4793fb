/*
 * Builds a modal confirmation panel. A dimmed, rounded backdrop centers a 260dp white body that
 * holds a content slot, a divider and a single confirm button. The constructor creates the body,
 * then the content container, then the button bar, so any view later passed to setContent lands
 * above the button. Tapping confirm hides the whole panel with GONE. OrderPageHelper is told the
 * popup was hidden only when the current content is a PopContentView. Touches on the backdrop are
 * consumed, so nothing beneath reacts while the panel is shown.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.customviews.PopContentView;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.utils.ViewUtils;

public class PopConfirmView  extends LinearLayout implements View.OnClickListener {

    /**
     * Comes from PopupDimens, as in PopDialogView, so the backdrop, the body and the button
     * highlight share one corner size.
     */
    private static final int cornerRadius = PopupDimens.CORNER_RADIUS;

    /**
     * The view now in contentContainer. setContent uses it to remove the old view before adding a
     * new one, and onClick checks its type to decide whether to notify OrderPageHelper.
     */
    private View contentView;

    private LinearLayout contentContainer;

    private LinearLayout bodyLayout;

    private TextView confirmButton;



    public PopConfirmView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        ViewUtils.setBackground(this, ShapeFactory.createRoundRect(0x88000000, cornerRadius));

        bodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtil.dipToPx(context, 260), LayoutParams.WRAP_CONTENT);
        addView(bodyLayout, params);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setBackground(bodyLayout, ShapeFactory.createRoundRect(0xFFFFFFFF, cornerRadius));

        contentContainer = new LinearLayout(context);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentContainer.setLayoutParams(layoutParams);
        bodyLayout.addView(contentContainer);

        // Passing null makes this call a no-op, so the content slot stays empty until a caller
        // supplies a view.
        setContent(context, null);

        // This must run after contentContainer is added. bodyLayout is vertical and stacks
        // children in call order, so the divider and button bar sit below the content slot.
        addConfirmButton(context, "确定");
        // swallow clicks on the dimmed background
        this.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }



    /**
     * The constructor always sets confirmButton, so this works right after construction; it
     * replaces the default 确定 label.
     */
    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    /**
     * Null is ignored and the current view stays. A non-null view replaces the previous one
     * instead of stacking. It gets 20dp left, right and top margins but no bottom margin, because
     * the divider's own 20dp top margin makes the gap below.
     */
    public void setContent(Context context, View content) {
        if (content != null) {
            if (contentView != null) {
                contentContainer.removeView(contentView);
            }
            contentView = content;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtil.dipToPx(context, 20);
            params.rightMargin = DimenUtil.dipToPx(context, 20);
            params.topMargin = DimenUtil.dipToPx(context, 20);

            contentContainer.addView(contentView, params);
        }
    }

    private View createDivider(Context context, int width, int height) {
        View divideView = new View(context);
        // 分割线
        LayoutParams params = new LayoutParams(width, height);
        divideView.setBackgroundColor(0xFFDDDDDD);
        // Only full-width dividers get the 20dp gap above. Every call here passes MATCH_PARENT, so
        // the margin always applies.
        if (width == LayoutParams.MATCH_PARENT) {
            params.topMargin = DimenUtil.dipToPx(context, 20);
        }
        divideView.setLayoutParams(params);
        return divideView;
    }

    /**
     * Each call appends another divider and another 50dp bar and points confirmButton at the
     * newest button. The constructor makes one call, which is what leaves exactly one button.
     */
    public void addConfirmButton(Context context, String text) {
        bodyLayout.addView(createDivider(context, LayoutParams.MATCH_PARENT, 1));
        // 按钮布局
        LinearLayout mBottomLy = new LinearLayout(context);
        mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 50));
        bodyLayout.addView(mBottomLy, params);

        // Only the last four entries carry cornerRadius. The same array shapes both the
        // transparent normal state and the grey pressed state of the selector.
        final float[] radii = new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius };
        // 确定按钮
        confirmButton = new TextView(context);
        confirmButton.setText(text);
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmButton.setTextColor(0xFFF67B29);
        ViewUtils.setBackground(confirmButton,
                ShapeFactory.createSelector(ShapeFactory.createRoundRectWithRadii(Color.TRANSPARENT, radii),
                        ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, radii)));
        // MATCH_PARENT with weight 1 lets the lone button take the full bar width.
        LinearLayout.LayoutParams itemRparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        mBottomLy.addView(confirmButton, itemRparams);
        confirmButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // Clicks from any other view are ignored; the backdrop's taps go to its own empty
        // listener.
        if (confirmButton == v) {
            this.setVisibility(View.GONE);
            // The panel hides with GONE in every case, but the notification fires only for
            // PopContentView content; other content hides silently.
            if (contentView instanceof PopContentView){
                OrderPageHelper.notifyPopHidden(8);
            }
        }
    }

}
