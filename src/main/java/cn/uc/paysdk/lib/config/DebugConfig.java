/*
 * Holds process-wide logging switches: a master flag, which is off until setDebugable(true), and a
 * map from module tag to on or off. isTagEnabled combines the two, so a tag prints only when the
 * master flag is on and the map holds true for that tag. A tag absent from the map reads as false.
 */
package cn.uc.paysdk.lib.config;

import java.util.HashMap;

/**
 * @see 调试配置类
 * @see 调试tag仅用于标记，标记是为了过滤日志时能够方便通过tag标记过滤
 * 
 */

public class DebugConfig {

    /**
     * 配置是否能够打印日志
     */
    private static boolean debugable = false;

    /**
     * 调试标记：用于区分不同模块显示不同的日志，防止一个tag对应的日志太多时不方便日志查找
     */
    public static String TAG_THIRD_PAY = "tag_third_pay";
    /**
     * 网络
     */
    public static String TAG_NETWORK = "tag_network";
    /**
     * pre_request
     */
    public static String TAG_PREREQUEST="tag_prerequest";

    /**
     * 对应调试tag开关
     */
    private static HashMap<String, Boolean> tagSwitches = new HashMap<String, Boolean>();

    static {

        // All three tags start enabled, so after setDebugable(true) each passes isTagEnabled. The
        // map is keyed by the tag strings as they stand when the class loads.
        tagSwitches.put(DebugConfig.TAG_THIRD_PAY, true);
        tagSwitches.put(DebugConfig.TAG_NETWORK, true);
        tagSwitches.put(DebugConfig.TAG_PREREQUEST, true);

    }

    /**
     * 设置是否可以调试日志
     * 
     * @param value
     */

    public static void setDebugable(boolean value) {

        debugable = value;
    }

    /**
     * 是否能够调试日志
     * 
     * @return
     */
    public static boolean isDebugable() {

        return debugable;
    }

    /**
     * tag是否可以下打印日志
     * 
     * @param tag
     * @return
     */

    public static boolean isTagEnabled(String tag) {

        if (!isDebugable()) {

            return false;
        } else if (ValueUtil.getBoolean(tagSwitches.get(tag), false)) {

            return true;
        } else {

            return false;
        }

    }
}
