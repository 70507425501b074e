package com.syvitia.support.sdk.permision.listener;

/**
 * The game's own UI for the notification permission: the request prompt and the prompt shown
 * once the user chose not to be asked again.
 */
public interface OnShowPermissionCustomNotificationUI {
    void showRequestNotificationUI(OnPermissionCustomUIOperationListener listener);

    void showNoAskedNotificationUI(OnPermissionCustomUIOperationListener listener);
}
