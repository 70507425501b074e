package com.syvitia.support.sdk.utils.webview;

/**
 * What a web page asks of its host through JavaScriptHandler.
 */
public interface IJavaScriptOperationListener {
    void onSetTitle(String title);

    void onClose();

    void setNavBarCloseButton(boolean hidden);

    void onSetNavBarBackGround(String color);

    void setNavBarBackButton(boolean hidden);
}
