package com.syvitia.support.v2.sdk.account.devices.manager.bean;

/**
 * Look of the logined-devices panel. Icons of 0 and a colour not starting with "#" keep the
 * panel's defaults.
 */
public class GPCLoginedDevicesManagerAppearance {
    private int backBtnIcon;
    private int closeBtnIcon;
    private String headerBackgroundColor;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getCloseBtnIcon() {
        return closeBtnIcon;
    }

    public void setCloseBtnIcon(int closeBtnIcon) {
        this.closeBtnIcon = closeBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
