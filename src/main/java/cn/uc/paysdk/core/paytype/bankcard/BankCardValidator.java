package cn.uc.paysdk.core.paytype.bankcard;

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
     * 去掉空白后每group位插入一个分隔符，如"6222 0212 3456"
     */
    public static String format(String cardNo, int group, String sep) {
        String no = cardNo == null ? "" : cardNo.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < no.length(); i++) {
            if (i > 0 && i % group == 0) {
                sb.append(sep);
            }
            sb.append(no.charAt(i));
        }
        return sb.toString();
    }
}
