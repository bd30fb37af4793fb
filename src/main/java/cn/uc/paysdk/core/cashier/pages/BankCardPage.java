/*
 * Shows a bank card entry form: a labelled single-line digit field with a clear icon, a warning
 * hidden beneath it, and a bind button below that. As the user types, afterTextChanged regroups
 * the digits and repositions the cursor, using lastLength to skip the change event raised by its
 * own setText. Pressing the button checks the number with BankCardValidator. A failure reveals the
 * warning and reports the failed check. A pass strips the spaces, stores the number on the current
 * game's PayParam, places a BANK order and opens the payment result page in its processing state.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.BankCardValidator;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.ui.BasePayView;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LoadingButton;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * Page shell that adds a new BankCardInputView as its content in attach; initContent stays empty
 * because all content comes from that view.
 */
public class BankCardPage extends BasePage {

    public BankCardPage(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle arguments) {
        super.attach(container, arguments);
        this.setTitleText("");
        addContentView(new BankCardInputView(getContext()));
    }

    @Override
    protected void initContent() {
    }

    @Override
    public int getPageNo() {
        return 1;
    }


    /**
     * Builds and owns the whole form, and registers itself as the TextWatcher of inputEdit, so the
     * formatting logic lives in afterTextChanged.
     */
    class BankCardInputView extends BasePayView implements TextWatcher {
        private final String viewName = "EditTextNormalView";
        private final int topMarginPx = DimenUtil.scaleSize(20);
        /**
         * inputHeight sets the height of the input row and the side of the square clear icon; the
         * warning and the bind button are positioned from it as well.
         */
        public final int inputHeight = DimenUtil.scaleSize(140);
        public final int textSize = DimenUtil.scaleSize(30);
        private String titleText;
        private String hintText;

        private LoadingButton bindButton = null;
        /**
         * Length of the text that afterTextChanged last wrote; comparing against it lets the
         * method ignore the echo of its own setText.
         */
        private int lastLength = 0;
        private EditText inputEdit;
        private TextView titleView;
        private TextView errorView;

        public BankCardInputView(Context context) {
            super(context);
            this.setBackgroundColor(Color.WHITE);
            initInputViews(context);
            initErrorView();
            initBindButton(context);
            // Runs after the init methods so titleView and inputEdit already exist; the empty
            // title leaves titleText unset, so only the hint takes effect.
            setTextAndHint("", ResourceLoader.getString("bankCradNOInputTip"));
        }

        private void initInputViews(Context context) {
            FrameLayout fLayout = new FrameLayout(context);
            FrameLayout.LayoutParams fLayoutParams =
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, inputHeight, Gravity.TOP);
            fLayoutParams.topMargin = topMarginPx;
            this.addView(fLayout, fLayoutParams);

            titleView = new TextView(context);
            titleView.setTextColor(0xff666666);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            int width = DimenUtil.scaleSize(150);
            FrameLayout.LayoutParams mTextViewParams =
                    new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
            fLayout.addView(titleView, mTextViewParams);

            inputEdit = new EditText(context);
            inputEdit.setSingleLine();
            inputEdit.setBackgroundColor(Color.TRANSPARENT);
            inputEdit.setHintTextColor(0xffdddddd);
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            inputEdit.setTypeface(null, Typeface.BOLD);
            inputEdit.setTextColor(Color.BLACK);
            inputEdit.addTextChangedListener(this);
            // Limits typed characters to digits and the space used as the group separator.
            inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
            int inputWidth = DimenUtil.scaleSize(500);
            FrameLayout.LayoutParams inputParams =
                    new FrameLayout.LayoutParams(inputWidth, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            inputParams.topMargin = DimenUtil.scaleSize(4);

            fLayout.addView(inputEdit, inputParams);
            ImageView mIcon = new ImageView(context);
            mIcon.setImageDrawable(BitmapLoader.loadDrawableFromAssets(getContext(), "pay_input_bar_delete_all.png", 0.0F));

            int w = DimenUtil.scaleSize(30);

            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(inputHeight, inputHeight, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // The icon fills an inputHeight square at the right end, and the padding shrinks the
            // drawn image to w while keeping the whole square tappable. If scaleSize returned its
            // input, padding would be (140 - 30) / 2 = 55, giving 110 on the left, 0 on the right
            // and 55 above and below.
            int padding = (inputHeight - w) / 2;

            mIcon.setPadding(padding * 2, padding, 0, padding);
            fLayout.addView(mIcon, params);
            mIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    inputEdit.setText("");
                    // Nulls keep the stored title and hint, because setTextAndHint ignores empty
                    // values, so this only reapplies them after the field is cleared.
                    BankCardInputView.this.setTextAndHint(null, null);
                    // Apart from this clear action, nothing hides the warning once the bind button
                    // has shown it.
                    errorView.setVisibility(View.INVISIBLE);

                }
            });
        }

        private void initErrorView() {
            errorView = new TextView(getContext());
            errorView.setTextColor(0xffff8c40);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(22));
            String text = ResourceLoader.getString("bankCradVeriFyTip");
            errorView.setText(text);
            Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(),
                    "pay_causion_orange.png", 0.0F);
            int padding = DimenUtil.scaleSize(10);
            if (icon != null) {
                int w = DimenUtil.scaleSize(30);
                icon.setBounds(0, 0, w, w);
                errorView.setCompoundDrawablePadding(padding);
                errorView.setCompoundDrawables(icon, null, null, null);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            // The input row starts at topMarginPx and is inputHeight tall, so this places the
            // warning just under it, with a padding-sized gap.
            params.topMargin = inputHeight + padding + topMarginPx;
            this.addView(errorView, params);
            errorView.setVisibility(View.INVISIBLE);
        }

        private void initBindButton(Context context) {
            bindButton = new LoadingButton(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LoadingButton.defaultSize, Gravity.TOP);
            // Puts the button a scaled 100 below the bottom of the input row, which leaves room
            // for the warning.
            params.topMargin = DimenUtil.scaleSize(100) + inputHeight + topMarginPx;
            bindButton.setTextViewStr("");
            addView(bindButton, params);
            bindButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // isValid receives the raw text with its group spaces; only bindCard strips
                    // them.
                    if (!BankCardValidator.isValid(inputEdit.getText()
                            .toString())) {
                        errorView.setVisibility(View.VISIBLE);
                        OrderPageHelper.reportInputCheck(false,
                                inputEdit.getText().toString(), "BankCardID");
                        Logs.trace("AppEditTextView:BankCradInValid:click");
                    } else {
                        // The order is placed before the result page opens, and the bundle tells
                        // that page to show the processing status rather than a final outcome.
                        bindCard(inputEdit.getText().toString());
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_PROCESSING);

                        PageManager.getInstance().openRootPageFullScreen(
                                BankCardInputView.this.getContext(),
                                AppPayResultView.class, bundle,
                                true);
                        OrderPageHelper.reportConfirm();
                        Logs.trace("AppEditTextView:bindBankCrad:click");
                    }
                }
            });
        }

        /**
         * Null or empty arguments leave the earlier title or hint in place, so a caller can change
         * one without the other; the stored values are then pushed into whichever views exist.
         */
        public void setTextAndHint(String text, String hint) {
            if (!TextUtils.isEmpty(text)) {
                this.titleText = text;
            }
            if (!TextUtils.isEmpty(hint)) {
                this.hintText = hint;
            }
            if (titleView != null)
                titleView.setText(titleText);
            if (inputEdit != null)
                inputEdit.setHint(hintText);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // An equal length means either the echo of this method's own setText or an edit that
            // kept the length, and in both cases nothing is reformatted; without this check every
            // setText would re-enter the method.
            if (lastLength == length) {
                return;
            } else {
                // Regroup the digits in blocks of four and keep the cursor within the text
                String format = BankCardValidator
                        .format(s.toString(), 4, " ");
                // Recorded before setText, so the nested call that setText triggers sees an equal
                // length and returns.
                lastLength = format.length();
                int selectionIndex = inputEdit.getSelectionStart();
                // A cursor within one place of the end jumps to the end; any other position is
                // kept. With a formatted length of 6 and the cursor at 5, 5 + 1 >= 6 moves it to
                // 6, while a cursor at 2 in a 10-character text stays at 2.
                selectionIndex = (selectionIndex + 1 >= lastLength) ? lastLength
                        : selectionIndex;
                // Caps the cursor at 24 whatever the text length.
                if (selectionIndex > 24) {
                    selectionIndex = 24;
                }
                inputEdit.setText(format);
                inputEdit.setSelection(selectionIndex);
            }
        }

        private void bindCard(String cardInfo) {
            // The regex removes every whitespace character, so the separators inserted while
            // typing are not stored; the card number is set on the PayParam for SdkState.gameId
            // before placeOrder is called with the BANK code.
            cardInfo = cardInfo.replaceAll("\\s*", "");
            PayParam p = PayParamHolder.get(SdkState.gameId);
            p.setCardNo(cardInfo);
            PayPlaceController.placeOrder(getContext(), PayType.BANK.getCode(),
                    false);
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onDestroy() {

        }

    }

}
