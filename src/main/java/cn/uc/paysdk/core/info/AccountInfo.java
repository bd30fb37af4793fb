/*
 * Keeps the real-name certification state in one static RealNameInfo. parse builds a fresh object
 * from JSON but does not store it, so a caller must assign realNameInfo before the accessors see
 * it. The static getters and setters of RealNameInfo all work on that shared instance. While it is
 * null they return empty strings and drop writes.
 */
package cn.uc.paysdk.core.info;

import org.json.JSONObject;

/**
 * 账号信息：实名认证状态
 */
public class AccountInfo {

    public static RealNameInfo realNameInfo;

    /**
     * 解析预查询返回的certification_info
     */
    public static RealNameInfo parse(JSONObject json) {
        RealNameInfo info = new RealNameInfo();
        // optString yields an empty string for a missing key, so absent fields become "" rather
        // than null.
        info.status = json.optString("status");
        info.subStatus = json.optString("sub_status");
        info.nextStep = json.optString("next_step");
        info.postInfo = json.optString("post_info");
        info.url = json.optString("url");
        return info;
    }

    /**
     * 当前实名信息，静态方法读写{@link AccountInfo#realNameInfo}
     */
    public static class RealNameInfo {
        private String status;
        private String subStatus;
        private String nextStep;
        private String postInfo;
        private String url;

        /**
         * 实名状态，"0"为已通过；没有实名信息为""
         */
        public static String getStatus() {
            // These accessors are static and read the outer static field, not the instance they
            // are declared in.
            return realNameInfo == null ? "" : realNameInfo.status;
        }

        /**
         * 实名页POST参数（JSON），没有为""
         */
        public static String getPostInfo() {
            return realNameInfo == null ? "" : realNameInfo.postInfo;
        }

        /**
         * 需实名时的实名认证页地址，不需要为""
         */
        public static String getRealNameUrl() {
            return realNameInfo == null ? "" : realNameInfo.url;
        }

        /**
         * The value is written to the shared instance only; with no instance it is discarded.
         */
        public static void setSubStatus(String subStatus) {
            if (realNameInfo != null) {
                realNameInfo.subStatus = subStatus;
            }
        }

        public static void setNextStep(String nextStep) {
            if (realNameInfo != null) {
                realNameInfo.nextStep = nextStep;
            }
        }
    }
}
