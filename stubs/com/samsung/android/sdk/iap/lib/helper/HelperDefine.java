// Stand-in for the Samsung In-App Purchase SDK (com.samsung.android.sdk.iap.lib), which is not on
// any registry. There is no Samsung store here: nothing is for sale, nothing is owned and every
// payment is answered unpaid.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
