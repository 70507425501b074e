package com.syvitia.support.sdk.realname.bean;

/**
 * Looks of the verification panel: drawable ids of its back and close buttons (0 keeps the
 * default) and its header colour as "#RRGGBB".
 */
public class IGGRealNameVerificationAppearance {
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
