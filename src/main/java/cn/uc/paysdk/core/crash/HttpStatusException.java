/*
 * Checked exception that carries an HTTP status code, an optional redirect target and the message
 * it was built with. Each constructor fills only some fields. statusCode stays -1 unless a code is
 * passed or a redirect URL is given. detailMessage stays null for the constructors that take only
 * a Throwable.
 */
package cn.uc.paysdk.core.crash;

import java.net.HttpURLConnection;

/**
 * 业务异常
 */
public final class HttpStatusException extends Exception {

    private static final long serialVersionUID = 4658308128254827562L;

    /**
     * HTTP自身状态码，通常1XX,2XX,3XX,4XX，5XX相关的错误返回码，
     * 如：301，403，404，500等
     * 本SDK中定义：301表示跳转
     */
    private int statusCode = -1;
    /**
     * Kept apart from the superclass message, so it is null whenever no message string was passed
     * to the constructor.
     */
    private String detailMessage;

    /**
     * 如果HTTP请求出现301跳转，则此字段有值
     */
    private String redirectionUrl;

    public HttpStatusException() {
        super();
    }

    public HttpStatusException(String detailMessage) {
        super(detailMessage);
        this.detailMessage = detailMessage;
    }

    public HttpStatusException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
        this.detailMessage = detailMessage;
    }

    /**
     * Passing a redirect URL forces the status to 301 (HttpURLConnection.HTTP_MOVED_PERM), so
     * callers can test getStatusCode for the redirect case.
     */
    public HttpStatusException(String detailMessage, String redirectionUrl) {
        super(detailMessage);
        this.detailMessage = detailMessage;
        this.redirectionUrl = redirectionUrl;
        this.statusCode = HttpURLConnection.HTTP_MOVED_PERM;
    }

    public HttpStatusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.detailMessage = detailMessage;
    }

    /**
     * getDetailMessage returns null here, even though Exception derives its own message from the
     * throwable's toString.
     */
    public HttpStatusException(Throwable throwable) {
        super(throwable);
    }

    public HttpStatusException(Throwable throwable, int statusCode) {
        super(throwable);
        this.statusCode = statusCode;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
