package com.syvitia.support.v2.sdk.utils.webview;

/**
 * What the page's JavaScript bridge (JavaScriptHandler) asks the web view container to do.
 */
public interface IJavaScriptOperationListener {
    void onSetTitle(String title);

    void setTitleColor(String color);

    void onClose();

    void setNavBarButtonStyle(String style);

    void setNavBarCloseButton(boolean isHidden);

    void onSetNavBarBackGround(String color);

    void setNavBarBackButton(boolean isHidden);

    void showWebErrorPage();
}
