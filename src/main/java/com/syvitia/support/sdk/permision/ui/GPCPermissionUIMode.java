package com.syvitia.support.sdk.permision.ui;

/**
 * DEFAULT shows the SDK's own dialogs; CUSTOM hands the prompts to the game's UI callbacks.
 */
public enum GPCPermissionUIMode {
    DEFAULT,
    CUSTOM
}
