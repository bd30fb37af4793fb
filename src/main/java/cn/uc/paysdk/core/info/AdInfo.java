/*
 * Shared list of cashier ads with lookup by ad slot. parse builds one entry from JSON without
 * adding it, so the caller fills adList and sets adsReady. clearAds empties the list and resets
 * the flag together.
 */
package cn.uc.paysdk.core.info;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银台广告：id为广告位（首页"ugc_psdk_index"，支付方式列表为支付方式编码）
 */
public class AdInfo {

    /**
     * The reference is final but the contents are mutable; every reader shares this one list.
     */
    public static final List<AdInfo> adList = new ArrayList<AdInfo>();
    public static boolean adsReady = false;

    private String id;
    private String html;
    private String link;

    public static void clearAds() {
        adList.clear();
        adsReady = false;
    }

    public static AdInfo parse(JSONObject json) {
        AdInfo info = new AdInfo();
        info.id = json.optString("id");
        info.html = json.optString("html");
        info.link = json.optString("link");
        return info;
    }

    /**
     * 该广告位的广告，没有为null
     */
    public static AdInfo findById(String id) {
        // Returns the first entry whose id equals the slot. A null argument or an unmatched slot
        // gives null, and entries with a null id are skipped.
        for (AdInfo info : adList) {
            if (info.id != null && info.id.equals(id)) {
                return info;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getHtml() {
        return html;
    }

    /**
     * 统计用的广告标识
     */
    public String getLink() {
        return link;
    }
}
