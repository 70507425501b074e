package com.syvitia.support.sdk.permision.listener;

/**
 * Handed to a custom permission UI: it reports which of its two buttons the user chose.
 */
public interface OnPermissionCustomUIOperationListener {
    void onPositiveClick();

    void onNegativeClick();
}
