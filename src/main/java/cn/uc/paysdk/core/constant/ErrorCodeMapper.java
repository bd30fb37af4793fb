/*
 * Turns a server error code string into an order result code. For example, " 42 " gives 42, while
 * null, "abc", "0" and "3" all give 1.
 */
package cn.uc.paysdk.core.constant;

/**
 * 服务端错误码转为下单结果码
 */
public class ErrorCodeMapper {

    /** 无法识别的错误 */
    public static final int CODE_FAILED = 1;

    /**
     * 数字错误码原样返回；空、非数字，以及会被当作成功的0和3都返回{@link #CODE_FAILED}
     */
    public static int toResultCode(String errorCode) {
        int code;
        try {
            code = Integer.parseInt(errorCode.trim());
        } catch (Exception e) {
            return CODE_FAILED;
        }
        return (code == 0 || code == 3) ? CODE_FAILED : code;
    }
}
