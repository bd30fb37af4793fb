/*
 * Runs a payment without the cashier list. launch opens the confirm page, and each later relaunch
 * either places an order with the first available method or, once a trade id is known, queries
 * that trade again. The method list comes from prepare, or from PayMethodStore if prepare was not
 * called. prepare also clears the stored trade id, so a new payment starts with a fresh order.
 * Only the order listener sets tradeId, which switches relaunch from ordering to querying.
 */
package cn.uc.paysdk.core.init;

import android.os.Bundle;
import android.os.Parcelable;

import cn.uc.paysdk.core.cashier.pages.PayConfirmPage;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.order.model.OrderResult;
import cn.uc.paysdk.core.order2.OrderService;
import cn.uc.paysdk.core.order2.PayServiceLocator;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.utils.ShellUtils;
import cn.uc.paysdk.framework.common.event.ErrorResult;
import cn.uc.paysdk.framework.common.event.EventListener;

import java.util.List;

/**
 * 不经收银台的直接支付：本单只有一种运营商短代支付方式时先在SDK界面打开支付确认页（{@link PayConfirmPage}），
 * 确认后下单并查询交易，结果由查询队列交给游戏
 */
public class PayAvailability {

    /** SDK界面的工作类型：支付确认页（0为收银台） */
    public static final int WORK_TYPE_CONFIRM = 1;

    private static List<PayType> methods;
    private static String tradeId;

    public static void prepare(List<PayType> list) {
        methods = list;
        tradeId = null;
    }

    /**
     * A list given to prepare, even an empty one, takes precedence over the store.
     */
    private static List<PayType> current() {
        return methods != null ? methods : PayMethodStore.getMethods();
    }

    /**
     * 收银台能否支付：有运营商短代以外的支付方式
     */
    public static boolean canPay() {
        // True if any method is outside the operator category; a list that is operator-only, empty
        // or missing gives false.
        List<PayType> list = current();
        if (list != null) {
            for (PayType type : list) {
                if (type.getCategory() != PayType.Category.OPERATOR) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 已有支付界面在进行（已结束的支付只置payEnabled为false，不拦截新的支付）
     */
    public static boolean isBlocked() {
        return PayCtrl.inProgress;
    }

    /**
     * 打开支付确认页，其支付按钮经PayCtrl.onResume调relaunch下单
     */
    public static void launch(Bundle data) {
        ShellUtils.launchActivity(WORK_TYPE_CONFIRM, null, false);
    }

    /**
     * 用唯一的支付方式下单，下单成功后查询交易
     */
    private static void placeOrder(Bundle data) {
        List<PayType> list = current();
        // The PayParam is looked up by the bundle's game_id; with no data, no methods or no
        // parameter nothing happens and no listener is added.
        PayParam param = data == null ? null : PayParamHolder.get(data.getString("game_id"));
        if (list == null || list.isEmpty() || param == null) {
            return;
        }
        // Only the first method is used; its code is written into the parameter and also selects
        // the order service.
        String code = list.get(0).getCode();
        param.setPayTypeCode(code);
        final OrderService service = PayServiceLocator.getOrderService(code);
        // The listener removes itself on an error or on its first event, so one order is handled
        // once. An error leaves tradeId null, so the next relaunch orders again.
        service.addListener(new EventListener<Parcelable>() {
            @Override
            public void onStart(Parcelable result) {
            }

            @Override
            public void onError(ErrorResult error) {
                service.removeListener(this);
            }

            @Override
            public void onEvent(Parcelable result) {
                service.removeListener(this);
                // Only an OrderResult records the trade id and starts the query; any other result
                // just ends the listener.
                if (result instanceof OrderResult) {
                    tradeId = ((OrderResult) result).getTradeId();
                    service.queryTrade(tradeId, false);
                }
            }
        });
        // The listener is registered before the request, so events raised by the request reach it.
        service.requestOrder();
    }

    /**
     * 确认支付（回到前台）：已下单则再查一次交易，否则下单
     */
    public static void relaunch(Bundle data) {
        List<PayType> list = current();
        // A query needs both a stored trade id and a non-empty list; it uses the order service of
        // the same first method, and otherwise a new order is placed.
        if (tradeId != null && list != null && !list.isEmpty()) {
            PayServiceLocator.getOrderService(list.get(0).getCode()).queryTrade(tradeId, false);
        } else {
            placeOrder(data);
        }
    }
}
