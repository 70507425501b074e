/*
 * Carries an HTTPExceptionCode together with the underlying cause, plus a flag callers can set to
 * record that the network was unavailable when the failure happened.
 */
package com.syvitia.support.sdk.service.network.http;

/**
 * Class that represents the exception in HTTP
 */
public class HTTPException extends Throwable {

    private HTTPExceptionCode error;

    /**
     * Defaults to true until setNetworkAvailable changes it.
     */
    private boolean isNetworkAvailable = true;

    public HTTPException(HTTPExceptionCode error, String msg) {
        // A plain message is wrapped in a new Exception and stored as the cause, so getThrowable
        // returns a value with either constructor.
        super(new Exception(msg));
        this.error = error;
    }

    public HTTPException(HTTPExceptionCode error, Throwable throwable) {
        super(throwable);
        this.error = error;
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
