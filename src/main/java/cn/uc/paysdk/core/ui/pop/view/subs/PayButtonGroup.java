/*
 * Builds the bottom row of payment buttons for a popup, choosing one layout from an integer style
 * that is either passed in or derived from a pay-type code by styleForCode. Construction registers
 * a one-shot global-layout listener, so the buttons are built only after the first layout pass,
 * when getMeasuredWidth() holds the real width that wrapWithMore, combineTwoWithMore and
 * combineTwo divide up. Each payment button comes from createButton with its own colors, asset
 * icon and event code, and a wrapper RelativeLayout sets it beside a square "more" button or a
 * second button. Every button's click goes through onButtonClicked to the single
 * OnPayClickListener as an EVENT_ constant.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.ui.customviews.layout.IconTextBuilder;
import cn.uc.paysdk.core.ui.customviews.layout.TextItemView;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;

/**
 * 支付按钮状态类
 */
public class PayButtonGroup extends LinearLayout {
    /**
     * 支付方式对应的按钮状态
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WECHAT = 3;
    public static final int TYPE_HUABEI = 4;
    public static final int TYPE_SMS = 5;
    public static final int TYPE_BANK = 6;

    // 以下为融合按钮
    public static final int TYPE_ALIPAY_WECHAT = 7;
    public static final int TYPE_ALIPAY_HUABEI = 8;

    /**
     * Single-channel styles like the ones above: one payment button plus the more button.
     */
    public static final int TYPE_UNION = 9;
    public static final int TYPE_CARD = 10;

    /**
     * These two styles build one full-width button with no more button beside it.
     */
    public static final int TYPE_BACK = 11;
    public static final int TYPE_CHARGE = 12;

    /**
     * Back and charge buttons side by side, each taking half the width minus gaps (see
     * combineTwo).
     */
    public static final int TYPE_CHARGE_BACK = 13;

    /**
     * 规定控件边间距
     */
    private static final int GAP_SMALL = 6;
    /**
     * Gap sizes are in dp and are converted to pixels with DimenUtil.dipToPx where used: GAP_SMALL
     * in wrapWithMore and combineTwo, GAP_MEDIUM in combineTwoWithMore.
     */
    private static final int GAP_MEDIUM = 8;

    /**
     * 规定支付按钮高度
     */
    private static final int BUTTON_HEIGHT = 40;

    /**
     * 点击事件
     */
    private OnPayClickListener listener;

    /**
     * Read only once, by the first global layout callback; the one-argument constructor leaves it
     * at TYPE_ALIPAY.
     */
    private int style = TYPE_ALIPAY;

    public PayButtonGroup(Context context) {
        super(context);
        init(context);
    }

    public PayButtonGroup(Context context, int style) {
        super(context);
        this.style = style;
        init(context);
    }

    /**
     * A null, unknown or unmapped code yields TYPE_SMS, because styleForCode starts from that
     * value.
     */
    public PayButtonGroup(Context context, String payTypeCode) {
        super(context);
        this.style = styleForCode(payTypeCode);
        init(context);
    }

    /**
     * Only sets layout params and defers building; no child views exist until the first layout
     * pass completes.
     */
    private void init(Context context) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);

        // Building here would see getMeasuredWidth() as 0 and give the wrappers zero or negative
        // widths, so building waits for the first global layout, after measuring.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before building, because adding views triggers
                // another layout that would otherwise rebuild the row again.
                // removeGlobalOnLayoutListener is the older name, used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Later style changes must call buildButtons directly; this callback does not run
                // again.
                buildButtons(style);
            }
        });
    }

    /**
     * 根据支付渠道编码返回对应的按钮样式
     */
    public static int styleForCode(String payTypeCode) {
        // TYPE_SMS is also the result for a code that PayType.fromCode cannot resolve.
        int style = TYPE_SMS;
        PayType payType = PayType.fromCode(payTypeCode);
        if (payType == null) {
            return style;
        }
        // Maps pay types onto single-button styles only; this method never returns the fused, back
        // or charge styles. For example, a code resolving to WECHAT_H5PAY gives TYPE_WECHAT, and
        // any type not listed keeps TYPE_SMS.
        switch (payType) {
            case OPERATOR_CHINA_MOBILE:
            case OPERATOR_CHINA_UNICOM:
            case OPERATOR_CHINA_TELECOM:
                style = TYPE_SMS;
                break;
            case CARD_301_MOBILE:
            case CARD_302_UNICOM:
            case CARD_303_TELECOM:
                style = TYPE_CARD;
                break;
            case ALIPAY_207:
            case ALIPAY_211:
                style = TYPE_ALIPAY;
                break;
            case HUABEI:
                style = TYPE_HUABEI;
                break;
            case BANK:
            case ALIPAY_BANK:
                style = TYPE_BANK;
                break;
            case WECHAT:
            case NOW_WECHAT_SDK:
            case WECHAT_H5PAY:
                style = TYPE_WECHAT;
                break;
            case QQ_H5PAY:
                style = TYPE_QQ;
                break;
            case UPOINTER_PAY_102:
                style = TYPE_UNION;
                break;
            default:
                break;
        }
        return style;
    }

    /**
     * Removes existing children first, so a repeated call replaces the row rather than stacking a
     * second one; an unknown type leaves the group empty. Call it only after layout, since the
     * wrappers read getMeasuredWidth().
     */
    public void buildButtons(int type) {
        this.removeAllViews();
        Context context = getContext();
        switch (type) {
            // Each single-channel case follows the same pattern: build the payment button, place
            // it left of a more button with wrapWithMore, add the wrapper.
            case TYPE_ALIPAY:
                View aliPayBtn = createAlipayButton(context);
                View aliPayBtnWithMore = wrapWithMore(context, aliPayBtn);
                addView(aliPayBtnWithMore);
                break;
            case TYPE_WECHAT:
                View wechatBtn = createWechatButton(context);
                View wechatPayBtnWithMore = wrapWithMore(context, wechatBtn);
                addView(wechatPayBtnWithMore);
                break;
            case TYPE_QQ:
                View qqBtn = createQqButton(context);
                View qqPayBtnWithMore = wrapWithMore(context, qqBtn);
                addView(qqPayBtnWithMore);
                break;
            case TYPE_HUABEI:
                View huabeiBtn = createHuabeiButton(getContext());
                View huaBeiBtnWithMore = wrapWithMore(context, huabeiBtn);
                addView(huaBeiBtnWithMore);
                break;
            case TYPE_SMS://短信
                View btnSms = createSmsButton(getContext());
                View smsBtnWithMore = wrapWithMore(context, btnSms);
                addView(smsBtnWithMore);
                break;
            case TYPE_BANK://网银
                View bankBtn = createBankButton(getContext());
                View bankWithMore = wrapWithMore(context, bankBtn);
                addView(bankWithMore);
                break;
            // Fused styles put two payment buttons and one more button in a single row via
            // combineTwoWithMore.
            case TYPE_ALIPAY_WECHAT:
                View multiAliPayBtn = createAlipayButton(context);
                View multiWeChatBtn = createWechatButton(context);
                View multiAliPayWithWechat = combineTwoWithMore(context, multiAliPayBtn, multiWeChatBtn);
                addView(multiAliPayWithWechat);
                break;
            case TYPE_ALIPAY_HUABEI:
                View multiAliPayBtnForBai = createAlipayButton(context);
                View multiHuabeiBtn = createHuabeiButton(context);
                View multiAliPayWithHuabei = combineTwoWithMore(context, multiAliPayBtnForBai, multiHuabeiBtn);
                addView(multiAliPayWithHuabei);
                break;
            case TYPE_UNION:
                View uBtn = createUnionButton(getContext());
                View uWithMore = wrapWithMore(context, uBtn);
                addView(uWithMore);
                break;
            case TYPE_CARD:
                View cardBtn = createCardButton(getContext());
                View cardWithMore = wrapWithMore(context, cardBtn);
                addView(cardWithMore);
                break;
            // Standalone back and charge use the builder's linear view, which suits this
            // LinearLayout parent.
            case TYPE_BACK:
                View backBtn = createBackButton(context);
                addView(backBtn);
                break;
            case TYPE_CHARGE:
                View chargeBtn = createChargeButton(context);
                addView(chargeBtn);
                break;
            // The relative variants are needed here because combineTwo casts each child's params
            // to RelativeLayout.LayoutParams; back goes on the left, charge on the right.
            case TYPE_CHARGE_BACK:
                View chargeBtnWithBack = createChargeButtonView(context);
                View backBtnForSmall = createBackButtonView(context);
                View chargeBtnWithChargeBack = combineTwo(context, backBtnForSmall, chargeBtnWithBack);
                addView(chargeBtnWithChargeBack);
                break;
            default:
                break;
        }
    }

    /**
     * 合并两个按钮和more按钮
     */
    private View combineTwoWithMore(Context context, View payBtn1, View payBtn2) {
        // Lays out button 1 on the left, button 2 next to it, and the more button at the right
        // edge. The casts require every view to carry RelativeLayout.LayoutParams already.
        View more = createMoreButton(context);
        RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) more.getLayoutParams();
        moreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        more.setLayoutParams(moreLayoutParams);
        // Three medium gaps and the more width are taken from the row, then split in two. Example
        // at 1080 px width, density 3: gap 24 px, more 120 px, so (1080 - 72 - 120) / 2 = 444 px
        // per button.
        int btnWidth = (getMeasuredWidth() - DimenUtil.dipToPx(context, GAP_MEDIUM) * 3 - moreLayoutParams.width)/2;
        RelativeLayout.LayoutParams payBtn1LayoutParams = (RelativeLayout.LayoutParams) payBtn1.getLayoutParams();
        payBtn1LayoutParams.width = btnWidth;
        payBtn1.setLayoutParams(payBtn1LayoutParams);
        RelativeLayout.LayoutParams payBtn2LayoutParams = (RelativeLayout.LayoutParams) payBtn2.getLayoutParams();
        payBtn2LayoutParams.width = btnWidth;
        payBtn2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Evaluated left to right as (gap*3)/2. With the numbers above that is 120 + 36 = 156, so
        // button 2 spans 480..924, leaving 36 px on each side of it: 444 + 36 + 444 + 36 + 120 =
        // 1080.
        payBtn2LayoutParams.rightMargin = moreLayoutParams.width + DimenUtil.dipToPx(context, GAP_MEDIUM) * 3/2;
        payBtn2.setLayoutParams(payBtn2LayoutParams);
        RelativeLayout wrapper = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(layoutParams);
        // Child order sets drawing order only; positions come from the rules and margins set
        // above.
        wrapper.addView(payBtn1);
        wrapper.addView(payBtn2);
        wrapper.addView(more);
        return wrapper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A square button, BUTTON_HEIGHT dp on each side, whose layout-params width the wrappers read
     * to reserve space. Its click reports EVENT_MORE.
     */
    private View createMoreButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createStrokeRoundRect(
                Color.WHITE, Color.parseColor("#d3d3d3"), 1, DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#dadada"), PopupDimens.CORNER_RADIUS);
        TextView button = new TextItemView(context)
                .setBackground(normalDrawable).setBackgroundStates(pressedDrawable, normalDrawable)
                .setSize(DimenUtil.dipToPx(context, BUTTON_HEIGHT),
                        DimenUtil.dipToPx(context, BUTTON_HEIGHT))
                .setText("")
                .setTextGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL)
                .setTextColor(Color.parseColor("#adadad"))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(OnPayClickListener.EVENT_MORE);
                    }
                }).getRelativeTextView();
        // Set on the built view in dip units, after the builder chain has finished.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return button;
    }

    /**
     * Each payment-button factory differs only in colors, icon asset and the event code reported.
     * The MATCH_PARENT width passed here is overwritten by whichever wrapper places the button.
     */
    private View createWechatButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#49c595"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#43bb8c"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_wechat.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_WECHAT);
            }
        });
    }

    /**
     * Reports EVENT_SMS; used for TYPE_SMS, which is also styleForCode's fallback.
     */
    private View createSmsButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#f38331"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#ed7e2d"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_sms.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_SMS);
            }
        });
    }

    /**
     * Reports EVENT_BANK; styleForCode maps both BANK and ALIPAY_BANK to this button.
     */
    private View createBankButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#4a7ee3"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#3f6fcc"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_bank.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_BANK);
            }
        });
    }

    /**
     * Reports EVENT_UNION for TYPE_UNION.
     */
    private View createUnionButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#ff8c40"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#f27a2a"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_u.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_UNION);
            }
        });
    }

    /**
     * Reports EVENT_CARD; used for the three CARD_ pay types.
     */
    private View createCardButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#f5a623"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#e0951b"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_card.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_CARD);
            }
        });
    }

    /**
     * Reports EVENT_QQ for TYPE_QQ.
     */
    private View createQqButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#12b7f5"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#0fa3da"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_qq.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_QQ);
            }
        });
    }

    /**
     * Reports EVENT_HUABEI; also used as the second button in TYPE_ALIPAY_HUABEI.
     */
    private View createHuabeiButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#2e9ae6"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#2887cc"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_huabei.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_HUABEI);
            }
        });
    }

    /**
     * 为支付按钮添加more按钮后的复合支付菜单
     */
    private View wrapWithMore(Context context, View payBtn) {
        // Right-aligns the more button and gives the payment button a right margin wide enough to
        // clear it.
        View more = createMoreButton(context);
        RelativeLayout.LayoutParams moreLayoutParams = (RelativeLayout.LayoutParams) more.getLayoutParams();
        moreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The more button is right-aligned, so this left margin only counts through the sum in the
        // next assignment.
        moreLayoutParams.leftMargin = DimenUtil.dipToPx(context, GAP_SMALL);
        RelativeLayout.LayoutParams payBtnLayoutParams = (RelativeLayout.LayoutParams) payBtn.getLayoutParams();
        // Keeps any right margin the button already had. Example at density 3 with no prior
        // margin: 120 + 0 + 18 = 138 px.
        payBtnLayoutParams.rightMargin = moreLayoutParams.width + payBtnLayoutParams.rightMargin + moreLayoutParams.leftMargin;
        // The width is the group's full measured width; the right margin above is what keeps the
        // button clear of the more button.
        payBtnLayoutParams.width = getMeasuredWidth();
        RelativeLayout wrapper = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(layoutParams);
        // Params are applied before addView so the wrapper lays the children out with the edited
        // values.
        payBtn.setLayoutParams(payBtnLayoutParams);
        more.setLayoutParams(moreLayoutParams);
        wrapper.addView(payBtn);
        wrapper.addView(more);
        return wrapper;
    }

    /**
     * Reports EVENT_ALIPAY; used alone and as the left button in both fused styles.
     */
    private View createAlipayButton(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#00a0e9"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#008fd0"), DimenUtil.dipToPx(context, 4f));
        Drawable drawable = BitmapLoader.loadDrawableFromAssets(context, "pay_btn_icon_alipay.png", 0f);
        return createButton(context, normalDrawable, pressedDrawable, drawable, "", ViewGroup.LayoutParams.MATCH_PARENT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(OnPayClickListener.EVENT_ALIPAY);
            }
        });
    }

    /**
     * Shared builder for every payment button: BUTTON_HEIGHT dp tall, white text, a 20 dp square
     * icon. It returns the relative view, whose RelativeLayout params the wrappers cast and edit.
     * The width argument is passed straight through.
     */
    private View createButton(Context context,
                                   Drawable normalDrawable, Drawable pressedDrawable,
                                   Drawable drawable, String text, int width, OnClickListener listener) {
        return new IconTextBuilder(context)
                .withBackgroundStates(pressedDrawable, normalDrawable)
                .withSize(width,
                        DimenUtil.dipToPx(context, BUTTON_HEIGHT))
                .withText(text).withTextColor(Color.WHITE)
                .drawableDirection(1)
                .withTextSize(15).withGravity(8)
                .withOnClickListener(listener)
                .withIcon(drawable, DimenUtil.dipToPx(context, 20f), DimenUtil.dipToPx(context, 20f))
                .buildRelativeView();
    }

    private View createBackButton(Context context) {
        // Margins are added only for the standalone back button; the combined variant takes none.
        return createBackButtonBuilder(context).setMargins(0, 0, 6, 6).getLinearTextView();
    }

    /**
     * Returns the builder rather than a view, so each caller can take either the linear view
     * (standalone) or the relative view (combined). Each call creates a new builder.
     */
    private TextItemView createBackButtonBuilder(Context context) {
        Drawable normalDrawable = ShapeFactory.createStrokeRoundRect(Color.WHITE, Color.parseColor("#d3d3d3"), 1, DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#dadada"), DimenUtil.dipToPx(context, 4f));
        return new TextItemView(context)
                .setBackground(normalDrawable).setBackgroundStates(pressedDrawable, normalDrawable)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtil.dipToPx(context, BUTTON_HEIGHT))
                .setText("")
                .drawableDirection(1)
                .setTextSize(15).setTextGravity(Gravity.CENTER)
                .setTextColor(Color.parseColor("#666666"))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(OnPayClickListener.EVENT_BACK);
                    }
                });
    }

    private View createChargeButton(Context context) {
        return createChargeButtonBuilder(context).getLinearTextView();
    }

    /**
     * Same shape as the back builder but with filled colors, white text and EVENT_CHARGE. It is
     * shared by the standalone and combined charge buttons.
     */
    private TextItemView createChargeButtonBuilder(Context context) {
        Drawable normalDrawable = ShapeFactory.createRoundRect(Color.parseColor("#ff8c40"), DimenUtil.dipToPx(context, 4f));
        Drawable pressedDrawable = ShapeFactory.createRoundRect(Color.parseColor("#f27a2a"), DimenUtil.dipToPx(context, 4f));
        return new TextItemView(context)
                .setBackground(normalDrawable).setBackgroundStates(pressedDrawable, normalDrawable)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtil.dipToPx(context, BUTTON_HEIGHT))
                .setText("")
                .drawableDirection(1)
                .setTextSize(15).setTextGravity(Gravity.CENTER)
                .setTextColor(Color.WHITE)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClicked(OnPayClickListener.EVENT_CHARGE);
                    }
                });
    }

    private View createBackButtonView(Context context) {
        // Relative variant, required by combineTwo's cast.
        return createBackButtonBuilder(context).getRelativeTextView();
    }

    private View createChargeButtonView(Context context) {
        return createChargeButtonBuilder(context).getRelativeTextView();
    }

    /**
     * 合并两个按钮
     */
    private View combineTwo(Context context, View btn1, View btn2) {
        // Three small gaps are subtracted, yet only the space between the buttons remains. Example
        // at 1080 px, density 3: (1080 - 54) / 2 = 513, so btn1 spans 0..513 and the right-aligned
        // btn2 spans 567..1080, 54 px apart.
        int btnWidth = (getMeasuredWidth() - DimenUtil.dipToPx(context, GAP_SMALL) * 3)/2;
        RelativeLayout.LayoutParams btn1LayoutParams = (RelativeLayout.LayoutParams) btn1.getLayoutParams();
        btn1LayoutParams.width = btnWidth;
        btn1.setLayoutParams(btn1LayoutParams);
        RelativeLayout.LayoutParams payBtn2LayoutParams = (RelativeLayout.LayoutParams) btn2.getLayoutParams();
        payBtn2LayoutParams.width = btnWidth;
        payBtn2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn2.setLayoutParams(payBtn2LayoutParams);
        RelativeLayout wrapper = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(layoutParams);
        wrapper.addView(btn1);
        wrapper.addView(btn2);
        return wrapper;
    }

    /**
     * With no listener set, the click is dropped silently. The listener is read at click time, so
     * it may be set before or after the buttons are built.
     */
    public void onButtonClicked(int event) {
        if (listener != null) {
            listener.onPayClick(event);
        }
    }

    /**
     * 设置按钮组点击事件
     */
    public PayButtonGroup setOnPayClickListener(OnPayClickListener listener) {
        // Replaces any earlier listener; returns this for chaining.
        this.listener = listener;
        return this;
    }

    /**
     * EVENT_ codes are numbered separately from the TYPE_ styles (TYPE_WECHAT is 3, EVENT_WECHAT
     * is 2), so the two sets must not be mixed.
     */
    public interface OnPayClickListener {
        /**
         * 多渠道 more
         */
        public static final int EVENT_MORE = 1;
        public static final int EVENT_WECHAT = 2;
        public static final int EVENT_SMS = 3;
        public static final int EVENT_BANK = 4;
        public static final int EVENT_UNION = 5;
        public static final int EVENT_CARD = 6;
        public static final int EVENT_QQ = 7;
        public static final int EVENT_HUABEI = 8;//支付宝花呗
        public static final int EVENT_ALIPAY = 9;//支付宝
        public static final int EVENT_CHARGE = 10;
        public static final int EVENT_BACK = 11;

        public void onPayClick(int event);
    }
}
