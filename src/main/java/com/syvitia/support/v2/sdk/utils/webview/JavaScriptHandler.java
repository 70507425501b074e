/*
 * Provides a bridge object registered on a WebView, so that page script can call native code. Each
 * @JavascriptInterface method logs the call, then either forwards it to the
 * IJavaScriptOperationListener set through setJavaScriptListener or acts itself by starting a
 * mail, share or browser intent. The three methods without the annotation work the other way: they
 * run fixed script in the page through loadUrl with a javascript: URL. setJavaScriptListener must
 * be called before page script calls any method that forwards to the listener.
 */
package com.syvitia.support.v2.sdk.utils.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvitia.support.util.ShareUtils;
import com.syvitia.support.v2.util.LogUtils;

public class JavaScriptHandler {

    private String TAG = "JavaScriptHandler";

    private Context context;
    private WebView webView;

    private IJavaScriptOperationListener javaScriptListener;

    public JavaScriptHandler(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public String methodName() {
        return "gpc";
    }

    /**
     * WebView calls annotated methods on a background thread, not the UI thread, so the listener
     * must move view work onto the UI thread itself, as CommonWebViewLayout does with post.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        LogUtils.i(TAG, "setTitle(Javascript)" + title);
        javaScriptListener.onSetTitle(title);

    }


    @JavascriptInterface
    public void setTitleColor(final String color) {
        LogUtils.i(TAG, "setTitle(Javascript)" + color);
        javaScriptListener.setTitleColor(color);
    }


    @JavascriptInterface
    public void closeView() {
        LogUtils.i(TAG, "closeView(Javascript)");
        javaScriptListener.onClose();
    }

    @JavascriptInterface
    public void setNavBarButtonStyle(final String style) {
        LogUtils.i(TAG, "setNavBarButtonStyle(Javascript)");
        javaScriptListener.setNavBarButtonStyle(style);
    }

    @JavascriptInterface
    public void setNavBarCloseButton(final boolean isHidden) {
        LogUtils.i(TAG, "setNavBarCloseButton(Javascript)");
        javaScriptListener.setNavBarCloseButton(isHidden);
    }

    @JavascriptInterface
    public void setNavBarBackGround(final String color) {
        LogUtils.i(TAG, "setNavBarBackGround:" + color);
        javaScriptListener.onSetNavBarBackGround(color);
    }

    @JavascriptInterface
    public void sendMail(String title, String to, String body, String extra) {
        LogUtils.i(TAG, "sendMail(Javascript) ");
        EmailUtils.sendEmailWithAllApps(context, title, to, body);
    }

    @JavascriptInterface
    public void share(String title, String body, String imageUrl, String extra) {
        LogUtils.i(TAG, "share(Javascript)");
        ShareUtils.share(context, title, body, imageUrl);
    }

    @JavascriptInterface
    public void setNavBarBackButton(final boolean isHidden) {
        LogUtils.i(TAG, "setNavBarBackButton(Javascript) " + isHidden);
        javaScriptListener.setNavBarBackButton(isHidden);
    }


    @JavascriptInterface
    public void openNativeWeb(String url) {
        LogUtils.i(TAG, "web(Javascript) url:$url");
        WebViewUtils.showURL(context, url);
    }

    @JavascriptInterface
    public void showWebErrorPage() {
        LogUtils.i(TAG, "showWebErrorPage");
        javaScriptListener.showWebErrorPage();
    }


    /**
     * 清空chat list
     */
    public void clearChatList() {
        webView.loadUrl("javascript:chatList.clear()");
    }

    public void onClose() {
        webView.loadUrl("javascript:onClose()");
    }

    public void goBack() {
        webView.loadUrl("javascript:localHistory.goBack()");
    }


    public void setJavaScriptListener(IJavaScriptOperationListener javaScriptListener) {
        this.javaScriptListener = javaScriptListener;
    }
}
