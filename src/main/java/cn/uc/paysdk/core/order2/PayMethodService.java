/*
 * Builds and orders the list of pay-type codes offered to the user and picks the default one.
 * initPayMethods loads the game's PayParam, stores its methods in PayMethodStore and calls
 * loadPayTypes. loadPayTypes sorts the store's pay types with PaySortUtil, then may move one
 * operator code to the end, keeping the store's order if either step throws. parsePayTypeInfo
 * reads pay_cfg_info from a response and sets PayMethodStore.lastPayType, which getDefaultPayType
 * prefers while it is still in the list. payTypeList stays null until loadPayTypes runs.
 */
package cn.uc.paysdk.core.order2;

import cn.uc.paysdk.core.precheck.PayCategory;
import cn.uc.paysdk.core.enums.PayType;
import cn.uc.paysdk.core.data.method.PayMethodStore;
import cn.uc.paysdk.core.precheck.PayResponse;
import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.init.PayTypeChecker;
import cn.uc.paysdk.core.service.channel.ChannelHelper;
import cn.uc.paysdk.core.storage.Prefs;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.utils.PaySortUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.event.SimpleEventSource;
import cn.uc.paysdk.framework.log.Logger;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodService extends SimpleEventSource {

  /**
   * Null until loadPayTypes; each setPayTypes replaces it with a new list rather than clearing the
   * old one.
   */
  private LinkedList<String> payTypeList;
  private String TAG = PayMethodService.class.getName();

  public PayMethodService(String name) {
    super(name);

  }

  public String joinPayTypes() {
    return PayMethodStore.join(payTypeList);
  }

  public LinkedList<String> getPayTypeList() {
    // Returns the live list, so a caller's changes also affect getDefaultPayType and joinPayTypes.
    return payTypeList;
  }

  public String[] getPayTypesArray() {
    String[] payTypesArray;
    // A null list yields an empty array, so callers can iterate without a null check.
    if (payTypeList == null) {
      payTypesArray = new String[0];
    } else {
      payTypesArray = new String[payTypeList.size()];
      int idx = 0;

      for (String payType : payTypeList) {
        payTypesArray[idx] = payType;
        idx++;
      }

    }
    return payTypesArray;
  }

  public void loadPayTypes() {

    // Snapshot of the store's pay types, taken before sorting so the catch can fall back to it.
    String[] localPayTypes = PayMethodStore.getPayTypes().toArray(new String[0]);

    try {
      setPayTypes(PaySortUtil.sortPayTypes(SdkState.context, localPayTypes));
      prioritizeOperator();
    } catch (Throwable e) {
      Logs.d(TAG, e.getMessage());
      //出现异常使用原始顺序
      setPayTypes(localPayTypes);
    }


  }

  private void setPayTypes(String[] payTypes) {
    this.payTypeList = new LinkedList<String>();
    // Null or empty input leaves an empty list, not null.
    if (payTypes != null && payTypes.length > 0) {
      for (String payType : payTypes) {
        this.payTypeList.addLast(payType);
      }
    }
  }

  /**
   * Prefs值不小于3时，把第一个找到的运营商通道移到列表末尾
   */
  private void prioritizeOperator() {
    // Only one operator code moves, checked in the order MOBILE, TELECOM, UNICOM; e.g. with a
    // Prefs.getSimCount value of 3, [A, mobile, B] becomes [A, B, mobile].
    if (Prefs.getSimCount(SdkState.context) >= 3) {
      if (this.payTypeList.contains(PayType.OPERATOR_CHINA_MOBILE.getCode())) {
        this.payTypeList.remove(PayType.OPERATOR_CHINA_MOBILE.getCode());
        this.payTypeList.addLast(PayType.OPERATOR_CHINA_MOBILE.getCode());
      } else if (this.payTypeList.contains(PayType.OPERATOR_CHINA_TELECOM.getCode())) {
        this.payTypeList.remove(PayType.OPERATOR_CHINA_TELECOM.getCode());
        this.payTypeList.addLast(PayType.OPERATOR_CHINA_TELECOM.getCode());
      } else if (this.payTypeList.contains(PayType.OPERATOR_CHINA_UNICOM.getCode())) {
        this.payTypeList.remove(PayType.OPERATOR_CHINA_UNICOM.getCode());
        this.payTypeList.addLast(PayType.OPERATOR_CHINA_UNICOM.getCode());
      }
    }
  }

  /**
   * 解析支付配置信息
   */
  void parsePayTypeInfo(JSONObject responseObj) {
    // Without pay_cfg_info nothing changes, including lastPayType.
    boolean isContainsPayInfo = responseObj.has("pay_cfg_info");
    try {
      if (isContainsPayInfo) {
        String payCfgInfo = responseObj.optString("pay_cfg_info");
        JSONObject payInfoObj = new JSONObject(payCfgInfo);
        Logs.d("PayMethodService", "Request parserPayTypeInfo :" + payInfoObj);
        JSONArray lastPayCtgList = payInfoObj.optJSONArray("last_pay_ctg_list");
        //是否可用花呗
        PayMethodStore.canUseHuabei = "".equals(payInfoObj.optString("can_use_huabei", null));
        // The stored methods are refreshed from the current PayParam before the last-used lookup.
        PayMethodStore.setMethods(PayTypeChecker.getPayMethods(PayParamHolder.get(SdkState.gameId)));
        Logger.info("PayMethodService", "setMethods", "3");
        PayMethodStore.applyPayParam(PayParamHolder.get(SdkState.gameId));
        PayResponse response = ChannelHelper.responseCache.get(SdkState.gameId);
        List<PayCategory> payCategories = null;
        // Categories come from the cached PayResponse for this game; without them the loop below
        // stops at once and lastPayType keeps its earlier value.
        if (response != null && response.getPayInfo() != null && response.getPayInfo().getCategories() != null)
          payCategories = response.getPayInfo().getCategories();
        List<PayType> listMethods = new ArrayList<PayType>();
        if (lastPayCtgList != null) {
          // Codes in last_pay_ctg_list are tried in order; the first matching category that leaves
          // collected methods sets lastPayType to the first method's code and ends both loops.
          for (int i = 0; i < lastPayCtgList.length(); i++) {
            boolean hasBreak = false;
            if(payCategories == null)break;
            for (PayCategory category : payCategories) {
              if (!category.getCategoryCode().equals(lastPayCtgList.optString(i))) continue;
              PayTypeChecker.collectPayMethods(category, listMethods);
              if (!listMethods.isEmpty()) {
                PayMethodStore.lastPayType = listMethods.get(0).getCode();
                hasBreak = true;
                break;
              }
            }
            if (hasBreak) break;
          }
        }
        Logs.d("PayMethodService", "Request parserPayTypeInfo lastPayType:" + (PayMethodStore.lastPayType == null ? "null" : PayMethodStore.lastPayType));
      }
    } catch (JSONException e) {
      Logs.d("PayMethodService", "Request parserPayTypeInfo Exception:" + e);

    }
  }

  /**
   * 获取支付方式列表并做默认值设置
   */
  public void initPayMethods() {
    PayParam payParam = PayParamHolder.get(SdkState.gameId);
    // A null method list leaves the stored methods as they were, but the PayParam is still applied
    // and the pay types reloaded.
    List<PayType> listMethods = PayTypeChecker.getPayMethods(payParam);
    if (listMethods != null) {
      PayMethodStore.setMethods(listMethods);
      Logger.info(TAG, "setMethods", "1");
    }
    PayMethodStore.applyPayParam(payParam);
    PayParamHolder.set(payParam);
    loadPayTypes();
  }

  /**
   * 默认选中的支付方式：上次使用的支付方式仍可用时选它，否则选列表第一个
   */
  public String getDefaultPayType() {
    // Returns null when no list has been loaded or it is empty.
    if (payTypeList == null || payTypeList.isEmpty()) {
      return null;
    }
    // lastPayType wins only while it is in the current list; e.g. list [A, B] with lastPayType C
    // returns A.
    return payTypeList.contains(PayMethodStore.lastPayType) ? PayMethodStore.lastPayType : payTypeList.getFirst();
  }
}
