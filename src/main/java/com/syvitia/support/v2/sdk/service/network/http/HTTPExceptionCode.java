/*
 * Failure kinds with fixed numeric codes, 900 to 904 in declaration order, read through getCode.
 */
package com.syvitia.support.v2.sdk.service.network.http;

/**
 * 网络请求异常类型。CREATE_REQUEST_FAIL、REQUEST_THROW_EXCEPTION_FAIL 与
 * REQUEST_THROW_RUNTIME_EXCEPTION_FAIL 的 900/901/902 是 GPCServiceCallImpl 切换前缀的依据。
 */
public enum HTTPExceptionCode {
    CREATE_REQUEST_FAIL(900),
    REQUEST_THROW_EXCEPTION_FAIL(901),
    REQUEST_THROW_RUNTIME_EXCEPTION_FAIL(902),
    /**
     * 903 and 904 are outside the group that triggers a prefix switch.
     */
    INVALID_REQUEST_URL(903),
    REQUEST_METHOD_UNSUPPORT(904);

    private final int code;

    HTTPExceptionCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
