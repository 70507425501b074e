package com.syvitia.support.sdk.permision.listener;

import android.content.DialogInterface;

/**
 * Button clicks of the built-in permission dialog.
 */
public interface OnPermissionDialogClickListener {
    void negativeButtonClick(DialogInterface dialog);

    void positiveButtonClick(DialogInterface dialog);
}
