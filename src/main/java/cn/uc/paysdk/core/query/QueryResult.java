/*
 * Result of one trade query, where success means paid. errorCode holds the server error code, the
 * unpaid pay_result value, or the local markers "sign" and "exception".
 */
package cn.uc.paysdk.core.query;

/**
 * 交易查询结果
 */
public class QueryResult {

    private final boolean success;
    private final String errorCode;
    private final String errorMsg;

    public QueryResult(boolean success, String errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
