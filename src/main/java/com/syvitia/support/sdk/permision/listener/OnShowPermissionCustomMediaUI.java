package com.syvitia.support.sdk.permision.listener;

/**
 * The game's own UI for the media permission: the request prompt and the prompt shown once the
 * user chose not to be asked again.
 */
public interface OnShowPermissionCustomMediaUI {
    void showRequestMediaUI(OnPermissionCustomUIOperationListener listener);

    void showNoAskedMediaUI(OnPermissionCustomUIOperationListener listener);
}
