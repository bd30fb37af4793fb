/*
 * Confirmation page that shows a RedPacketView for the pay type given in the attach bundle. On a
 * button click it computes the discounted price, switches to the pure discount pay type when
 * nothing remains to pay, stores the type in PayParamHolder and places the order. On success it
 * opens LoadingPage as a new root page. Going back reports a user cancel unless the page was
 * opened from RealNameWebView.
 */
package cn.uc.paysdk.core.cashier.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.uc.paysdk.core.info.AccountInfo;
import cn.uc.paysdk.core.data.discount.DiscountCalc;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.stat.report.PayReporter;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.RedPacketView;
import cn.uc.paysdk.core.ui.pop.PopPayHandler.PayPlaceController;
import cn.uc.paysdk.core.ui.theme.UiConfig;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageManager;

import java.math.BigDecimal;

/**
 * 确认支付信息页
 */
public class PaySplashPage extends BasePage {

    public PaySplashPage(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

    }

    /**
     * Class name of the page that opened this one, read from the bundle's "from"; it chooses the
     * order path and whether going back reports a cancel.
     */
    private String sourceName;
    @Override
	public void attach(PageContainer container, Bundle bundle) {
        super.attach(container, bundle);
        final String payType = bundle.getString("pay_type");
        sourceName = bundle.getString("from");
        PayType type = PayType.fromCode(payType);
        RedPacketView redPacketView = new RedPacketView(getContext(), type);
        redPacketView.setOnButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local copy is needed because the captured payType is final and the type may be
				// switched below.
				String typeStr = payType;
                String proAmount = PayParamHolder.get(SdkState.gameId).getAmount();
                String discountStr = DiscountCalc.calcDiscount(proAmount, typeStr);
                // A non-numeric discount or amount string makes parseDouble throw
                // NumberFormatException inside the click handler.
                Double discount = Double.parseDouble(discountStr);
				if (discount > 0) {
					BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(proAmount) - discount);
					// Example: amount "10.00" with discount "3" gives 7.00 and the type stays;
					// discount "10" gives 0.00, so the order switches to PURE_DISCOUNT.
					double value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); // 优惠价
					if (value <= 0) {
                        typeStr = PayType.PURE_DISCOUNT.getCode();
					}
                }
                PayParamHolder.get(SdkState.gameId).setPayType(typeStr);
                PayParamHolder.get(SdkState.gameId).setPayTypeCode(typeStr);
                boolean isPlaceOK=false;
                // An order is placed directly only when coming from RealNameWebView with real-name
                // status "0". Otherwise startOrderPlace is used, with this page's class name as
                // the source.
                if(RealNameWebView.class.getName().equals(sourceName)&&AccountInfo.RealNameInfo.getStatus().equals("0")){
                    isPlaceOK=PayPlaceController.placeOrder(getContext(), typeStr, false);
                }else{
                    isPlaceOK=PayPlaceController.startOrderPlace(getContext(), typeStr, false, PaySplashPage.class.getName());
                }
				if (isPlaceOK) {
					// LoadingPage opens only when placement reports success; otherwise this page
					// stays visible.
					PageManager.getInstance().openRootPage(getContext(), LoadingPage.class, null);
				}
			}
		});
        addView(redPacketView);
    }

    @Override
    public boolean isBackConsumed() {
        // 返回即放弃本单；实名页退回时打开的这一页下面还有原来的确认页
        if (!RealNameWebView.class.getName().equals(sourceName)) {
            PayReporter.reportResult(SdkState.gameId, PayReporter.CODE_CANCELED, "User Canceled");
        }
        return super.isBackConsumed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page draws the light mask itself while the container behind it is made transparent.
        this.setBackgroundColor(UiConfig.colorLightMask);
        ((View) this.container).setBackgroundColor(Color.TRANSPARENT);
    }
    
    @Override
    public String getTitleText() {
        return null;
    }
}
