/*
 * Builds the payment result page and updates it as the payment status changes. attach reads the
 * starting status ("type") and the error text ("error_msg") from the bundle. It then adds a
 * PayResultContentView, which lays out a title bar, a status icon with text, a return button and a
 * detail block chosen by status. Later statuses arrive through onStatusChanged, which moves onto
 * the UI thread, brings the view to the front and calls updateStatus to swap the icon, text and
 * detail block. errorMessage is read while the content view is built, so it must be stored before
 * that view is created.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.init.PayCtrl;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.LabelValueView;
import cn.uc.paysdk.core.ui.customviews.TitleBarView;
import cn.uc.paysdk.core.ui.widget.PayUiHelper;
import cn.uc.paysdk.core.ui.widget.ViewHelper;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.g.spans.ShapeFactory;
import cn.uc.paysdk.lib.logger.Logs;
import cn.uc.paysdk.lib.utils.ViewUtils;

/**
 * 支付结果页面
 */
public class AppPayResultView extends BasePage {

    /**
     * Failure text from the attach bundle. Only the first build of the content view reads it, and
     * only when the starting status is failed; later failures take their text from the
     * onStatusChanged bundle.
     */
    private String errorMessage;

    public AppPayResultView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        // Bundle.getInt gives 0 when "type" is absent, so a bundle without it opens the page in
        // the processing state.
        int type = bundle.getInt("type");
        errorMessage = bundle.getString("error_msg");
        // Must come after errorMessage is set, because the content view's constructor builds the
        // failed detail block right away and reads that field.
        addView(new PayResultContentView(
                getContext(), type));
    }

    @Override
    public String getTitleText() {
        // No page title, since the content view draws its own TitleBarView.
        return null;
    }

    @Override
    public int getPageNo() {
        return 13;
    }

    /**
     * Full-screen result layout with a title bar, a status icon and text, a return button, and one
     * detail block that depends on the status. status must be 0 to 3 (processing, success,
     * failed, cancelled), because it indexes statusTexts and statusIcons.
     */
    class PayResultContentView extends FrameLayout implements View.OnClickListener,
            PayResultListener {
        private static final String DEFAULT_FAIL_TEXT = "订单支付失败，请重试";
        /**
         * The current detail block, kept so updateStatus can remove it before adding the next one.
         * It stays null for the cancelled status.
         */
        private ViewGroup contentView = null;
        /**
         * Indexed by status: 0 is processing, 1 is success, 2 is failed, 3 is cancelled.
         */
        private final String[] statusTexts = { "支付中", "支付成功", "支付失败", "支付取消" };
        /**
         * Asset file names indexed the same way as statusTexts; failed and cancelled share one
         * icon.
         */
        private final String[] statusIcons = { "cn.uc.paysdk.pay.result.progress.png",
                "cn.uc.paysdk.pay.result.finish.png",
                "cn.uc.paysdk.pay.result.fault.png",
                "cn.uc.paysdk.pay.result.fault.png" };
        /**
         * Horizontal padding for the label and value rows in the success block.
         */
        private final int padding = DimenUtil.scaleSize(30);
        private Context context = null;
        private TextView promptView;
        private TitleBarView topBar = null;
        private LinearLayout detailLayout;
        /**
         * Current status; updateStatus compares against it so that a repeated report of the same
         * status rebuilds nothing.
         */
        private int status;

        public PayResultContentView(Context context, int type) {
            super(context);
            this.context = context;
            status = type;

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防穿透。
                }
            });

            // Builds every child view now, so status has to be set above this call.
            initView(context, null);

            // Clears the shared payment flags as soon as a result page exists; onStatusChanged
            // clears payEnabled again on every later update.
            PayCtrl.inProgress = false;
            PayCtrl.payEnabled = false;

        }

        private void addTopBar(Context context, ViewGroup layout) {
            topBar = new TitleBarView(context, "支付结果");
            topBar.setBackButton("pay_topbar_close.png", null);
            layout.addView(topBar);
        }

        /**
         * Creates the centred prompt TextView and its 400-unit-high holder only on the first call.
         * Later calls from updateStatus reuse it and only replace the icon and the text. type
         * indexes both status arrays.
         */
        private TextView addStatusIcon(Context context, ViewGroup layout,
                                       int type) {
            if (promptView == null) {
                promptView = new TextView(getContext());
                promptView.setTextColor(Color.BLACK);
                promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(36));

                FrameLayout ly = new FrameLayout(context);
                int height = DimenUtil.scaleSize(400);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, height, Gravity.TOP);
                // Places the icon area just below the title bar, whose height is
                // TitleBarView.barHeight.
                params.topMargin = TitleBarView.barHeight;
                layout.addView(ly, params);

                ly.addView(promptView, new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
            }
            Drawable icon = BitmapLoader.loadDrawableFromAssets(context, statusIcons[type], 0f);
            // When the asset fails to load, only the text changes and any icon set earlier stays
            // in place.
            if(icon != null) {
                int padding = DimenUtil.scaleSize(16);
                int w = DimenUtil.scaleSize(80);
                icon.setBounds(0,0, w, w);
                promptView.setCompoundDrawablePadding(padding);
                // setCompoundDrawables uses the bounds set above, so the icon is drawn as an
                // 80-unit square above the text.
                promptView.setCompoundDrawables(null, icon, null, null);
            }
            promptView.setText(statusTexts[type]);

            return promptView;
        }

        /**
         * Return button placed below the detail block and wired to this view's onClick, which
         * leaves the page.
         */
        private TextView addReturnButton(Context context, ViewGroup layout,
                                       String prompt) {
            TextView textView = new TextView(context);
            textView.setTextColor(0xFF333333);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(32));
            textView.setText(prompt);

            // The selector pairs a transparent fill and a light grey fill behind the same grey
            // border, so the button background differs between its states.
            ViewUtils.setBackground(
                    textView,
                    ShapeFactory.createSelector(
                            ShapeFactory.createStrokeRoundRect(0, 0xFFBABABA, 1, ViewHelper.LARGE_SPACING),
                            ShapeFactory.createStrokeRoundRect(0xFFEDEDED, 0xFFBABABA, 1,
                                    ViewHelper.LARGE_SPACING)));

            int width = DimenUtil.scaleSize(340);
            int height = DimenUtil.scaleSize(80);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The detail block spans 400 to 670 scaled units below the title bar (top margin 400,
            // height 270), so a top margin of 770 leaves a 100-unit gap under it.
            params.topMargin = DimenUtil.scaleSize(770) + TitleBarView.barHeight;
            layout.addView(textView, params);
            textView.setOnClickListener(this);
            return textView;
        }

        /**
         * Draws a 1-pixel grey line in the given layout. The view is added first so the parent
         * supplies default layout params to adjust. The cast needs that parent to be a
         * LinearLayout, and every caller passes a detail block.
         */
        private View addDivider(Context context, ViewGroup layout,
                                int topMargin) {
            View v = new View(context);
            layout.addView(v);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.height = 1;
            params.width = LayoutParams.MATCH_PARENT;
            v.setBackgroundColor(0xffdddddd);
            params.topMargin = topMargin;
            return v;
        }

        /**
         * Also stores the new block in detailLayout, so that field refers to the latest block
         * built. The block starts 400 scaled units below the title bar, directly under the
         * 400-high icon area.
         */
        private LinearLayout createDetailLayout(Context context) {
            detailLayout = new LinearLayout(context);
            detailLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            detailLayout.setOrientation(LinearLayout.VERTICAL);

            int height = DimenUtil.scaleSize(270);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
            params.topMargin = DimenUtil.scaleSize(400) + TitleBarView.barHeight;
            detailLayout.setLayoutParams(params);
            return detailLayout;
        }

        /**
         * Shows failReason as HTML between two dividers, or the default failure text when it is
         * null or empty. When the reason carries an href attribute, the value is extracted and
         * tapping the text opens it in WebPage.
         */
        private ViewGroup addFailContent(Context context, ViewGroup layout,
                                         String failReason) {
            LinearLayout detailBlock = createDetailLayout(context);
            layout.addView(detailBlock);
            addDivider(context, detailBlock, 0);

            TextView reason = new TextView(context);
            reason.setLineSpacing(0, 1.2f);
            reason.setGravity(Gravity.CENTER);
            reason.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(30));
            reason.setTextColor(0xff666666);

            int w = DimenUtil.scaleSize(600);
            int h = DimenUtil.scaleSize(268);
            LinearLayout.LayoutParams reasonParams = new LinearLayout.LayoutParams(w, h);
            detailBlock.addView(reason, reasonParams);
            if (TextUtils.isEmpty(failReason)) {
                reason.setText(DEFAULT_FAIL_TEXT);
            } else {
                // 提取 href 中的链接，点击时在内置网页中打开
                String urlPrefix = "href=";
                String urlSuffix = ">";
                // The extra 1 skips the quote after "href=". For <a href='abc'>, indexOf gives 3,
                // so beginIndex is 3 + 5 + 1 = 9 and endIndex is 13; substring gives abc' and the
                // quote is stripped below, leaving abc.
                final  int beginIndex = failReason.indexOf(urlPrefix)+ urlPrefix.length()+1;
                final int endIndex =  failReason.indexOf(urlSuffix, beginIndex);
                // The tap listener is attached only when a non-empty span lies before the closing
                // '>'.
                if(beginIndex<endIndex && beginIndex>0) {
                    String url = failReason.substring(beginIndex, endIndex);
                    url = url.trim();
                    // Strips double quotes, backslashes and single quotes, which can remain around
                    // the attribute value, for example in an escaped \" form.
                    url = url.replace("\"", "");
                    url = url.replace("\\", "");
                    url = url.trim();
                    url = url.replace("'", "");
                    final  String formatUrl = url;
                    reason.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only values starting with "http" open a page, so the abc from
                                // the example above does nothing on tap.
                                if(!TextUtils.isEmpty(formatUrl) && formatUrl.startsWith("http")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", formatUrl);
                                    PageManager.getInstance().openPageFullScreen(PayResultContentView.this.context, WebPage.class, bundle, true);
                                }
                            }
                            catch (Exception e) {
                                Logger.info("textLink", "textLink", e.getMessage());
                            }

                        }
                    });
                }
                // The HTML text is set whether or not a link was found, so markup in the reason is
                // rendered either way.
                reason.setText(Html.fromHtml(failReason));
                reason.setGravity(Gravity.CENTER);
            }

            addDivider(context, detailBlock, 0);

            return detailBlock;
        }

        /**
         * Builds the success block from the current PayParam for SdkState.gameId: the product name
         * and the paid amount, plus a third row when msg is non-empty, each row followed by a
         * divider. initView passes null, so a success shown at attach has two rows; updateStatus
         * passes the bundle's "error_msg" text.
         */
        private ViewGroup addSuccessContent(Context context, ViewGroup layout,
                                            String msg) {
            LinearLayout detailBlock = createDetailLayout(context);
            layout.addView(detailBlock);
            addDivider(context, detailBlock, 0);

            String productName = PayParamHolder.get(SdkState.gameId).getProductName();
            LabelValueView proName = new LabelValueView(context, 1, "商品名称", productName);
            detailBlock.addView(proName);
            LinearLayout.LayoutParams proNameParams = (LinearLayout.LayoutParams) proName
                    .getLayoutParams();
            // Weight 1 on each row makes the rows share the 270-unit block height equally: half
            // each with two rows, a third each with three.
            proNameParams.weight = 1;
            proName.setPadding(padding, 0, padding, 0);
            proName.setLabelColor(0xff666666);
            proName.setValueColor(0xff000000);
            addDivider(context, detailBlock, 0);

            // The amount has 元 appended, so an amount of 6 displays as 6元.
            String productAmount = PayParamHolder.get(SdkState.gameId).getAmount() + "元";
            LabelValueView amountText = new LabelValueView(context, 1, "支付金额",
                    productAmount);
            detailBlock.addView(amountText);
            LinearLayout.LayoutParams amountParams = (LinearLayout.LayoutParams) amountText
                    .getLayoutParams();
            amountParams.weight = 1;
            amountText.setPadding(padding, 0, padding, 0);
            amountText.setLabelColor(0xff666666);
            amountText.setValueColor(0xff000000);
            addDivider(context, detailBlock, 0);

            if (!TextUtils.isEmpty(msg)) {
                LabelValueView saveUpointAmountText = new LabelValueView(context, 1, "转存金额",
                        msg);
                detailBlock.addView(saveUpointAmountText);
                amountParams = (LinearLayout.LayoutParams) saveUpointAmountText
                        .getLayoutParams();
                amountParams.weight = 1;
                saveUpointAmountText.setPadding(padding, 0, padding, 0);
                saveUpointAmountText.setLabelColor(0xff666666);
                saveUpointAmountText.setValueColor(0xff000000);
                addDivider(context, detailBlock, 0);
            }

            return detailBlock;
        }

        /**
         * Builds the processing block: a rotating loading image above a hint text, centred in a
         * 600 by 268 area between two dividers.
         */
        private ViewGroup addProcessingContent(Context context, ViewGroup layout) {
            LinearLayout detailBlock = createDetailLayout(context);
            layout.addView(detailBlock);
            addDivider(context, detailBlock, 0);
            LinearLayout body = new LinearLayout(context);
            body.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            body.setOrientation(LinearLayout.VERTICAL);

            int width = DimenUtil.scaleSize(600);
            int height = DimenUtil.scaleSize(268);
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(width, height);
            bodyParams.gravity = Gravity.CENTER;
            detailBlock.addView(body, bodyParams);

            ImageView imageView = new ImageView(context);
            imageView.setBackgroundDrawable(BitmapLoader.loadDrawableFromAssets(context, "cn.uc.paysdk.pay.loading.png", 0f));
            int whSpace = DimenUtil.scaleSize(50);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(whSpace, whSpace);
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            body.addView(imageView, imageLayoutParams);

            TextView hintText = new TextView(context);
            body.addView(hintText);
            hintText.setLineSpacing(0, 1.2f);
            LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            hintParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            hintParams.topMargin = DimenUtil.scaleSize(24);
            hintText.setGravity(Gravity.CENTER);
            // The hint uses getReturnButtonText, so it names the same label as the return button.
            String text = "订单已提交，预计10分钟内完成支付\n请" + getReturnButtonText() + "查询购买结果";
            hintText.setText(text);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.scaleSize(30));
            hintText.setTextColor(0xff666666);

            addDivider(context, detailBlock, 0);

            // Starts the spin on the image; updateStatus removes this whole block when the status
            // changes.
            PayUiHelper.startRotate(imageView, 0);

            return detailBlock;
        }

        /**
         * Builds the page in drawing order: title bar, status icon area, return button, then the
         * detail block for the current status. All of them are children of this FrameLayout.
         */
        private void initView(Context context, String[] payTypeList) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params);
            this.setBackgroundColor(Color.WHITE);

            addTopBar(context, this);
            addStatusIcon(context, this, status);
            addReturnButton(context, this, getReturnButtonText());

            // Cancelled (3) has no detail block; any status outside 0 to 3 fails earlier, in
            // addStatusIcon.
            if (status == STATUS_PROCESSING) {
                contentView = addProcessingContent(context, this);
            } else if (status == STATUS_SUCCESS) {
                contentView = addSuccessContent(context, this, null);
            } else if (status == STATUS_FAILED) {
                contentView = addFailContent(context, this, errorMessage);
            }
        }

        /**
         * Chooses the merchant label when SdkState.bizId equals "AP" in any letter case, and the
         * game label otherwise, including when bizId is null.
         */
        private String getReturnButtonText() {
            return "AP".equalsIgnoreCase(SdkState.bizId) ? "返回商户"
                    : "返回游戏";
        }

        /**
         * Always makes the view visible, but rebuilds only when the status differs from the
         * current one. Cancelled swaps the icon and text and removes the old block without adding
         * a new one.
         */
        private void updateStatus(final int status, final Bundle param) {
            Logs.d("AppPayResultView", "mStatus =" + status);
            setVisibility(View.VISIBLE);
            if (this.status != status) {
                this.status = status;

                // Updates the existing prompt in place; since promptView is already set,
                // addStatusIcon adds no second icon area.
                addStatusIcon(getContext(), this, this.status);
                removeView(contentView);
                contentView = null;

                // A null param leaves the text empty, and a bundle without "error_msg" gives null.
                // Both count as empty, so success adds no third row and failure shows the default
                // text.
                String extInfo = "";
                if (param != null) {
                    extInfo = param.getString("error_msg");
                }
                switch (status) {
                case STATUS_PROCESSING:
                    contentView = addProcessingContent(getContext(), this);
                    break;
                case STATUS_SUCCESS: {
                    contentView = addSuccessContent(getContext(), this, extInfo);
                    break;
                }
                case STATUS_FAILED: {
                    contentView = addFailContent(getContext(), this, extInfo);
                    break;
                }
                default:
                    break;
                }
            }
        }

        /**
         * Handles the return button by handing off to the container's back handling, which leaves
         * the result page.
         */
        @Override
        public void onClick(View v) {
            // 退出
            container.onBackPressed();
            Logs.trace("AppPayResultView:exit");
        }

        /**
         * May be called from any thread. The work is posted, so every view change runs on this
         * view's UI thread, in posting order.
         */
        @Override
        public void onStatusChanged(final int status, final Bundle param) {
            final PayResultContentView thisView = this;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the view's context to be an Activity.
                        ViewHelper.hideKeyboard((Activity) getContext());
                        PayCtrl.payEnabled = false;
                        // Raises the result page above its siblings in the parent so it covers the
                        // page currently showing.
                        getParent().bringChildToFront(thisView);
                        updateStatus(status, param);
                        // Records the status only after the view has been updated, for
                        // OrderPageHelper to read.
                        OrderPageHelper.lastStatus = status;
                    }
                });
        }

        /**
         * Leaves the result page the same way the return button does.
         */
        @Override
        public void onExit() {
            container.onBackPressed();

        }
    }

    /**
     * Status codes passed to onStatusChanged. They also index the status arrays in
     * PayResultContentView.
     */
    public interface PayResultListener {
        int STATUS_PROCESSING = 0;
        int STATUS_SUCCESS = 1;
        int STATUS_FAILED = 2;
        int STATUS_CANCELED = 3;

        void onStatusChanged(int status, Bundle param);

        void onExit();

        int DELAY_MS = 1200;
    }
}
