/*
 * Shows a "paying" status view with hint lines and a button bar while a payment's outcome is still
 * unknown. attach builds a HintView from the bundle's "msg" string. With a message, the view
 * offers continue-payment and back buttons; without one, it offers back only. Continuing reopens
 * the cashier home page for the same container. Going back reports the payment as not paid for the
 * current game and closes the container.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.customviews.layout.TextItemView;
import cn.uc.paysdk.core.ui.pop.view.subs.PayButtonGroup;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.Page;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;

/**
 * 支付中提示页面
 */
public class PayResultHintPage extends BasePage {

    public PayResultHintPage(Context context) {
        super(context);
    }

    @Override
    public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        container.setTitle(null);
        // The bundle must be non-null here; a missing "msg" key yields null, which HintView treats
        // like an empty message.
        addContentView(new HintView(getContext(), this, bundle.getString("msg")));
    }

    @Override
    protected void initContent() {

    }
    
    public static class HintView extends StatusView {
        
        /**
         * Page whose container the button handlers reopen or close.
         */
        Page parentHost;
        
        /**
         * 0 builds a back-only button bar, 1 builds continue-payment plus back. Java runs this
         * initializer only after the superclass constructor returns, so any initContent call made
         * during super(context) still sees 0.
         */
        private int msgMode = 0;
        
        public HintView(Context context, Page parent, String msg) {
            super(context);
            this.parentHost = parent;
            if (!TextUtils.isEmpty(msg)) {
                addHintLine("\u2022 " + msg);
                // The mode must switch before initContent runs again below, or the same back-only
                // bar would be rebuilt.
                msgMode = 1;
                // 基类构造时按默认模式建了按钮栏，换成消息模式的
                rootLayout.removeView((View) buttonBar.getParent());
                // Rebuilds the bar in message mode; the old bar's container is removed first so
                // the page does not show two bars.
                initContent();
            } else {
                addHintLine("\u2022 如未打开QQ或未完成付款，请点击\"继续支付\" ");
                addHintLine("\u2022 如已支付成功，请稍后留意到账情况。 ");
            }
        }

        @Override
        protected void initContent() {
            if (msgMode == 0) {
                PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {

                    @Override
                    public void onPayClick(int buttonId) {

                        // Only the back event is handled in this mode; any other button id is
                        // ignored.
                        if (buttonId == EVENT_BACK) {
                            onClose();
                        } 
                    }
                };
                addButtonBar(getContext(), listener, PayButtonGroup.TYPE_BACK);
            } else {
                PayButtonGroup.OnPayClickListener listener = new PayButtonGroup.OnPayClickListener() {

                    @Override
                    public void onPayClick(int buttonId) {
                        if (buttonId == EVENT_CHARGE) {
                            onConfirm();
                        } else if (buttonId == EVENT_BACK) {
                            onClose();
                        }
                    }
                };
                addButtonBar(getContext(), listener, PayButtonGroup.TYPE_CHARGE_BACK);
            }
        }

        private void onConfirm() {
            // 继续支付：回到本单的收银台首页再付
            PageManager.getInstance().openRootPage(getContext(), SDKActivity.homePage(parentHost.getContainer()), null);
        }

        private void onClose() {
            
             // 结果未定：按未支付告诉游戏
             PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_NOT_PAID, "pay result unknown");
             parentHost.getContainer().close();
        }

        @Override
        void fillContent() {
            // fillContent supplies the asset icon and the "支付中" (paying) label to showStatus.
            Drawable drawable = BitmapLoader.loadDrawableFromAssets(getContext(),
                    "icon_status_ing.png", 0.0f);

            String text = "支付中";
            showStatus(getContext(), drawable, text);
        }
        private void addHintLine(String text) {
            // Each hint is grey 14-size text with an 8dp bottom gap, stacked below the previous
            // hint in call order.
            TextView textView = new TextItemView(getContext()).setText(text)
                    .setTextColor(Color.parseColor("#9b9b9b"))
                    .applyMargins(0, 0, 0, DimenUtil.dipToPx(getContext(), 8.0f))
                    .setTextSize(14)
                    .getFrameTextView();
            addContentView(textView);
        }

    }

}
