/*
 * Checks bank card numbers by length and the Luhn checksum, and formats them for display.
 */
package cn.uc.paysdk.core.paytype.bankcard;

import cn.uc.paysdk.core.ui.utils.TextFormatter;

/**
 * 银行卡号校验
 */
public class BankCardValidator {

    /**
     * 去掉空格后为12到19位数字且通过Luhn校验
     */
    public static boolean isValid(String cardNo) {
        if (cardNo == null) {
            return false;
        }
        String no = cardNo.replaceAll("\\s", "");
        if (!no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        // n counts from the rightmost digit; every second digit is doubled and reduced by 9 when
        // over 9. For 000000000075, 5 stays 5 and 7 doubles to 14, then becomes 5. The total is
        // 10, so the number is valid.
        for (int i = no.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = no.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * 卡号的数字每group位插入一个分隔符，如"6222 0212 3456"
     */
    public static String format(String cardNo, int group, String sep) {
        // A null card number formats as an empty string.
        return TextFormatter.insertSeparators(cardNo == null ? "" : cardNo, group, sep, 0);
    }
}
