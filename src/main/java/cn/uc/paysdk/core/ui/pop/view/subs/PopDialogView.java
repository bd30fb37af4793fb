/*
 * Builds a modal dialog with a title, a message and buttons on a dimmed, rounded backdrop, with an
 * optional cancel button beside confirm. The constructor adds the title, the message and the
 * button bar to a 260dp vertical container in that order. It marks the dialog as an exit dialog
 * when the title equals exitGameTitle. Confirm reports a canceled payment result through
 * PayReporter and finishes the host Activity with no transition; cancel only makes this view
 * INVISIBLE. For exit dialogs both choices also log an ExitPage event carrying
 * OrderPageHelper.exitFrom, which PopTitleView's close area sets to 2.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 退出充值框
 * 
 */
public class PopDialogView extends LinearLayout implements View.OnClickListener {

    /**
     * Callers can pass this as the title. A title equal to this string, compared with equals, is
     * what turns on exit-page logging.
     */
    public static final String exitGameTitle = "确定返回游戏吗？";

    private static final int   cornerRadius  = PopupDimens.CORNER_RADIUS;

    /**
     * Fixed at construction from the title. It decides whether onClick logs the ExitPage event,
     * with type=3 for confirm and type=2 for cancel.
     */
    private boolean            exitDialog    = false;
    private TextView titleView;
    private TextView messageView;

    /**
     * Stays null when the dialog is built without a cancel button, so onClick's cancel branch can
     * never match then.
     */
    private TextView cancelButton;
    private TextView confirmButton;
    private LinearLayout contentContainer;


    public PopDialogView(Context context, String title, String content,
            boolean hasCancel) {
        super(context);
        setGravity(Gravity.CENTER);
        ViewUtils.setBackground(this, ShapeFactory.createRoundRect(0x88000000, cornerRadius));
        // equals is called on the constant, so a null title is accepted and simply leaves
        // exitDialog false.
        if (exitGameTitle.equals(title)) {
            exitDialog = true;
        }

        contentContainer = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtil.dipToPx(context, 260), LayoutParams.WRAP_CONTENT);
        addView(contentContainer, params);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setBackground(contentContainer,ShapeFactory.createRoundRect(0xFFFFFFFF,cornerRadius));

        addTitle(context, title);
        addMessage(context, content);
        // Order matters here. The vertical container stacks views as they are added, so the title
        // sits above the message and the divider and button bar end up at the bottom.
        addButtons(context, hasCancel);
        // swallow clicks on the dimmed background
        this.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
    }



    /**
     * The title is bold, black, 15sp and centered between 20dp side margins, 20dp below the
     * container's top edge.
     */
    private void addTitle(Context context, String title) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(0xFF000000);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dipToPx(context, 20);
        params.rightMargin = DimenUtil.dipToPx(context, 20);
        params.topMargin = DimenUtil.dipToPx(context, 20);
        contentContainer.addView(titleView, params);
    }

    /**
     * The message uses narrower 10dp side margins than the title, which gives longer text more
     * width; its 20dp top margin separates it from the title.
     */
    private void addMessage(Context context, String message) {
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(0xFF000000);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dipToPx(context, 10);
        params.rightMargin = DimenUtil.dipToPx(context, 10);
        params.topMargin = DimenUtil.dipToPx(context, 20);
        contentContainer.addView(messageView, params);
    }

    private View createDivider(Context context, int width, int height) {
        View divideView = new View(context);
        // 分割线
        LayoutParams params = new LayoutParams(width, height);
        divideView.setBackgroundColor(0xFFDDDDDD);
        // Only horizontal dividers get the 20dp top gap. The 1px vertical divider between cancel
        // and confirm has none, so it spans the full bar height.
        if (width == LayoutParams.MATCH_PARENT) {
            params.topMargin = DimenUtil.dipToPx(context, 20);
        }
        divideView.setLayoutParams(params);
        return divideView;
    }

    /**
     * The bar is 50dp high. With hasCancel, the order is cancel, a 1px vertical divider, then
     * confirm, and both buttons have weight 1 so they split the width. Without it, confirm fills
     * the bar alone.
     */
    private void addButtons(Context context, boolean hasCancel) {
        contentContainer.addView(createDivider(context, LayoutParams.MATCH_PARENT, 1));
        // 按钮布局
        LinearLayout mBottomLy = new LinearLayout(context);
        mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 50));
        contentContainer.addView(mBottomLy, params);
        // These are the radii for a lone confirm button, with the last four entries rounded. They
        // are reassigned below when cancel is present.
        float[] radii = new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius };
        if (hasCancel) {
            // Only the last two entries are rounded, so cancel's pressed highlight is rounded at a
            // single corner.
            final float[] cancelRadii = new float[] { 0, 0, 0, 0, 0, 0,
                    cornerRadius, cornerRadius };
            // 取消按钮
            cancelButton = new TextView(context);
            cancelButton.setText("取消");
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cancelButton.setTextColor(0xFFF67B29);
            ViewUtils.setBackground(
                    cancelButton,
                    ShapeFactory.createSelector(
                            ShapeFactory.createRoundRectWithRadii(Color.TRANSPARENT, cancelRadii),
                            ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, cancelRadii)));

            LinearLayout.LayoutParams itemLparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1);
            mBottomLy.addView(cancelButton,itemLparams);
            cancelButton.setOnClickListener(this);

            mBottomLy.addView(createDivider(context, 1, LayoutParams.MATCH_PARENT));

            // With cancel present, confirm keeps only the fifth and sixth entries rounded.
            // Together with cancel's last pair, the two buttons round the same corners the lone
            // button would.
            radii = new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius, 0, 0 };
        }
        // 确定按钮
        confirmButton = new TextView(context);
        confirmButton.setText("确定");
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmButton.setTextColor(0xFFF67B29);
        ViewUtils.setBackground(
                confirmButton,
                ShapeFactory.createSelector(
                        ShapeFactory.createRoundRectWithRadii(Color.TRANSPARENT, radii),
                        ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, radii)));
        LinearLayout.LayoutParams itemRparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        mBottomLy.addView(confirmButton, itemRparams);
        confirmButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (confirmButton == v) {
            // Confirm means leaving. The result is reported as CODE_CANCELED, with the game id
            // from SdkState, before the Activity finishes.
            PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
            Context context = getContext();
            // If the view was created with a non-Activity context, nothing is finished, but the
            // report and the logs still happen.
            if (context instanceof Activity) {
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(0, 0);
            }
            if (exitDialog) {
                Logs.a(TAG, "ExitPage", "type=3&from=" + OrderPageHelper.exitFrom);
            }
            Logs.trace(TAG+":mComfirmBtn:click");
        } else if (cancelButton == v) {
            // INVISIBLE hides the dialog but keeps its layout space, and the host Activity keeps
            // running.
            this.setVisibility(View.INVISIBLE);
            if (exitDialog) {
                Logs.a(TAG, "ExitPage", "type=2&from=" + OrderPageHelper.exitFrom);
            }
            Logs.trace(TAG+":mCancleBtn:click");
        }
    }

    /**
     * This instance field is set before the constructor body runs, so it already holds its value
     * whenever onClick can fire.
     */
    private final String TAG = "AppPopupView";
}
