// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String errorString;

    public ErrorVo(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String dump() {
        return "ErrorCode: " + errorCode + ", ErrorString: " + errorString;
    }
}
