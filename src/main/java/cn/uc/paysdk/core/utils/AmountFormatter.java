package cn.uc.paysdk.core.utils;

import android.text.TextUtils;

import cn.uc.paysdk.framework.log.Logger;

/**
 * 金额格式化工具类
 * 
 */
public class AmountFormatter {
    private static final String TAG = "AmountFormatUtil";


    /**
     * 金额格式化工具
     * 
     * @param src 金额
     * @param format 两位数是否必现显示
     * @param precision 最大显示的精度
     * @return 格式化后的数字
     */
    public static String formatAmount(String src, boolean format, int precision) {
        // Examples with precision 2: "12.345" gives "12.34" (truncated, not rounded); "12.5" gives
        // "12.50"; "12.000" gives "12.00" with format and "12" without; "12" with format gives
        // "12.00". Empty or null input returns the literal "null". Every exception is swallowed,
        // and because src is reassigned only at the end of each branch, the input comes back
        // unchanged.
        try {
            // 判断金额是否为空
            if (TextUtils.isEmpty(src)) {
                src = "null";
            } else {
                Logger.info(TAG, "format", "src=" + src);
                // The dot is escaped because split takes a regex. Anything after a second dot is
                // ignored.
                String[] arr = src.split("\\.");
                if (arr.length > 1) {
                    // 处理后面的数字
                    String right = trimTrailingZeros(arr[1]);// 去除尾部多余的0
                    // 小数部分全是0
                    if (TextUtils.isEmpty(right)) {
                        if (format) {
                            // 如果需要显示小数点后边公用的0,返回0.00
                            src = arr[0] + ".00";
                        } else {
                            // 不需要显示，则返回整数部分
                            src = arr[0];
                        }
                    } else if (right.length() >= precision) {// 如果小数点后边的数字>=最大精度的时候，进行截断.
                        src = arr[0] + "." + right.substring(0, precision);
                    } else if (Integer.parseInt(right) > 0) {// 如果小数点后边有数，则补上多余的精度
                        int count = precision - right.length();
                        for (int i = 0; i < count; i++) {
                            right += "0";
                        }
                        src = arr[0] + "." + right;
                    } else {
                        // 如果小数点后边的数不大于0，则只需整数部分
                        src = arr[0];
                    }

                } else {
                    if (format) {
                        // 如果需要显示小数点后边公用的0,返回0.00
                        src = arr[0] + ".00";
                    } else {
                        // 不需要显示，则返回整数部分
                        src = arr[0];
                    }
                }
            }
        } catch (Throwable e) {
        }

        return src;
    }

    /**
     * 去除字符串尾部的0
     */
    public static String trimTrailingZeros(String str) {
        // Drops one zero per recursive call: "1200" gives "12", and "000" gives "".
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else if (str.endsWith("0")) {
            if (str.length() < 0) {
                str = "";
            } else {
                str = trimTrailingZeros(str.substring(0, str.length() - 1));
            }
        }
        return str;
    }


}
