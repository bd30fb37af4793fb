/*
 * Shows a confirmation card for the current game's PayParam: the product name and the highlighted
 * price on top, the game name below, and a cancel and a pay button at the bottom. Both buttons
 * first pop this page off the container. Pay then calls PayCtrl.onResume directly. Cancel marks
 * GameStore as cancelled and not paying, then calls PayCtrl.onRetry from a background thread after
 * a 500 ms pause. Pressing back reports the order as canceled through PayReporter before the base
 * class handles it.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.utils.ViewUtils;

public class PayConfirmPage extends BasePage {


    public PayConfirmPage(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle arguments) {
        super.attach(container, arguments);

        addContentView(new PayConfirmView(getContext()));
    }

    @Override
    protected void initContent() {
    }

    class PayConfirmView extends BaseCardView implements View.OnClickListener {
        private final int horizontalMargin = DimenUtil.scaleSize(30);
        private final int titleSize = DimenUtil.scaleSize(30);
        /**
         * Height of the top bar and the body rows: the scaled 80 times 1.5, cut to an int, so a
         * scaled 80 of 81 gives 121.
         */
        private final int blockHeight = (int) (DimenUtil.scaleSize(80) * 1.5);
        private static final String EMPTY_STRING_A = "";
        private static final String EMPTY_STRING_B = "";
        private TextView payButton;
        private TextView cancelButton;

        public PayConfirmView(Context context) {
            super(context);
            initLayout(context);
        }

        /**
         * Each init method appends its views and dividers to this card, so the call order is the
         * vertical order on screen.
         */
        private void initLayout(Context context) {
            initTopBar(context);
            initBody(context);
            initButtons(context);

        }

        @Override
        protected void initContent() {
        }

        private void initTopBar(Context context) {
            FrameLayout mTopLy = new FrameLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, blockHeight);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            // setMargins sets the top margin and zeroes the sides; the next two lines then replace
            // the sides with horizontalMargin, leaving the bar inset at top, left and right.
            params.setMargins(0, horizontalMargin, 0, 0);
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            addView(mTopLy, params);

            TextView mTitleText = new TextView(context);
            mTitleText.setTextColor(0xff666666);
            mTitleText.setText(PayParamHolder.get(SdkState.gameId).getProductName());
            mTitleText.setTextSize(
                    android.util.TypedValue.COMPLEX_UNIT_PX, titleSize);
            mTitleText.setEllipsize(TextUtils.TruncateAt.END);
            mTitleText.setSingleLine(true);

            // A fixed scaled width of 420 with an end ellipsis cuts a long product name short
            // instead of letting it run under the price on the right.
            int w = DimenUtil.scaleSize(420);
            mTopLy.addView(mTitleText, new FrameLayout.LayoutParams(w,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

            TextView mPriceText = new TextView(context);
            mPriceText.setTextColor(0xff666666);
            // The price is formatPrice's result for the current amount joined with the two
            // constants; the orange span then covers every character except the last.
            String text = EMPTY_STRING_A
                    + DimenUtil.formatPrice(PayParamHolder.get(SdkState.gameId)
                    .getAmount(), EMPTY_STRING_B) + EMPTY_STRING_B;
            Spannable colortoSpan = new SpannableString(text);
            colortoSpan.setSpan(new ForegroundColorSpan(0xfffe4006), 0,
                    text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceText.setText(colortoSpan);

            mPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            mPriceText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTopLy.addView(mPriceText, new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT));

            addView(createDivider(context));
        }

        private void initBody(Context context) {
            LinearLayout mBodyLy = new LinearLayout(context);
            mBodyLy.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, blockHeight);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            addView(mBodyLy, params);
            mBodyLy.setGravity(Gravity.CENTER_VERTICAL);
            addView(createDivider(context));

            int h = DimenUtil.scaleSize(62);
            LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, h, 1f);
            int color = 0xff666666;

            TextView mGameNameText = new TextView(context);
            mGameNameText.setGravity(Gravity.CENTER_VERTICAL);
            mGameNameText.setSingleLine(true);
            mGameNameText.setEllipsize(TextUtils.TruncateAt.END);
            mGameNameText.setTextColor(color);
            // The label stored under SmsPayBodyView.gameName is prefixed to the app name from the
            // current PayParam.
            mGameNameText.setText(ResourceLoader.getString("SmsPayBodyView.gameName")
                    + PayParamHolder.get(SdkState.gameId).getAppName());
            mGameNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            mBodyLy.addView(mGameNameText, itemparams);
            addView(createDivider(context));
        }

        private void initButtons(Context context) {
            // A zero-height spacer with weight 1 is appended first; in a vertical linear parent it
            // takes the leftover height and pushes the button row to the bottom.
            addView(createFillLayout(context));
            // init buttons
            LinearLayout btnLy = new LinearLayout(context);
            btnLy.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(80));
            params.topMargin = DimenUtil.scaleSize(40);
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.bottomMargin = horizontalMargin;
            addView(btnLy, params);

            // Half of centerMargin goes on the inner side of each button, so the gap between them
            // is centerMargin; if scaleSize returned its input, each side would get 16, for a gap
            // of 32.
            int centerMargin = DimenUtil.scaleSize(32);

            cancelButton = new TextView(context);
            cancelButton.setText(ResourceLoader.getString("cancle"));
            cancelButton.setGravity(Gravity.CENTER);
            ViewUtils.setBackground(cancelButton,
                    ShapeFactory.createSelector(ShapeFactory.createStrokeRoundRect(
                            Color.WHITE,
                            UiConfig.colorWhiteCorner, 1, DimenUtil
                                    .scaleSize(6)),

                            ShapeFactory.createRoundRect(
                                    UiConfig.colorWhitePressed, DimenUtil.scaleSize(6))));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(30));
            cancelButton.setTextColor(0xff666666);
            // Both buttons have weight 1, so they split the row's width equally.
            LinearLayout.LayoutParams mCancleBtnParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
            mCancleBtnParams.rightMargin = centerMargin / 2;
            btnLy.addView(cancelButton, mCancleBtnParams);

            payButton = new TextView(context);
            payButton.setText(ResourceLoader.getString("pay"));
            payButton.setTextColor(Color.WHITE);
            payButton.setGravity(Gravity.CENTER);
            ViewUtils.setBackground(payButton,
                    ShapeFactory.createSelector(ShapeFactory.createRoundRect(
                            UiConfig.colorYellow,
                            DimenUtil.scaleSize(6)),
                            ShapeFactory.createRoundRect(
                                    UiConfig.colorYellowPressed, DimenUtil.scaleSize(6))));
            payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(30));
            LinearLayout.LayoutParams mPayBtnParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
            mPayBtnParams.leftMargin = centerMargin / 2;
            btnLy.addView(payButton, mPayBtnParams);
            // Both buttons share this view's onClick, which tells them apart by reference.
            cancelButton.setOnClickListener(this);
            payButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == cancelButton) {
                // The page is popped first; the GameStore flags then record that this order was
                // cancelled and is no longer being paid.
                PayConfirmPage.this.container.popPage();
                GameStore.cancelled = true;
                GameStore.paying = false;
                // onRetry runs on a new background thread after a 500 ms sleep, not on the click's
                // thread; if the sleep is interrupted, the stack trace is printed and onRetry
                // still runs.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        PayCtrl
                                .getInstance()
                                .onRetry();
                    }

                }.start();
                Logs.trace("MMPayConfirmView:mCancleBtn:click");
            } else if (v == payButton) {
                // Pay closes this page and returns control through PayCtrl.onResume, leaving the
                // GameStore flags untouched.
                PayConfirmPage.this.container.popPage();
                PayCtrl.getInstance().onResume();
                Logs.trace("MMPayConfirmView:mPayBtn:click");
            }
        }

        protected View createDivider(Context context) {
            View view = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1, Gravity.TOP);
            view.setLayoutParams(params);
            view.setBackgroundColor(0xffe5e5e5);
            return view;
        }

        /**
         * Builds the zero-height, weight-1 spacer that sits above the button row.
         */
        protected LinearLayout createFillLayout(Context context) {
            LinearLayout fillLayout = new LinearLayout(context);
            LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1.0f);
            fillLayout.setLayoutParams(fillParams);
            fillLayout.setOrientation(LinearLayout.VERTICAL);
            return fillLayout;
        }
    }

    /**
     * Reports the order as canceled for the current game before asking the base class, so the
     * report is sent whatever super returns.
     */
    @Override
    public boolean isBackConsumed() {
        // 返回即放弃本单（取消会再打开本页）
        PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
        return super.isBackConsumed();
    }
}
