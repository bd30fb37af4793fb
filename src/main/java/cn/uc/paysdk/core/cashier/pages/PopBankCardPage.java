/*
 * Shows the bank card payment page. attach adds a BankCardInputView, whose construction first lets
 * BaseCardView call initContent to add the pay button bar, then builds the bordered card field and
 * a hidden tip line. Pressing the charge button validates the text. Invalid input shows the tip
 * and reports the failed check. Valid input hides the keyboard, writes the stripped number into
 * the game's PayParam and places a bank order. A successful order replaces the page stack with
 * LoadingPage, and typing a valid number hides the tip again.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.BankCardValidator;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup.OnPayClickListener;
import cn.uc.paysdk.core.ui.pop.view.subs.PopClearRoundEditText;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 银行卡支付页
 */
public class PopBankCardPage extends BasePage {


    /**
     * The page's own content area stays empty. The input view is created in attach, so each attach
     * adds one card input view.
     */
    public PopBankCardPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        setTitleText("银行卡支付");
        // The bundle given to attach is the one the input view reads PARAM_INPUT_CONTENT from, so
        // a caller can prefill the card number through it.
        addContentView(new BankCardInputView(getContext(), bundle));
    }

    @Override
    public int getPageNo() {
        return 1;
    }

    /**
     * 银行卡支付信息输入的逻辑和界面控制
     */
    class BankCardInputView extends BaseCardView {

        /**
         * Bundle key for text to prefill. An absent or empty value ends up as the empty string.
         */
        public static final String PARAM_INPUT_CONTENT = "paramInputContent";

        /**
         * 用来保存内容和参数的bundle
         */
        private Bundle params = null;

        /**
         * 入参中的输入内容
         */
        private String cardNo = "";

        private PopClearRoundEditText cardInput = null;
        private TextView tipView = null;

        /**
         * BaseCardView's constructor calls initContent() before this class's field initializers
         * run. initContent must therefore only capture cardInput and tipView lazily, since the
         * later "= null" initializers would overwrite anything it assigned.
         */
        public BankCardInputView(Context context, Bundle params) {
            super(context);

            // A missing bundle is replaced with an empty one, so reading PARAM_INPUT_CONTENT never
            // runs on null.
            if (null != params) {
                this.params = params;
            } else {
                this.params = new Bundle();
            }

            // 如果入参中存在输入内容
            cardNo = this.params.getString(PARAM_INPUT_CONTENT);
            // 没有默认值为空字符串
            if (TextUtils.isEmpty(cardNo)) {
                cardNo = "";
            }

            // Runs after the super constructor, so the button bar from initContent is already in
            // rootLayout before this input layout is added.
            buildLayout(context);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void buildLayout(Context context) {

            // A vertical column holds the bordered input frame on top and the tip line below it.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            FrameLayout editLayout = new FrameLayout(context);

            // The stroke is one raw pixel, while the corner radius is 4 dp converted to pixels, so
            // the border stays one pixel thick on every density.
            int strokeWidth = 1; // 边框宽度
            int roundRadius = DimenUtil.dipToPx(context, 4); // 边框圆角半径
            int strokeColor = Color.parseColor("#cccccc");// 边框颜色
            int fillColor = Color.TRANSPARENT;// 内部填充颜色
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(roundRadius);
            gd.setStroke(strokeWidth, strokeColor);
            // View.setBackground exists only from API 16 (Jelly Bean), which is why this method
            // carries @TargetApi.
            editLayout.setBackground(gd);

            editLayout.setForegroundGravity(Gravity.CENTER);
            layout.addView(editLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            cardInput = new PopClearRoundEditText(context);
            cardInput.setHint("请输入要支付的银行卡号");
            // The prefill is set before the watcher is registered, so it never reaches
            // afterTextChanged while tipView is still null.
            cardInput.setText(cardNo);
            editLayout.addView(cardInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));
            // 监测输入，隐藏提示信息
            cardInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only hides the tip once the text becomes valid. Typing that is still invalid
                    // leaves a tip already shown by the pay button visible.
                    if (BankCardValidator.isValid(s.toString())) {
                        tipView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Created after the watcher is registered. The watcher reads tipView only on a later
            // text change, by which time it is set.
            tipView = new TextView(getContext());
            tipView.setTextColor(0xfff95656);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            // onPayClick sets this same resource string again before showing the tip. The tip
            // starts INVISIBLE rather than GONE, so its line keeps its space from the start.
            String text = ResourceLoader.getString("bankCradVeriFyTip");
            tipView.setText(text);
            tipView.setVisibility(View.INVISIBLE);

            // The padding is in raw pixels, while the top margin below is scaled.
            tipView.setPadding(10, 10, 0, 0);
            layout.addView(tipView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));

            // The cast holds because tipView was just added with LinearLayout.LayoutParams. A
            // margin changed on that object applies at the next layout pass.
            LayoutParams tipsParams = (LayoutParams) tipView.getLayoutParams();
            tipsParams.topMargin = DimenUtil.scaleSize(5);

            addContentView(layout);
            // contentLayout is a LinearLayout, so addContentView gives layout LinearLayout params
            // and this cast holds.
            LayoutParams param = (LayoutParams) layout.getLayoutParams();
            param.topMargin = DimenUtil.dipToPx(context, 8);

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        private void bindCard(String str) {
            // Removes all whitespace, e.g. "6222 0200 1234" becomes "622202001234". Validation
            // runs on the raw text, but only the stripped number is stored.
            String number = str.replaceAll("\\s*", "");
            // UI --> param
            PayParam param = PayParamHolder.get(SdkState.gameId);
            // The card number is written into the shared PayParam before the order is placed.
            param.setCardNo(number);

            // --> Start pay
            boolean result = PayPlaceController.placeOrder(getContext(), PayType.BANK.getCode(), false);
            // The result page replaces the stack as root only when placing the order succeeded. On
            // failure the user stays on this page.
            if (result) {
                // Passing null gives LoadingPage no arguments, and opening it as root drops this
                // page from the stack.
                PageManager.getInstance().openRootPage(this.getContext(), LoadingPage.class, null);
            }
        }

        @Override
        protected void initContent() {

            // The listener is created here because initContent runs inside the super constructor.
            // It reads cardInput and tipView only on a click, after construction has assigned
            // both.
            OnPayClickListener listener = new OnPayClickListener() {
                @Override
                public void onPayClick(int id) {
                    // Only button id 10 is handled; every other id is ignored.
                    if (id == EVENT_CHARGE) {
                        // The check runs on the text exactly as typed, spaces included, while
                        // bindCard stores the number with whitespace removed.
                        if (!BankCardValidator.isValid(cardInput.getText().toString())) {
                            String text = ResourceLoader.getString("bankCradVeriFyTip");
                            tipView.setText(text);
                            tipView.setVisibility(View.VISIBLE);
                            // Reports the failed check with the raw input text, spaces included.
                            OrderPageHelper.reportInputCheck(false, cardInput.getText().toString(), "BankCardID");
                        } else {
                            // The cast requires this view's context to be an Activity.
                            ViewHelper.hideKeyboard((Activity) getContext());
                            // The keyboard is hidden before bindCard, which may replace this page
                            // with LoadingPage.
                            Logs.trace("EditTextNormalView:mComfirmBtn:bindCard");
                            bindCard(cardInput.getText().toString());
                            // This runs after bindCard returns, so the confirm is reported whether
                            // or not placing the order succeeded.
                            OrderPageHelper.reportConfirm();
                        }
                    }
                }
            };

            // Button bar style 12. It is added to rootLayout before buildLayout adds the input
            // layout.
            addButtonBar(getContext(), listener, PayButtonGroup.TYPE_CHARGE);

        }

    }
}
