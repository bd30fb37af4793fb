/*
 * Shows a full-screen recharge card payment form and submits the card order. CardRechargeView
 * reads the cached pay response for the current game to find the card category and its face
 * values. It then lays out face-value buttons, a balance tip, card number and password rows, and a
 * pay button, placing each at a top margin computed from the same heights. Every edit of either
 * field and every face-value pick re-runs the card rule check. The result is kept in checkResult
 * and mirrored by the carrier label's visibility. The pay button submits only while that label is
 * shown; otherwise it shows the stored failure message. A placed order opens the result page in
 * processing state.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.commons.EventLogger;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.precheck.CardInfo;
import cn.uc.paysdk.core.precheck.CardInfoHolder;
import cn.uc.paysdk.core.precheck.PayCategory;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.ui.BasePayView;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.GroupedDigitInputView;
import cn.uc.paysdk.core.ui.customviews.LoadingButton;
import cn.uc.paysdk.core.ui.customviews.TitleBarView;
import cn.uc.paysdk.core.ui.widget.PayUiHelper;
import cn.uc.paysdk.core.ui.widget.UiDimens;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * 充值卡支付入口页
 */
public class RechargeCardPayPage extends BasePage {


    public RechargeCardPayPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
    }
    
    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // The card form is built entirely in its constructor, so the cached pay response and pay
        // parameters are read at attach time.
        addView(new CardRechargeView(getContext()));
    }

    
    @Override
    public String getTitleText() {
        // 页面自带标题栏
        return null;
    }
    
    /**
     * Listens to its own face-value buttons and pay button, and to text changes from both input
     * fields.
     */
    class CardRechargeView extends BasePayView implements TextWatcher,View.OnClickListener{
        
        private static final String TAG = "AppPayCardView";
        
        private TextView tipView;
        
        
        /**
         * Category with code "3" from the cached response; its values are the face amounts, and
         * its rule holds the per-card-type checks.
         */
        private PayCategory<CardInfoHolder> cardCategory;
        
        
        private EditText cardNoEdit, pswEdit;
        
        
        /**
         * Face values sorted ascending; each button's id is the intValue of its amount, so 50.5
         * would become id and label 50.
         */
        private List<Double> amounts;
        
        /**
         * 提交充值卡支付按钮
         */
        private LoadingButton payButton;
        
        /**
         * Top of the card number row; addCardInputs sets it, and addCarrierTip and the divider
         * lines read it afterwards, so they must be added after the inputs.
         */
        private int inputTopMargin = 0;
        
        /**
         * Order amount minus the value returned by DiscountCalc, or 0 if parsing fails. Face
         * values below it are disabled, and a face value above it triggers the carry-over tip.
         */
        private float balance = 0;
        
        
        private final int tipsHeight = DimenUtil.scaleSize(90);
        
        
        /**
         * Currently chosen face-value button, or null; its id is the face value used by the rule
         * check and by the order.
         */
        private LoadingButton selectedButton = null;
        
        private final int buttonWidth = DimenUtil.scaleSize(150);
        
        private final int buttonHeight = DimenUtil.scaleSize(90);
        
        private final int buttonMargin = DimenUtil.scaleSize(10);
        
        private final int ITEMS_PER_LINE = 4;
        
        /**
         * Visible only while the last rule check passed. handlePay uses its isShown state as the
         * go-ahead to submit, and a passing rule check may set its text to the matched card name.
         */
        private TextView carrierTip = null;

        
        /**
         * Indexed by the STATE_ constants 0 to 3; refreshTips replaces "XX" in the last entry with
         * the carried-over amount.
         */
        private String[] messages = new String[] { "请选择充值卡面值", "请输入正确的充值卡卡号和密码",
                "充值卡不支持该面值充值", "余额XX元，将转存到您的U点账户" };
        
        private static final int STATE_SELECT_FACE = 0,
                STATE_INPUT_INVALID = 1,
                STATE_UNSUPPORTED = 2,
                STATE_BALANCE_TIP = 3,
                STATE_VALID = 4;

        /**
         * Result of the most recent checkCardRule call; handlePay shows its message when
         * submission is refused.
         */
        private int checkResult = STATE_SELECT_FACE;
        
        
        public CardRechargeView(Context context) {
            super(context);
            
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setBackgroundColor(Color.WHITE);
            
            // An empty listener makes the full-screen view clickable, so taps on blank areas are
            // consumed here instead of reaching views underneath.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                }
            });
            
            // Must run first, because the button, tip and input layouts below read amounts and
            // balance.
            loadAmountOptions();
            addTopBar(context);
            addTipsView(context);
            addAmountButtons(context);
            addBalanceTip();
            addCardInputs(context);
            addCarrierTip(context);
            // Dividers sit at inputTopMargin and at one and two ROW_HEIGHTs below it, bracketing
            // the two input rows.
            addView(ViewHelper.createDivider(context, 1, inputTopMargin,
                    DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN)));
            addView(ViewHelper.createDivider(context, 1, inputTopMargin +  GroupedDigitInputView.ROW_HEIGHT ,
                    DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN)));
            addView(ViewHelper.createDivider(context, 1, inputTopMargin + 2 *  GroupedDigitInputView.ROW_HEIGHT ,
                    DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN)));
            addPayButton(context);
            
            PayUiHelper.slideIn(this, (int)DimenUtil.SLIDE_DISTANCE);
        }
        
        /**
         * Precondition: the cached response for SdkState.gameId must contain a category with code
         * "3". cardCategory is dereferenced right after the loop.
         */
        private void loadAmountOptions() {
            
            PayResponse resp = ChannelHelper.responseCache.get(SdkState.gameId);
            List<PayCategory> categories = resp.getPayInfo().getCategories();
            // 寻找充值卡支付选项
            for(PayCategory<?> category : categories) {
                if (category.getCategoryCode().equals("3")) {
                    cardCategory = (PayCategory<CardInfoHolder>) category;
                    break;
                }
            }
            // Sorts, in place, the list getValues returned; the ascending order decides which face
            // values fit in the two button rows.
            amounts = cardCategory.getValues();
            Collections.sort(amounts);
            
            try {
                // Example: an amount of "60" and a calcDiscount result of "54.5" give balance 5.5.
                // Any parse failure leaves balance at 0, so no non-negative face value is
                // disabled.
                String amtStr =  PayParamHolder.get(SdkState.gameId).getAmount();
                String discountAmountS = DiscountCalc.calcDiscount(amtStr, null);
                float discountAmount = Float.parseFloat(discountAmountS);
                float amount = Float.parseFloat(amtStr);
                balance = amount - discountAmount;
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        
        
        
        private void addTopBar(Context context) {
            TitleBarView topBar = new TitleBarView(context, "充值卡支付");
            topBar.setBackButton("pay_topbar_back.png", null);
            addView(topBar);
        }
        
        /**
         * 加顶部每个订单只能用一张充值卡的提示文案
         * @param context
         */
        private void addTipsView(Context context) {
            TextView tipsView = new TextView(context);
            tipsView.setTextColor(0xff999999);
            tipsView.setText("每个订单只能使用一张充值卡支付");
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(28));
            tipsView.setPadding(0, DimenUtil.scaleSize(20), 0, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tipsHeight, Gravity.TOP);
            // Placed under the title bar; the sections below reuse tipsHeight to stack under it.
            params.topMargin = TitleBarView.barHeight;
            params.leftMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            params.rightMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            addView(tipsView, params);
        }
        
        private void addAmountButtons(Context context) {
            
            LinearLayout mLayout = new LinearLayout(context);
            mLayout.setOrientation(LinearLayout.VERTICAL);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            params.topMargin = TitleBarView.barHeight + tipsHeight;
            params.leftMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            params.rightMargin = params.leftMargin;
            addView(mLayout, params);
            
            // Adds one row for a partial last row. Example: 6 amounts give 6/4 + 1 = 2 rows, and 8
            // amounts give 8/4 + 0 = 2.
            int add = amounts.size() % ITEMS_PER_LINE == 0 ? 0 : 1;
            
            // Capped at two rows by i <= 1, so at most the 8 smallest face values get buttons; 10
            // amounts would still show only 8.
            for(int i=0; i<(amounts.size()/ITEMS_PER_LINE + add) && i <= 1; i++) {
                
                LinearLayout mLinearLayout = new  LinearLayout(context);
                mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                mLayout.addView(mLinearLayout);
                
                // Buttons left for this row, clamped to 4; with 6 amounts, row 1 gets 6 - 4 = 2.
                int oneLineNum = amounts.size() - i * ITEMS_PER_LINE;
                int num = oneLineNum < ITEMS_PER_LINE ? oneLineNum: ITEMS_PER_LINE;
                
                for(int j=0; j < num; j++) {
                    LoadingButton amountButton = new LoadingButton(context);
                    // The face value becomes the view id and is read back through
                    // selectedButton.getId(), so any fractional part is dropped.
                    amountButton.setId(amounts.get(i * ITEMS_PER_LINE + j).intValue());
                    amountButton.setTextViewStr(amounts.get(i * ITEMS_PER_LINE + j).intValue() + "元");
                    
                    LinearLayout.LayoutParams amountButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                    
                    // Inner spacing: no left margin on a row's first button and no right margin on
                    // its fourth; a short last row keeps the right margin on its final button.
                    if(j != 0) {
                        amountButtonParams.leftMargin = buttonMargin;
                    }
                    if(j != 3) {
                        amountButtonParams.rightMargin = buttonMargin;
                    }
                    // The second row gets a top margin on top of the first row's bottom margin.
                    if(i > 0) {
                        amountButtonParams.topMargin = buttonMargin;
                    }
                    amountButtonParams.bottomMargin = buttonMargin;
                    
                    // Face values below the amount due are shown as type 0 with no listener, so
                    // they cannot be selected. The rest start as type 1, the unselected state that
                    // onAmountClicked toggles with type 2.
                    if( balance > amounts.get(i * ITEMS_PER_LINE + j).doubleValue()) {
                        amountButton.setButtonType(0);
                        amountButton.setOnClickListener(null);
                    } else {
                        amountButton.setButtonType(1);
                        amountButton.setOnClickListener(this);
                    }
                    
                    mLinearLayout.addView(amountButton, amountButtonParams);
                }
            }
        }
        
       
        private void addBalanceTip() {
            tipView = new TextView(getContext());
            tipView.setTextColor(0xFFFF8C40);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(22));
            tipView.setText(messages[STATE_SELECT_FACE]);
            Drawable icon = BitmapLoader.loadDrawableFromAssets(getContext(), "pay_causion_orange.png", 0.0f);
            
             
            int padding = DimenUtil.scaleSize(10);
            if (icon != null) {
                int w = DimenUtil.scaleSize(30);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // first; a missing asset leaves the tip text without an icon.
                icon.setBounds(0, 0,
                        w, w);
                tipView.setCompoundDrawablePadding(padding);
                tipView.setCompoundDrawables(icon, null, null, null);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
                    | Gravity.LEFT);
            // Matches the two-row cap in addAmountButtons: more than 4 amounts always means
            // exactly 2 rows of buttons.
            int amtLine = amounts.size() > ITEMS_PER_LINE ? 2: 1;
            // Places the tip under the button rows. Example: with 6 amounts it sits barHeight +
            // tipsHeight + 2 * buttonHeight + 3 * buttonMargin from the top.
            params.topMargin = TitleBarView.barHeight + tipsHeight + buttonHeight * amtLine + buttonMargin * 3;
            params.leftMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            params.rightMargin = DimenUtil.dipToPx(getContext(), UiDimens.PAGE_MARGIN);
            addView(tipView, params);
            tipView.setVisibility(View.VISIBLE);
        }
        
       
        
        private void addCardInputs(Context context) {
            GroupedDigitInputView mCustomEditCardNO = new  GroupedDigitInputView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            int amtLine = amounts.size() > ITEMS_PER_LINE ? 2: 1;
            // Same stacking as the balance tip plus one more buttonMargin and a scaled 40 for the
            // tip line, so the inputs start below it.
            inputTopMargin = TitleBarView.barHeight + tipsHeight + buttonHeight * amtLine + buttonMargin * 4 + DimenUtil.scaleSize(40);
            params.topMargin = inputTopMargin;
            params.leftMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            params.rightMargin = params.leftMargin;
            addView(mCustomEditCardNO, params);
            
            
            mCustomEditCardNO.setTitleAndHint("卡号", "请输入充值卡卡号");
            mCustomEditCardNO.setMaxInputNum(CardInfo.maxSubCardKey);
            GroupedDigitInputView mCustomEditCardPSW = new GroupedDigitInputView(context);
            FrameLayout.LayoutParams pswParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            // The password row sits one ROW_HEIGHT under the card number row.
            pswParams.topMargin = GroupedDigitInputView.ROW_HEIGHT + params.topMargin;
            pswParams.leftMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            
            pswParams.rightMargin = params.leftMargin;
            addView(mCustomEditCardPSW, pswParams);
            
            mCustomEditCardPSW.setTitleAndHint("密码", "请输入充值卡密码");
            mCustomEditCardPSW.setMaxInputNum(CardInfo.maxPassLength);
            cardNoEdit = mCustomEditCardNO.getEditText();
            pswEdit = mCustomEditCardPSW.getEditText();
            
            // Both fields share this view's watcher, so any edit re-runs refreshTips and the rule
            // check.
            cardNoEdit.addTextChangedListener(this);
            pswEdit.addTextChangedListener(this);
        }
        
        
        public void addCarrierTip(Context context) {
            carrierTip = new TextView(context);
            // Placeholder text; a passing checkCardRule replaces it with the matched card type's
            // name.
            carrierTip.setText("联通卡");
            carrierTip.setVisibility(View.INVISIBLE);
            carrierTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(22));
            carrierTip.setTextColor(0xFF357DF3);
            carrierTip.setGravity(Gravity.CENTER);
            int padding = DimenUtil.scaleSize(10);
            carrierTip.setPadding(padding, 0, padding, 0);
            int h = DimenUtil.scaleSize(36);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h, Gravity.TOP | Gravity.RIGHT);
            params.rightMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            // Aligned to the right end of the card number row.
            params.topMargin = inputTopMargin + DimenUtil.scaleSize(52);
            addView(carrierTip, params);
            ViewUtils.setBackground(carrierTip, ShapeFactory.createStrokeRoundRect(0xFFE9F3FF, 0xFF357DF3, 1, ViewHelper.SMALL_SPACING));
            
        }
        
        private void addPayButton(Context context) {
            payButton = new LoadingButton(context);
            // Anchored to the bottom, independent of the stacked top margins above.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingButton.defaultSize, Gravity.BOTTOM);
            params.bottomMargin = DimenUtil.scaleSize(20);
            params.leftMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            params.rightMargin = DimenUtil.dipToPx(context, UiDimens.PAGE_MARGIN);
            payButton.setTextViewStr("确认支付");
            addView(payButton, params);
            payButton.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            
            // Any other view reaching this listener is cast to LoadingButton as a face-value
            // button; only the pay button and enabled amount buttons register this listener.
            if(v == payButton){
                handlePay();
                Logs.trace(TAG + ":" + "handlePayOnClick");
            }else{ //点击了金额按钮
                onAmountClicked(v);
                Logs.trace(TAG + ":" + "handleAmtCheck");
            }
        }
        
        private void onAmountClicked(View v) {
            LoadingButton b = (LoadingButton)v;
            // Tapping the selected button deselects it: the tip returns to the pick-a-face-value
            // message and the carrier label is hidden, so paying does nothing until another pick.
            if(b.getButtonType() == 2){
                b.setButtonType(1);
                selectedButton = null;
                tipView.setText(messages[STATE_SELECT_FACE]);
                tipView.setVisibility(View.VISIBLE);
                carrierTip.setVisibility(View.INVISIBLE);
            } else{
            // Only one selection at a time: the previous button reverts to type 1 before the new
            // one is marked 2 and the tips and rule check are refreshed.
            if(selectedButton!=null)
                selectedButton.setButtonType(1);
            b.setButtonType(2);
             selectedButton = b;
             refreshTips();
            }
        }
        
        private void handlePay() {
            //监测充值卡规则
            if (selectedButton != null) {
                
                // The carrier label is visible only after the latest refreshTips saw STATE_VALID,
                // so it stands in for that check.
                if (carrierTip.isShown()) {
                    submitCardPay();
            }else {
                // Shows the message for the last failed check; the report that follows logs the
                // whitespace-stripped card number and password with a failed flag.
                tipView.setText(messages[checkResult]);
                tipView.setVisibility(View.VISIBLE);
                    
                String input = "cardNO=" + cardNoEdit.getText().toString().replaceAll("\\s*", ""); 
                input += "&cardPSW="+pswEdit.getText().toString().replaceAll("\\s*", "");
                OrderPageHelper.reportInputCheck(false, input, "RechargeCard");
                
            }
            }
        }
        
        /**
         * Returns the first full match, or the status of the last mismatch seen. For each card
         * type accepting the selected face value, a sub-card matches when the number length equals
         * its key and the password length is in passValues. Its own values list must also be empty
         * or hold the face value. Example: with face value 50, a 15-digit number and a 19-digit
         * password pass a sub-card with key 15, passValues [19] and no values. On success it also
         * sets the carrier label text and the card type in payParams.
         */
        private int checkCardRule(String inputNOStr,String inputPSWStr) {
            int ret = STATE_VALID;
            
            // All whitespace is removed, so only the remaining characters count toward the
            // lengths.
            String number = inputNOStr.replaceAll("\\s*", "");
            String psw = inputPSWStr.replaceAll("\\s*", "");
            
            CardInfoHolder mCardRule = cardCategory.getRule();
            // With no rule, or with a rule whose card list is empty, the initial STATE_VALID is
            // returned without setting the carrier name or card type.
            if( mCardRule == null) return ret;
            
            List<CardInfo> mCardInfos = mCardRule.getCardInfos();
            for(CardInfo cardInfo : mCardInfos) {
                List<Integer> amountList = cardInfo.getValues();
                // Precondition: a face value is selected; refreshTips calls this only when
                // selectedButton is non-null.
                int reChargeAmt = selectedButton.getId();
                boolean amtCheck = amountList.contains(reChargeAmt);
                if(amtCheck) {
                    List<CardInfo.SubCardInfo> subCards = cardInfo.getSubCards();
                    for(CardInfo.SubCardInfo subCard : subCards) {
                        if( number.length() == subCard.key) {
                            boolean subPswCheck = subCard.passValues.contains(psw.length());
                            if (subPswCheck) {
                                if (subCard.values.size() <= 0) {//只要通过了上面的卡号和密码检查，就认为验证通过了
                                    carrierTip.setText(cardInfo.getName());
                                    payParams.setCardType(cardInfo.getTypeCode());
                                    return STATE_VALID;
                                } else {
                                    boolean subamtCheck = subCard.values.contains(reChargeAmt);
                                    if (subamtCheck) {//只要通过了上面的卡号和密码检查，就认为验证通过了
                                        carrierTip.setText(cardInfo.getName());
                                        payParams.setCardType(cardInfo.getTypeCode());
                                        return STATE_VALID;
                                    } else {
                                        // ret is overwritten at each mismatch, so a later card
                                        // type or sub-card decides which failure message is shown.
                                        ret = STATE_UNSUPPORTED;
                                    }
                                }
                                
                            }else {
                                
                                ret = STATE_INPUT_INVALID;
                            }
                        } else {
                            
                            ret = STATE_INPUT_INVALID;
                        }
                    }
                }else {
                    
                    ret = STATE_UNSUPPORTED;
                }
            }
            
            return ret;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            refreshTips();
        }

        private void refreshTips() {
            if (selectedButton != null) {
                int reChargeAmt = selectedButton.getId();
                BigDecimal bCardAmt = new BigDecimal(reChargeAmt);
                if (balance < reChargeAmt) {//卡面值大于待付金额
                    // Example: balance 45.5 and face value 50 give 50 - 45.5 = 4.50 after rounding
                    // half-up to 2 places, shown in the carry-over message.
                    String restMoney = new BigDecimal(-balance).add(bCardAmt).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    String tips = messages[STATE_BALANCE_TIP].replace("XX", restMoney);
                    tipView.setText(tips);
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    // A face value equal to the amount due leaves nothing over; lower values
                    // cannot be selected.
                    tipView.setVisibility(View.INVISIBLE);
                }
                
                //检查卡号和密码
                checkResult = checkCardRule(cardNoEdit.getText().toString(), pswEdit.getText().toString());
                
                // Label visibility is what handlePay checks, so it must follow checkResult here.
                if (checkResult == STATE_VALID) {
                    carrierTip.setVisibility(View.VISIBLE);
                }else {
                    carrierTip.setVisibility(View.INVISIBLE);
                    
                }
            } else{
                // Without a selection no check runs, and payment stays blocked.
                carrierTip.setVisibility(View.INVISIBLE);
            }
            
        }     
        
         private void submitCardPay() {
                
             EventLogger.onEvent(PayType.CARD_PAY_UNIFY.getCode());
             // The stored card number and password are whitespace-stripped, matching the lengths
             // checkCardRule validated.
             payParams.setCardNo(cardNoEdit.getText().toString().replaceAll("\\s*", ""));
             payParams.setCardPsw(pswEdit.getText().toString().replaceAll("\\s*", ""));
             // The card value is the selected button's id, the integer face value.
             payParams.setCardValue(""+ selectedButton.getId());
             
             // The card type comes from the last successful checkCardRule. The result page opens
             // only when placeOrder returns true; otherwise the form stays as it is.
             boolean valid = PayPlaceController.placeOrder(getContext(), payParams.getCardType(), false);
             if(valid) {//如果产生订单成功
                 Bundle bundle = new Bundle();
                 bundle.putInt("type", AppPayResultView.PayResultListener.STATUS_PROCESSING);
                 PageManager.getInstance().openRootPageFullScreen(getContext(), AppPayResultView.class, bundle, true);
             }
         }

        @Override
        public void initContent() {}
        
        /**
         * Requires the view to be attached, since a null parent would make removeView throw;
         * PayCtrl.inProgress takes the isBackPage flag after removal.
         */
        public void dismiss(final boolean isBackPage) {
            ViewGroup parent = (ViewGroup) getParent();
            this.setVisibility(View.GONE);
            parent.removeView(this);
            PayCtrl.inProgress = isBackPage;
        }
        
        @Override
        public void onResume(){}
        
        @Override
        public void onPause(){}
        
        @Override
        public void onShow(){}
    } 
}
