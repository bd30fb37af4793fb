/*
 * Builds a payment page where the user types a verification code of at most 8 letters and digits
 * and submits it. The outer page hosts one inner card, which builds an input frame with an
 * optional phone line, a hidden tip line, a countdown label and a commit button. Submitting checks
 * the code with PayConfig.isValidVerifyCode, passes it to VerifyCodeService, and sends the result
 * code to an error tip, a page refresh, or the success or failure root page. The countdown reposts
 * itself on the main handler once per second, resend requests run on a worker thread, and backing
 * out reports a cancel.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.order2.VerifyCodeService;
import cn.uc.paysdk.core.pay.PayConfig;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardInfo;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LoadingDialog;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventHandler;
import cn.uc.paysdk.framework.common.event.Result;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.threading.ThreadManager;
import cn.uc.paysdk.lib.utils.ViewUtils;

import java.util.regex.Pattern;

public class PopPayValidateView extends BasePage {

    public PopPayValidateView(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // The card reads the input content, input hint and allow_get keys from this same bundle,
        // so the bundle passed to attach drives its whole setup.
        addContentView(new ValidateInputView(getContext(), bundle));
    }

    @Override
    protected void initContent() {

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

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The input card is dropped rather than hidden, so any typed code is lost and only the
        // loading view remains; handleResult calls this on result code 12.
        contentLayout.setVisibility(View.GONE);
        removeAllViews();
        addView(new LoadingView(getContext(), "加载中"));
    }

    /**
     * 验证码内容
     */
    class ValidateInputView extends BaseCardView implements View.OnClickListener {

        private static final String TAG = "PopPayValidateInputView";
        /**
         * Bundle keys read by the constructor: KEY_INPUT_CONTENT and KEY_INPUT_HINT hold strings,
         * KEY_ALLOW_GET a boolean.
         */
        public static final String KEY_INPUT_HINT = "paramInputHint";
        public static final String KEY_INPUT_CONTENT = "paramInputContent";
        public static final String KEY_ALLOW_GET = "allow_get";

        private Bundle params = null;
        private TextView tipView;
        private EditText inputEdit;
        private String hint = "";
        private String content = "";
        private boolean allowGet = false;

        /**
         * failCount counts verify results with code 4, and the fourth one ends the page; sendCount
         * counts resend requests, which requestVerifyCode caps at 5.
         */
        private int failCount = 0;
        private int sendCount = 0;
        private FrameLayout inputFrame;
        /**
         * Created only by showCountdown, which the constructor calls only when allowGet is true.
         */
        private TextView countdownView = null;
        private TextView commitButton = null;

        public ValidateInputView(Context context, Bundle params) {
            super(context);

            this.params = params;
            // With a null bundle allowGet becomes true while hint and content keep their ""
            // defaults. With a bundle an empty hint falls back to a resource string, and a missing
            // allow_get key reads as false.
            if (params != null) {
                content = params.getString(KEY_INPUT_CONTENT);
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }

                hint = params.getString(KEY_INPUT_HINT);
                if (TextUtils.isEmpty(hint)) {
                    hint = ResourceLoader.getString("PopPayTypeValidate.sms");
                }

                allowGet = params.getBoolean(KEY_ALLOW_GET);
            } else {
                allowGet = true;
            }

            // Order matters: hint must be set before buildLayout puts it on the EditText, and
            // buildLayout must create inputFrame before showCountdown, which does nothing while
            // inputFrame is null.
            buildLayout(context);
            buildCommitButton(context);

            if (allowGet) {
                showCountdown(hint);
            }
        }

        /**
         * The tip starts INVISIBLE rather than GONE, so its space is kept and showing an error
         * later does not shift the layout.
         */
        private void createTipView(ViewGroup parent) {
            tipView = new TextView(getContext());
            String text = ResourceLoader.getString("bankCradVeriFyTip");
            tipView.setText(text);
            tipView.setTextColor(0xFFF95656);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            parent.addView(tipView, lp);
            tipView.setVisibility(View.INVISIBLE);
        }

        /**
         * The label sits at the right edge of the input frame. It is added after the EditText, so
         * it draws on top of it, and it stays unclickable until the countdown reaches zero.
         */
        public void showCountdown(String hint) {
            if (inputFrame != null) {

                countdownView = new TextView(getContext());
                countdownView.setText("60s");

                countdownView.setTextColor(0xFFCCCCCC);
                countdownView.setGravity(Gravity.CENTER);
                countdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                countdownView.setLayoutParams(lp);

                inputFrame.addView(countdownView);
                countdownView.setPadding(0, 0, 10, 0);

                countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestVerifyCode();
                    }
                });
                // After setOnClickListener, which makes the view clickable again
                countdownView.setClickable(false);

                int secTime = 60;

                // The first tick comes after 1000 ms and shows 60s, which is already on screen;
                // the label turns back to the get-code text on the tick after 1s, about 61 s after
                // this call.
                startCountDown(secTime, 1000);
            }
        }

        @TargetApi(16)
        private void buildLayout(Context context) {
            //验证layout
            LinearLayout viewLayout = new LinearLayout(context);
            viewLayout.setOrientation(LinearLayout.VERTICAL);
            viewLayout.setGravity(Gravity.CENTER_VERTICAL);

            // The phone line is added only when BankCardInfo exists and has a non-empty phone
            // number.
            BankCardInfo bankCardInfo = PayServiceLocator.getBankCardInfo();
            if (bankCardInfo != null) {
                String phone = bankCardInfo.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    textLayoutParams.topMargin = DimenUtil.dipToPx(context, 8);
                    textLayoutParams.bottomMargin = DimenUtil.dipToPx(context, 8);
                    textView.setLayoutParams(textLayoutParams);
                    textView.setTextSize(12.0F);
                    textView.setTextColor(Color.parseColor("#999999"));
                    textView.setText("验证码已发送至手机号" + phone);
                    viewLayout.addView(textView);
                }
            }

            inputFrame = new FrameLayout(context);
            // The stroke width of 1 is raw pixels, while the 4 dp radius is converted to pixels.
            // The fill is transparent, so only the grey border is drawn.
            int width = 1;
            int radius = DimenUtil.dipToPx(context, 4);
            int strokeColor = Color.parseColor("#cccccc");
            int fillColor = 0x00000000;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(fillColor);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(width, strokeColor);
            inputFrame.setBackground(gradientDrawable);
            inputFrame.setForegroundGravity(Gravity.CENTER);

            LinearLayout.LayoutParams inputFrameLayoutParmas = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);


            viewLayout.addView(inputFrame, inputFrameLayoutParmas);

            inputEdit = new EditText(context);
            inputEdit.setSingleLine();
            inputEdit.setBackgroundColor(0x00000000);
            inputEdit.setHint(hint);
            // A phone keypad is requested, but the text watcher below still strips every character
            // that is not a letter or digit.
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            inputEdit.setHintTextColor(0xFFCCCCCC);
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            inputEdit.setEllipsize(TextUtils.TruncateAt.START);
            inputEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // The LengthFilter truncates input beyond 8 characters, including pasted text.
            InputFilter[] filters = {new InputFilter.LengthFilter(8)};//验证码位数
            inputEdit.setFilters(filters);

            inputEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This runs on every edit, including the deletion made in afterTextChanged, so
                    // any shown error clears as soon as the text changes.
                    tipView.setText("");
                    tipView.setVisibility(INVISIBLE);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String cont = s.toString();
                    if (!TextUtils.isEmpty(cont)) {
                        // the index of the first character that is no letter or digit
                        int at = cont.length() - cont.replaceFirst("^[A-Za-z0-9]*", "").length();
                        //大小写字母，数字
                        String txt = "^[A-Za-z0-9]+$";
                        if (!Pattern.matches(txt, cont)) {
                            s.delete(at, at + 1);
                        }
                    }
                }
            });

            inputFrame.addView(inputEdit);

            // The tip goes into the vertical layout under the input frame, not inside the frame.
            createTipView(viewLayout);


            addContentView(viewLayout);

            // viewLayout has its layout params only after addContentView has attached it, so this
            // must come after that call; the cast expects LinearLayout params.
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) viewLayout.getLayoutParams();
            pp.topMargin = DimenUtil.dipToPx(context, 8);
        }

        private void buildCommitButton(Context context) {

            commitButton = new TextView(context);
            commitButton.setText(ResourceLoader.getString("Commit"));
            commitButton.setTextColor(Color.WHITE);
            commitButton.setGravity(Gravity.CENTER);
            ViewUtils.setBackground(commitButton,
                    ShapeFactory.createSelector(
                            ShapeFactory.createRoundRect(UiConfig.colorYellow, DimenUtil.scaleSize(6)),
                            ShapeFactory.createRoundRect(UiConfig.colorYellowPressed, DimenUtil.scaleSize(6)))
            );
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the scaled size is used as raw pixels.
            commitButton.setTextSize(0, DimenUtil.scaleSize(30));
            // This card is the listener, so the commit button and the button bar's charge event
            // both end in the same onClick.
            commitButton.setOnClickListener(this);
            // The third argument is the LinearLayout weight.
            LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.scaleSize(80), 80);
            addView(commitButton, ly);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        private void requestVerifyCode() {
            // Past five resends only the tip is shown; the label stays as it is and no request is
            // made.
            if (sendCount >= 5) {
                tipView.setText(ResourceLoader.getString("getVerifyCodeTooMuch"));
                tipView.setVisibility(VISIBLE);
                return;
            }

            // The label is disabled and the countdown restarted on the calling thread. The request
            // itself runs on a worker thread, and sendCount goes up there only after
            // requestVerifyCode returns.
            countdownView.setClickable(false);
            countdownView.setTextColor(0xFFCCCCCC);
            startCountDown(60, 1000);

            ThreadManager.execute(new Runnable() {
                public void run() {
                    PayConfig.requestVerifyCode(PayParamHolder.get(SdkState.gameId).getOrderId(),
                            SdkState.gameId);
                    sendCount++;
                }
            });
        }

        @Override
        public void onClick(View v) {
            String cardVerifyCode = inputEdit.getText().toString();
            // The view's context is cast to Activity to hide the keyboard, so this card must be
            // created with an Activity context.
            ViewHelper.hideKeyboard((android.app.Activity) inputEdit.getContext());
            // A code rejected here is never sent: the user sees the tip, a failed input check is
            // reported and the input is traced to the log.
            if (!PayConfig.isValidVerifyCode(inputEdit.getText().toString())) {
                String text = ResourceLoader.getString("VerificationCodeTips");
                tipView.setText(text);
                tipView.setVisibility(VISIBLE);
                OrderPageHelper.reportInputCheck(false, inputEdit.getText().toString(), "");
                Logs.trace("PopPayValidateInputView:mComfirmBtnClick:VerifyCodeInvalid=" + inputEdit.getText().toString());
            } else {
                // The code is handed to the service before verify runs. Both callbacks dismiss the
                // loading dialog before passing the code and message to handleResult, so the
                // dialog is closed on either path.
                final VerifyCodeService verifyCodeService = PayServiceLocator.getVerifyCodeService();
                verifyCodeService.setVerifyCode(cardVerifyCode);
                LoadingDialog.INSTANCE.show(getContext(), "验证中...");
                verifyCodeService.verify(new EventHandler() {
                    @Override
                    public void onStart(Parcelable result) {
                        LoadingDialog.INSTANCE.dismiss();
                        Result r = (Result) result;
                        handleResult(r.getCode(), r.getMessage());
                    }

                    @Override
                    public void onError(ErrorResult errorResult) {
                        LoadingDialog.INSTANCE.dismiss();
                        handleResult(errorResult.getCode(), errorResult.getMessage());
                    }
                });
            }
        }

        /**
         * Code 4 counts a failure, 12 refreshes the page into its loading state, 3 or 0 open the
         * success page, and any other code opens the failure page. For example, code 7 opens
         * PayFailPage with only msg in its bundle.
         */
        private void handleResult(int code, String msg) {
            Logs.d(TAG, "==handleResult==" + code);
            if (4 == code) {
                countFailure();//验证失败
            } else if (12 == code) {
                PopPayValidateView.this.onRefresh();
            } else {
                PayParam payParam = PayParamHolder.get(SdkState.gameId);
                if (code == 3 || code == 0) {
                    Bundle data = new Bundle();
                    data.putString("product_name", payParam.getProductName());
                    // The amount is shown as a yen sign followed by PayParam's amount,
                    // unformatted.
                    data.putString("amount", "￥" + payParam.getAmount());
                    data.putString("msg", msg);
                    PageManager.getInstance().openRootPage(getContext(), PaySuccessPage.class, data);
                } else {
                    Bundle data = new Bundle();
                    data.putString("msg", msg);
                    PageManager.getInstance().openRootPage(getContext(), PayFailPage.class, data);
                }
            }
        }

        /**
         * Example: failures one to three show the invalid-code tip and leave the page open. The
         * fourth reports a failed result and opens PayFailPage with a null bundle.
         */
        private void countFailure() {
            failCount++;
            if (failCount <= 3) {
                String text = ResourceLoader.getString("VerificationCodeInvalidTips");
                tipView.setText(text);
                tipView.setVisibility(VISIBLE);
            } else {
                //关闭界面
                PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_FAILED, "wrong verify code");
                PageManager.getInstance().openRootPage(getContext(), PayFailPage.class, null);
            }
        }

        /**
         * Each tick is posted delayMS later on the main handler and carries its own count, so a
         * call from requestVerifyCode starts a second chain beside any chain already running.
         */
        private void startCountDown(final int count, final int delayMS) {
            Logs.d(TAG, "startCountDown");
            GameStore.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    int times = count;
                    Logs.d(TAG, "times:" + times);
                    // When allowGet is false the countdown stops at the first tick. Resending is
                    // re-enabled only while allowGet is set and PayConfig.resendCount is below
                    // 6.
                    if (times <= 0 || allowGet == false) {
                        // Once the count reaches 0 the label shows the get-code text, but it
                        // becomes tappable again only under the condition checked next.
                        countdownView.setText(ResourceLoader.getString("bankCradGetYZM"));
                        if (allowGet && PayConfig.resendCount < 6) {
                            countdownView.setTextColor(Color.parseColor("#fac825"));
                            countdownView.setClickable(true);
                        }
                    } else {
                        countdownView.setText(count + "s");

                        countdownView.setTextColor(0xFFCCCCCC);
                        times--;
                        startCountDown(times, delayMS);
                    }
                }
            }, delayMS);
        }

        /**
         * Clears both counters, the tip and the typed text and restores the hint; a running
         * countdown and allowGet are left as they are.
         */
        public void reset(Object params) {
            failCount = 0;
            sendCount = 0;

            tipView.setVisibility(INVISIBLE);
            inputEdit.setText("");
            inputEdit.setHint(hint);
        }

        @Override
        public void initContent() {
            // The charge event calls onClick(null); onClick never reads its view argument, so this
            // takes the same path as the commit button.
            PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {
                @Override
                public void onPayClick(int event) {
                    if (event == EVENT_CHARGE) {
                        onClick(null);
                    }
                }
            };
            addButtonBar(getContext(), listener, PayButtonGroup.TYPE_CHARGE);
        }
    }

}
