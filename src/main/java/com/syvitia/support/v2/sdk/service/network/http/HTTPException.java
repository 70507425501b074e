/*
 * Carries an HTTPExceptionCode and a network-availability flag that HTTPClientImpl.Result sets
 * after each attempt. It extends Throwable rather than Exception, and the underlying error is kept
 * as its cause.
 */
package com.syvitia.support.v2.sdk.service.network.http;

/**
 * HttpClient 请求过程中的可控异常
 */
public class HTTPException extends Throwable {

    /** 异常错误序号 */
    private HTTPExceptionCode error;

    /** 网络是否可用 */
    private boolean isNetworkAvailable = true;

    public HTTPException(HTTPExceptionCode errorCode, String error) {
        // The message is wrapped in a new Exception used as the cause, so getThrowable returns
        // that Exception, not null.
        super(new Exception(error));
        this.error = errorCode;
    }

    public HTTPException(HTTPExceptionCode errorCode, Throwable error) {
        super(error);
        this.error = errorCode;
    }

    public HTTPExceptionCode getError() {
        return error;
    }

    public void setError(HTTPExceptionCode error) {
        this.error = error;
    }

    public Throwable getThrowable() {
       return getCause();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        isNetworkAvailable = networkAvailable;
    }
}
