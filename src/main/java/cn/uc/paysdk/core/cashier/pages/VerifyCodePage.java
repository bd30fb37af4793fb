/*
 * Collects the SMS verification code for a bank card payment, submits it, and routes the outcome
 * to a result page. VerifyCodeView stacks a title bar, a tip, the input row (with the first card's
 * reserved phone), an error line and a confirm button at fixed top margins, then starts a
 * 60-second resend countdown. Confirm validates the text, hides the view, shows a loading dialog
 * and calls VerifyCodeService.verify. Codes 0 and 3 open a success page, 4 shows an error or gives
 * up, 12 swaps in a loading view, and any other code opens a failure page. The constructor resets
 * static state in PayCtrl, PayConfig and OrderPageHelper for a fresh attempt.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.VerifyCodeService;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.pay.PayConfig;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LoadingButton;
import cn.uc.paysdk.core.ui.customviews.LoadingDialog;
import cn.uc.paysdk.core.ui.customviews.TitleBarView;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.utils.StatLogUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.SdkUtils;

import java.util.regex.Pattern;

/**
 * 短信验证码页面
 */
public class VerifyCodePage extends BasePage {
    public VerifyCodePage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
    }

    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * 会话出错（12）：与PopPayValidateView一样换成加载中视图
     */
    private void handleSessionError() {
        // Removes every child of the page, including the verify view, so no further input is
        // possible here.
        removeAllViews();
        addView(new LoadingView(getContext(), "加载中"));
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        addView(new VerifyCodeView(getContext()));
    }

    @Override
    public int getPageNo() {
        return 2;
    }

    @Override
    public boolean isBackConsumed() {
        // 返回即放弃本单
        PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
        return super.isBackConsumed();
    }

    class VerifyCodeView extends FrameLayout implements View.OnClickListener {
        public static final int STATE_IDLE = 0;
        public static final int STATE_SENDING = 1;
        public static final int STATE_DONE = 2;
        private static final String TAG = "AppVerificationCodeView";
        private static final String RESEND_LABEL = "重发";
        private TextView label;
        private FrameLayout inputContainer;
        private EditText codeInput;
        private TextView errorView;
        /**
         * The layout is built from these heights. The tip starts at TitleBarView.barHeight, the
         * input row at barHeight + topHeight, and the error line at barHeight + topHeight +
         * inputHeight. The confirm button sits a further scaleSize(100) below the error line.
         */
        private final int headerMargin = DimenUtil.scaleSize(20);
        public final int textSize = DimenUtil.scaleSize(30);
        public final int inputWidth = DimenUtil.scaleSize(140);
        /**
         * Counts submissions and wrong-code results together. submitCode and handleInvalidCode
         * each add one, so a single wrong code raises it by two.
         */
        public int sendCount = 0;
        private final int topHeight = DimenUtil.scaleSize(80);
        private final int inputHeight = DimenUtil.scaleSize(140);
        private TextView resendView = null;
        private LoadingButton confirmBtn = null;

        public VerifyCodeView(Context context) {
            super(context);
            FrameLayout.LayoutParams mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            this.setLayoutParams(mFrameLayoutParams);
            setBackgroundColor(0xFFFFFFFF);

            addTopBar(context);
            addTipsView(context);
            addInputArea(context);
            addConfirmButton(context);

            // These are static fields outside this view. Resetting them makes each new verify page
            // start with payment enabled, no payment in progress, no submissions and a resend
            // count of 1.
            PayCtrl.payEnabled = true;
            PayCtrl.inProgress = false;
            sendCount = 0;
            PayConfig.resendCount = 1;
            OrderPageHelper.stepIndex = 1;
            // Sets the hint and adds the resend link, which stays unclickable until the first
            // 60-second countdown ends.
            showInput(true, "请输入短信验证码");
        }

        private void addTopBar(Context context) {
            TitleBarView titleBarView = new TitleBarView(context, "短信验证");
            titleBarView.setBackButton("pay_topbar_back.png", null);
            addView(titleBarView);
        }

        private void addTipsView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextColor(0xFF999999);
            textView.setText("验证码已经发送至您银行卡的预留手机号");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(28));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, topHeight, Gravity.TOP);
            tlp.topMargin = TitleBarView.barHeight;
            tlp.leftMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            tlp.rightMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            addView(textView, tlp);
        }

        private void addInputArea(Context context) {
            this.inputContainer = new FrameLayout(context);
            FrameLayout.LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, inputHeight, Gravity.TOP);
            flp.topMargin = topHeight + TitleBarView.barHeight;
            flp.leftMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            flp.rightMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            super.addView(inputContainer, flp);
            //预留手机号处理start
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Only the first card's phone is shown, and only when it is non-empty.
            if (BankCardInfo.cardList != null && !BankCardInfo.cardList.isEmpty() && BankCardInfo.cardList.get(0) != null) {
                String mobile = BankCardInfo.cardList.get(0).getPhone();
                if (!TextUtils.isEmpty(mobile)) {
                    TextView mobileTv = new TextView(context);
                    LinearLayout.LayoutParams mobileParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mobileParams.topMargin = DimenUtil.dipToPx(context, 8f);
                    mobileParams.bottomMargin = DimenUtil.dipToPx(context, 8f);
                    mobileTv.setLayoutParams(mobileParams);
                    mobileTv.setTextSize(12f);
                    mobileTv.setTextColor(Color.parseColor("#999999"));
                    mobileTv.setText(mobile);
                    linearLayout.addView(mobileTv);
                }
            }
            //预留手机号处理end
            this.label = new TextView(context);
            this.label.setTextColor(0xFF666666);
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.label.setGravity(Gravity.CENTER_VERTICAL);
            this.label.setText("验证码");
            LinearLayout.LayoutParams mTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 19f);
            linearLayout.addView(this.label, mTextViewParams);
            this.inputContainer.addView(linearLayout);
            codeInput = new EditText(context);
            codeInput.setSingleLine();
            codeInput.setBackgroundColor(Color.TRANSPARENT);
            codeInput.setHintTextColor(0xFFDDDDDD);
            codeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            codeInput.setTypeface(null, Typeface.BOLD);
            codeInput.setTextColor(0xFF000000);
            int inputViewWidth = DimenUtil.scaleSize(400);
            FrameLayout.LayoutParams lp = new LayoutParams(inputViewWidth, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = DimenUtil.scaleSize(4);
            inputContainer.addView(codeInput, lp);
            // Input is capped at 8 characters; the watcher below keeps it to ASCII letters and
            // digits.
            InputFilter limitFilter = new InputFilter.LengthFilter(8);
            codeInput.setFilters(new InputFilter[]{limitFilter});
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit hides the error line, so a message from a failed check disappears
                    // as soon as the user types.
                    errorView.setVisibility(INVISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If the text is not all ASCII letters and digits, the first other character is
                    // dropped. Changing s here triggers afterTextChanged again, so a paste of
                    // "a-b c" becomes "ab c" and then "abc".
                    String editable = s.toString();
                    if (!TextUtils.isEmpty(editable)) {
                        // at is the length of the leading run of letters and digits. For "ab-c"
                        // the replace leaves "-c", so at = 4 - 2 = 2, and the '-' at index 2 is
                        // the character removed.
                        int at = editable.length() - editable.replaceFirst("^[A-Za-z0-9]*", "").length();
                        String reg = "^[A-Za-z0-9]+$";
                        if (!Pattern.matches(reg, editable)) {
                            s.delete(at, at + 1);
                        }
                    }
                }
            });
            this.addErrorView();
            this.errorView.setVisibility(INVISIBLE);
        }

        private void addErrorView() {
            errorView = new TextView(getContext());
            errorView.setTextColor(0xFFFF8C40);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(22));
            // This resource text is only the initial content. onClick, handleInvalidCode and the
            // resend thread overwrite it before they show the line.
            String resultVerify = ResourceLoader.getString("bankCradVeriFyTip");
            errorView.setText(resultVerify);
            Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(), "pay_causion_orange.png", 0f);
            int padding = DimenUtil.scaleSize(10);
            if (null != icon) {
                int size = DimenUtil.scaleSize(30);
                // setCompoundDrawables draws the icon at its current bounds, so a square of
                // scaleSize(30) is set first. If the asset fails to load, the text shows without
                // an icon.
                icon.setBounds(0, 0, size, size);
                errorView.setCompoundDrawablePadding(padding);
                errorView.setCompoundDrawables(icon, null, null, null);
            }
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            flp.topMargin = topHeight + inputHeight + TitleBarView.barHeight;
            flp.leftMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            flp.rightMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            addView(errorView, flp);
            errorView.setVisibility(INVISIBLE);
        }

        /**
         * With resend false only the hint changes. With resend true a new resend link is added to
         * inputContainer on every call; the constructor is the only shown caller and passes true.
         */
        public void showInput(boolean resend, String msg) {
            if (null != codeInput) {
                codeInput.setHint(msg);
            }

            if (resend && null != inputContainer) {
                resendView = new TextView(getContext());
                resendView.setText("重发(60s)");
                resendView.setTextColor(0x88F67B29);
                resendView.setGravity(Gravity.BOTTOM);
                FrameLayout.LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                inputContainer.addView(resendView, p);
                resendView.setOnClickListener(this);
                resendView.setClickable(false);
                startCountdown(60, 1000);
            }
        }

        /**
         * Each run schedules the next one after delay ms with count minus one. startCountdown(60,
         * 1000) therefore shows 60s, 59s … 1s at one-second steps and the bare label about 61
         * seconds in. If PayConfig.canResend turns false, the countdown stops early and the link
         * stays disabled.
         */
        private void startCountdown(final int count, final int delay) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int remaining = count;
                    if (remaining > 0 && PayConfig.canResend) {
                        resendView.setText(RESEND_LABEL + "(" + count + "s)");
                        remaining--;
                        startCountdown(remaining, delay);
                    } else {
                        resendView.setText(RESEND_LABEL);
                        // resendCount starts at 1 and the resend thread adds one per request.
                        // After five resends it reaches 6, and the link is no longer re-enabled.
                        if (PayConfig.canResend && PayConfig.resendCount < 6) {
                            resendView.setTextColor(0xFFF67B29);
                            resendView.setClickable(true);
                        }
                    }
                }
            }, delay);
        }

        private void addConfirmButton(Context context) {
            confirmBtn = new LoadingButton(context);
            FrameLayout.LayoutParams dlp = new LayoutParams(LayoutParams.MATCH_PARENT, LoadingButton.defaultSize, Gravity.TOP);
            dlp.topMargin = DimenUtil.scaleSize(100) + topHeight + inputHeight + TitleBarView.barHeight;
            dlp.leftMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            dlp.rightMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            confirmBtn.setTextViewStr("验证并支付");
            addView(confirmBtn, dlp);
            confirmBtn.setOnClickListener(this);
        }

        private void submitCode() {
            // Counted before the result arrives. The view is hidden so it cannot be submitted
            // again while the dialog shows; handleInvalidCode makes it visible again.
            sendCount++;
            this.setVisibility(GONE);
            String code = codeInput.getText().toString();
            VerifyCodeService service = PayServiceLocator.getVerifyCodeService();
            service.setVerifyCode(code);
            OrderService.sRunning = true;
            LoadingDialog.INSTANCE.show(getContext(), "验证中...");
            // Both callbacks dismiss the dialog and pass a code and message to handleResult. The
            // normal Result arrives through onStart.
            service.verify(new EventHandler() {
                @Override
                public void onStart(Parcelable data) {
                    LoadingDialog.INSTANCE.dismiss();
                    Result res = (Result) data;
                    handleResult(res.getCode(), res.getMessage());
                }

                @Override
                public void onError(ErrorResult error) {
                    LoadingDialog.INSTANCE.dismiss();
                    handleResult(error.getCode(), error.getMessage());
                }
            });
        }

        private void handleResult(int errorCode, String result) {
            Logs.d(TAG, "==handleResult==" + errorCode);
            // Code 4 keeps the user on this page and code 12 leaves only a loading view. Every
            // other code opens AppPayResultView as a full-screen root page.
            if (4 == errorCode) {//验证码错误的提示
                handleInvalidCode();
            } else if (12 == errorCode) {
                VerifyCodePage.this.handleSessionError();
            } else {
                Bundle bundle = new Bundle();
                PayParam payParam = PayParamHolder.get(SdkState.gameId);
                // The success path dereferences payParam, so it must exist for the current
                // SdkState.gameId.
                if (errorCode == 0 || errorCode == 3) {
                    // A success bundle carries the product name, amount and message. A failure
                    // bundle carries only the message under error_msg.
                    bundle.putString("product_name", payParam.getProductName());
                    bundle.putString("amount", "￥" + payParam.getAmount());
                    bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_SUCCESS);
                    bundle.putString("msg", result);
                    PageManager.getInstance().openRootPageFullScreen(getContext(),
                            AppPayResultView.class, bundle, true);
                } else {
                    bundle.putString("error_msg", result);
                    bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_FAILED);
                    PageManager.getInstance().openRootPageFullScreen(getContext(),
                            AppPayResultView.class, bundle, true);
                }
            }
        }

        /**
         * 验证码错误的提示
         */
        private void handleInvalidCode() {
            this.setVisibility(VISIBLE);
            // For example, the first wrong code takes sendCount from 0 to 1 in submitCode and to 2
            // here, so the error line shows. The second wrong code reaches 4, reports failure and
            // opens the failed page.
            sendCount++;
            if (sendCount <= 3) {
                String resultVerify = ResourceLoader.getString("VerificationCodeInvalidTips");
                errorView.setText(resultVerify);
                errorView.setVisibility(VISIBLE);
            } else {
                // 验证码几次错误后，显示失败
                PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_FAILED, "wrong verify code");
                // Unlike the failure bundle in handleResult, this one has no error_msg, only the
                // failed status.
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_FAILED);
                PageManager.getInstance().openRootPageFullScreen(getContext(),
                        AppPayResultView.class, bundle, true);
            }
        }

        private int resolveOperatorMethod() {
            SdkUtils.MobileOperator o = SdkUtils
                    .resolveOperator(SdkState.context);
            PayType method = null;
            switch (o) {
                case CHINA_MOBILE:
                    method = PayType.OPERATOR_CHINA_MOBILE;
                    break;
                case CHINA_UNICOM:
                    method = PayType.OPERATOR_CHINA_UNICOM;
                    break;
                case CHINA_TELECOM:
                    method = PayType.OPERATOR_CHINA_TELECOM;
                    break;
                default:
                    break;
            }
            return StatLogUtil.getPayMethodCode(method);
        }

        @Override
        public void onClick(View v) {
            if (v == confirmBtn) {
                String inputStr = codeInput.getText().toString();
                // Rejected input stays on the page. The error line shows the resource tip and the
                // check is reported with the entered text; only a code that passes
                // PayConfig.isValidVerifyCode is submitted.
                if (!PayConfig.isValidVerifyCode(inputStr)) {
                    String resultVerify = ResourceLoader.getString("VerificationCodeTips");
                    errorView.setText(resultVerify);
                    errorView.setVisibility(VISIBLE);
                    OrderPageHelper.reportInputCheck(false, codeInput.getText().toString(), "");
                    Logs.trace(TAG + ":mComfirmBtnClick:VerifyCodeInvalid=" + codeInput.getText().toString());
                } else {
                    submitCode();
                    Logs.trace(TAG + ":mComfirmBtnClick:dopay");
                }
            } else if (v == resendView) {
                Logs.trace(TAG + ":mGetYZMView:click");
                // The link is disabled, dimmed and given a new 60-second countdown before the
                // request starts, so further taps are ignored until that countdown ends.
                resendView.setClickable(false);
                resendView.setTextColor(0x88F67B29);
                startCountdown(60, 1000);
                // The request runs on a new thread. It needs a PayParam for SdkState.gameId, since
                // getOrderId is called on it without a null check.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayParam mPayParam = PayParamHolder.get(SdkState.gameId);
                        PayConfig.requestVerifyCode(mPayParam.getOrderId(), SdkState.gameId);//重新获取验证码的操作
                        // Incremented after requestVerifyCode returns, whatever its outcome. This
                        // is the value the countdown's resendCount < 6 test sees when it ends.
                        PayConfig.resendCount++;
                        if (!PayConfig.canResend) {
                            if (null != errorView) {
                                // This code runs on the worker thread, so the error line is
                                // updated through post on the UI thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorView.setText(ResourceLoader.getString("getVerifyCodeTooMuch"));
                                        errorView.setVisibility(VISIBLE);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        }
    }
}
