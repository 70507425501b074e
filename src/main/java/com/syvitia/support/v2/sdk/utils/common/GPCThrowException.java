/*
 * Unchecked exception with no behaviour of its own: its four constructors pass message and cause
 * unchanged to RuntimeException, so no throws clause is needed.
 */
package com.syvitia.support.v2.sdk.utils.common;

public class GPCThrowException extends RuntimeException {

    public GPCThrowException() {
        super();
    }

    public GPCThrowException(String detailMessage) {
        super(detailMessage);
    }

    public GPCThrowException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public GPCThrowException(Throwable throwable) {
        super(throwable);
    }

}
