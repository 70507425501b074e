/*
 * Settings handed to the panel through setParams; each field is a plain private value, read and
 * written only by its getter and setter.
 */
package com.syvitia.support.v2.sdk.agreementsigning.auth;

/**
 * What the guardian verification panel opens and how it looks. A back icon of 0 keeps the default.
 */
public class GPCGuardianVerificationParams {
    private String headerBackgroundColor;
    private String url;
    /**
     * Gets onShow and onClosed as the panel opens and closes.
     */
    private GPCGuardianVerificationPanelListener listener;
    /**
     * Left unset it stays 0, the value that keeps the default icon.
     */
    private int backBtnIcon;

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GPCGuardianVerificationPanelListener getListener() {
        return listener;
    }

    public void setListener(GPCGuardianVerificationPanelListener listener) {
        this.listener = listener;
    }

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }
}
