/*
 * Codes for request failures on the client side, 1000 to 1004 in declaration order. getCode
 * returns the number fixed for each constant.
 */
package com.syvitia.support.sdk.service.network.http;

public enum HTTPExceptionCode {
    INVALID_REQUEST_URL(1000),
    CREATE_REQUEST_FAIL(1001),
    REQUEST_METHOD_UNSUPPORT(1002),
    REQUEST_THROW_EXCEPTION_FAIL(1003),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(1004);

    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
