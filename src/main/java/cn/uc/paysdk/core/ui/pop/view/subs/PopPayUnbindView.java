/*
 * Shows a modal confirmation for ending either the Alipay quick-pay agreement (type 0) or a bound
 * bank card (type 1) and runs the matching request when confirmed. The constructor builds a dimmed
 * full-size layout holding a white rounded card. The card holds a title, a divider and a 50dp
 * button row, with an optional cancel button. Confirm finishes the hosting Activity, reports a
 * result and reads the PayParam for SdkState.gameId. It then calls AlipayUnsignRequest or
 * BankCardUnbindRequest and shows the outcome as a toast. Cancel only hides this view.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardApi;
import cn.uc.paysdk.core.service.request.AlipayUnsignRequest;
import cn.uc.paysdk.core.service.request.BankCardUnbindRequest;
import cn.uc.paysdk.core.sign.AlipaySignInfo;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LoadingDialog;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.config2.GameStore;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 解除支付宝快付协议或银行卡绑定的确认弹出框.
 */
public class PopPayUnbindView extends LinearLayout implements OnClickListener {
    /**
     * Shared corner radius, used for the dim background, the white card and the bottom corners of
     * the buttons.
     */
    private static final int CORNER_RADIUS = PopupDimens.CORNER_RADIUS;
    private TextView titleView;
    private LinearLayout container;
    private TextView cancelButton;
    private TextView confirmButton;
    private String title = "确定解除支付宝快付协议吗？";
    /**
     * Selects the variant: 1 means bank card, and any other value uses the Alipay texts. In
     * onClick, only 0 and 1 start a request.
     */
    private int type = 0;

    /**
     * Fields are set before the add calls because addTitle and addButtons read container and type.
     * The title is chosen from type before addTitle runs, and hasCancel decides whether the button
     * row has one or two buttons.
     */
    public PopPayUnbindView(Context context, boolean hasCancel, int type) {
        super(context);

        this.type = type;
        this.setGravity(Gravity.CENTER);
        // The semi-transparent black fill dims whatever lies behind the card.
        ViewUtils.setBackground(this, ShapeFactory.createRoundRect(0x88000000, CORNER_RADIUS));
        container = new LinearLayout(context);
        // The card is fixed at 260dp wide, and its height wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtil.dipToPx(context, 260.0F), LayoutParams.WRAP_CONTENT);
        addView(container, params);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewUtils.setBackground(container, ShapeFactory.createRoundRect(0xffFFFFFF, CORNER_RADIUS));
        if (type == 1) {
            title = "确定解除银行卡绑定吗？";
        }
        addTitle(context, title);
        addButtons(context, hasCancel);

        // 拦截背景上的点击
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void addTitle(Context context, String title) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        titleView.setTextColor(0xFF000000);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dipToPx(context, 20.0F);
        params.rightMargin = DimenUtil.dipToPx(context, 20.0F);
        params.topMargin = DimenUtil.dipToPx(context, 20.0F);
        container.addView(titleView, params);
    }

    /** 新建一根分隔线 */
    private View createDivider(Context context, int w, int h) {
        View v = new View(context);
        LayoutParams params = new LayoutParams(w, h);
        v.setBackgroundColor(0xFFDDDDDD);
        // Only the full-width horizontal divider (w == MATCH_PARENT) gets the 20dp gap under the title. The
        // vertical divider between the buttons has no margin.
        if (w == LayoutParams.MATCH_PARENT) {
            params.topMargin = DimenUtil.dipToPx(context, 20);
        }
        v.setLayoutParams(params);
        return v;
    }

    /**
     * Adds a full-width 1px divider, then a horizontal row. Each button in the row has weight 1,
     * so two buttons split the width equally and a lone confirm button fills it. With two buttons,
     * a 1px vertical divider sits between them.
     */
    private void addButtons(Context context, boolean hasCancel) {
        container.addView(createDivider(context, LayoutParams.MATCH_PARENT, 1));
        LinearLayout mBottomLy = new LinearLayout(context);
        mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtil.dipToPx(context, 50.0F));
        container.addView(mBottomLy, params);

        // Eight radii, two per corner, rounded only in the last two pairs so the buttons follow
        // the card's rounded bottom edge. With no cancel button, the confirm button spans the
        // width and keeps both bottom pairs rounded.
        float[] radii = new float[] { 0f, 0f, 0f, 0f, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
                CORNER_RADIUS };
        // 有取消按钮
        if (hasCancel) {
            // Rounds only the last corner pair, the one on the cancel button's outer side. The
            // confirm button gets the other pair below.
            float[] cancelRadii = new float[] { 0, 0, 0, 0, 0, 0, CORNER_RADIUS, CORNER_RADIUS };

            cancelButton = new TextView(context);
            cancelButton.setText("取消");
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            cancelButton.setTextColor(0xFFF67B29);
            ViewUtils.setBackground(cancelButton,
                    ShapeFactory.createSelector(ShapeFactory.createRoundRectWithRadii(Color.TRANSPARENT, cancelRadii),
                            ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, cancelRadii)));
            LinearLayout.LayoutParams itemLparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
            mBottomLy.addView(cancelButton, itemLparams);
            cancelButton.setOnClickListener(this);
            mBottomLy.addView(createDivider(context, 1, LayoutParams.MATCH_PARENT));

            // With a cancel button present, the confirm button keeps only the remaining bottom
            // pair rounded, so the corner beside the divider stays square.
            radii = new float[] { 0f, 0f, 0f, 0f, CORNER_RADIUS, CORNER_RADIUS, 0f, 0f };
        }

        confirmButton = new TextView(context);
        // The label follows type: 1 reads as unbinding the card, anything else as ending the
        // Alipay agreement.
        if (type == 1) {
            confirmButton.setText("确定解绑");
        } else {
            confirmButton.setText("确定解约");
        }
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        confirmButton.setTextColor(0xFFF67B29);
        ViewUtils.setBackground(confirmButton,
                ShapeFactory.createSelector(ShapeFactory.createRoundRectWithRadii(Color.TRANSPARENT, radii),
                        ShapeFactory.createRoundRectWithRadii(0xFFDDDDDD, radii)));
        LinearLayout.LayoutParams itemRparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        mBottomLy.addView(confirmButton, itemRparams);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            // Finishing with overridePendingTransition(0, 0) closes the hosting Activity without
            // an exit animation. When the context is not an Activity, this step is skipped.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
            PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
            PayParam payParam = PayParamHolder.get(SdkState.gameId);
            // With no PayParam stored for the current game, no request is made, and only a failure
            // toast matching type is shown.
            if (payParam == null) {
                Toast.makeText(SdkState.context.getApplicationContext(), type == 1 ? "银行卡解绑失败!" : "支付宝快付解约失败!", Toast.LENGTH_LONG)
                        .show();
            } else {
                if (type == 0) {
                    Logs.a("PopPayUnbindView", "clickUnbind", "payType=211&btn=ok");
                    AlipayUnsignRequest.unsign(payParam, new AlipayUnsignRequest.Callback() {

                        @Override
                        public void onResult(final int code) {
                            // The result is posted to the main handler so the toast and the
                            // clearing of sign info run on the main thread. Code 0 counts as
                            // success, and any other code as failure.
                            GameStore.mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    String tips = "支付宝快付解约成功!";
                                    if (code != 0) {
                                        tips = "支付宝快付解约失败!";
                                    } else {
                                        // After a successful unsign, the cached current Alipay
                                        // sign info is cleared so it is no longer treated as
                                        // active.
                                        AlipaySignInfo info = AlipaySignInfo.getCurrent();
                                        if (info != null) {
                                            info.clear();
                                        }
                                    }
                                    Toast.makeText(SdkState.context.getApplicationContext(), tips,
                                            Toast.LENGTH_LONG).show();
                                }

                            });
                        }
                    });
                } else if (type == 1) {
                    Logs.a("PopPayUnbindView", "clickUnbind", "payType=519&btn=ok");
                    // The PayParam is fetched again here, and its bindId identifies which card to
                    // unbind.
                    final PayParam param = PayParamHolder.get(SdkState.gameId);
                    if (param != null) {
                        BankCardUnbindRequest.unbind(0, param.getBindId(), new BankCardApi.UnbindCallback() {

                            @Override
                            public void onResult(boolean succ) {
                                String tips = "银行卡解绑成功!";
                                if (!succ) {
                                    tips = "银行卡解绑失败!";
                                }
                                Toast.makeText(SdkState.context.getApplicationContext(), tips, Toast.LENGTH_LONG)
                                        .show();
                            }

                            @Override
                            public void onFinish() {
                                // onFinish dismisses the shared loading dialog, which is shown
                                // just after the request is started.
                                LoadingDialog.INSTANCE.dismiss();
                            }
                        });
                        // The loading dialog is shown after unbind is called and stays up until
                        // the callback's onFinish.
                        LoadingDialog.INSTANCE.show(getContext(),
                                ResourceLoader.getString("bankCradQueryDialog"));
                    }
                }
            }
        } else if (cancelButton == v) {
            if (type == 1) {
                Logs.a("PopPayUnbindView", "clickUnbind", "payType=519&btn=cancel");
            } else {
                Logs.a("PopPayUnbindView", "clickUnbind", "payType=211&btn=cancel");
            }
            // Cancel only makes this view invisible, while keeping its layout space. The Activity
            // stays open, and no request or result report is made.
            this.setVisibility(View.INVISIBLE);
        }
    }
}
