/*
 * Builds a query-style string of up to six optional attributes, a1 to a6, for a statistics event
 * and passes it, with the event ID and the current game ID, to Logger.reportDetail under the
 * StatLog tag. Both overloads produce the same layout and are synchronized on the class.
 */
package cn.uc.paysdk.framework.log.report;

import android.text.TextUtils;

import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;

/**
 * 统计日志上传工具类
 */
public class StatReporter {
    public static final String TAG = "StatLog";

    /**
     * 统计日志上传
     * 
     * @param evtid 必选属性，代表事件ID
     * @param objs 可选属性 a1~a6，最多6个
     */

    public static synchronized void reportStat(String evtid, String... objs) {

        String a1 = null;
        String a2 = null;
        String a3 = null;
        String a4 = null;
        String a5 = null;
        String a6 = null;

        // The cases have no breaks and fall through, so three arguments set a3, a2 and a1 and
        // leave the rest null; more than six arguments match no case, so every attribute is sent
        // empty.
        switch (objs.length) {
        case 6:
            a6 = objs[5];
        case 5:
            a5 = objs[4];
        case 4:
            a4 = objs[3];
        case 3:
            a3 = objs[2];
        case 2:
            a2 = objs[1];
        case 1:
            a1 = objs[0];
        }

        // All six keys always appear, with null or empty values written as empty strings, so
        // reportStat("e", "p", "q") builds a1=p&a2=q&a3=&a4=&a5=&a6=; values are appended as
        // given.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(a1)) {
            sb.append("a1=");
            sb.append(a1);
        } else {
            sb.append("a1=").append("");
        }

        if (!TextUtils.isEmpty(a2)) {
            sb.append("&a2=");
            sb.append(a2);
        } else {
            sb.append("&a2=").append("");
        }

        if (!TextUtils.isEmpty(a3)) {
            sb.append("&a3=");
            sb.append(a3);
        } else {
            sb.append("&a3=").append("");
        }

        if (!TextUtils.isEmpty(a4)) {
            sb.append("&a4=");
            sb.append(a4);
        } else {
            sb.append("&a4=").append("");
        }

        if (!TextUtils.isEmpty(a5)) {
            sb.append("&a5=");
            sb.append(a5);
        } else {
            sb.append("&a5=").append("");
        }

        if (!TextUtils.isEmpty(a6)) {
            sb.append("&a6=");
            sb.append(a6);
        } else {
            sb.append("&a6=").append("");
        }

        // A missing game ID is replaced by the fixed value -9999.
        String gameId = SdkState.gameId;
        if (TextUtils.isEmpty(gameId)) {
            gameId = "-9999";
        }

        // The source argument is always "shell" for these statistics.
        Logger.reportDetail(TAG, "shell", evtid, sb.toString(), false, gameId);
    }

    /**
     * 已废弃，请使用上面支持传递可变长度个参数的方法
     */
    @Deprecated
    public static synchronized void reportStat(String evtid, String a1, String a2, String a3, String a4, String a5,
            String a6) {

        // Builds exactly the same string as the varargs form, but each attribute has a fixed
        // position, so a caller can leave a middle one null and still set later ones.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(a1)) {
            sb.append("a1=");
            sb.append(a1);
        } else {
            sb.append("a1=").append("");
        }

        if (!TextUtils.isEmpty(a2)) {
            sb.append("&a2=");
            sb.append(a2);
        } else {
            sb.append("&a2=").append("");
        }

        if (!TextUtils.isEmpty(a3)) {
            sb.append("&a3=");
            sb.append(a3);
        } else {
            sb.append("&a3=").append("");
        }

        if (!TextUtils.isEmpty(a4)) {
            sb.append("&a4=");
            sb.append(a4);
        } else {
            sb.append("&a4=").append("");
        }

        if (!TextUtils.isEmpty(a5)) {
            sb.append("&a5=");
            sb.append(a5);
        } else {
            sb.append("&a5=").append("");
        }

        if (!TextUtils.isEmpty(a6)) {
            sb.append("&a6=");
            sb.append(a6);
        } else {
            sb.append("&a6=").append("");
        }

        String gameId = SdkState.gameId;
        if (TextUtils.isEmpty(gameId)) {
            gameId = "-9999";
        }

        Logger.reportDetail(TAG, "shell", evtid, sb.toString(), false, gameId);
    }
}
