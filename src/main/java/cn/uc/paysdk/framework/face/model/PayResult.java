/*
 * Mutable holder for a payment outcome: a status, message, type, data string and trade id, each
 * read and written through its own getter and setter.
 */
package cn.uc.paysdk.framework.face.model;

public class PayResult {
    /**
     * Values meant for the status field, though setStatus and the three-argument constructor
     * accept any int.
     */
    public static final int STATUS_OK        = 100;
    public static final int STATUS_FAILED    = 101;
    public static final int STATUS_CANCELLED = 102;
    /**
     * Two-character code strings kept beside the numeric statuses; nothing in this class reads or
     * writes them.
     */
    public static final String CODE_SUCCESS = "00";
    public static final String CODE_FAILURE = "01";

    private int    status;
    private String message;
    private int type;
    private String data;
    private String tradeId;

    public PayResult() {
    }

    /**
     * Sets only status, message and data; type stays 0 and tradeId null until their setters run.
     */
    public PayResult(int status, String message, String data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
