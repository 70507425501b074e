/*
 * Bridges page script and native code in both directions. Once this object is registered on a
 * WebView, page script can call the methods marked @JavascriptInterface. UI requests for the
 * title, navigation bar and closing go to the IJavaScriptOperationListener. Mail, share and
 * open-URL requests go straight to utility classes with the stored Context. The other public
 * methods run script inside the page by loading javascript: URLs.
 */
package com.syvitia.support.sdk.utils.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syvitia.support.util.EmailUtils;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.util.ShareUtils;
import com.syvitia.support.util.WebViewUtils;

public class JavaScriptHandler {
    private String TAG = "JavaScriptHandler";
    /**
     * Set through setJavaScriptListener; the bridge methods that forward UI requests dereference
     * it directly, so it must be set before the page calls them.
     */
    private IJavaScriptOperationListener javaScriptListener;

    private WebView webView;
    private Context context;

    public JavaScriptHandler(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * WebView invokes bridge methods on its own background thread, so the listener receives these
     * calls off the UI thread.
     */
    @JavascriptInterface
    public void setTitle(String title) {
        LogUtils.i(TAG, "setTitle(Javascript)" + title);
        // 设置标题栏显示内容
        javaScriptListener.onSetTitle(title);
    }

    @JavascriptInterface
    public void closeView() {
        LogUtils.i(TAG, "closeView(Javascript)");
        // 关闭当前界面
        javaScriptListener.onClose();
    }

    @JavascriptInterface
    public void setNavBarCloseButton(boolean hidden) {
        LogUtils.i(TAG, "setNavBarCloseButton(Javascript)");
        //隐藏关闭按钮
        // false为显示按钮
        javaScriptListener.setNavBarCloseButton(hidden);
    }

    @JavascriptInterface
    public void setNavBarBackGround(String color) {
        LogUtils.i(TAG, "setNavBarBackGround:$color");
        //设置标题栏背景色
        javaScriptListener.onSetNavBarBackGround(color);
    }

    /**
     * Hands subject, recipient and body to EmailUtils, which chooses among the installed mail
     * apps.
     */
    @JavascriptInterface
    public void sendMail(String title, String to, String content, String extra) {
        LogUtils.i(TAG, "sendMail(Javascript) ");
        EmailUtils.sendEmailWithAllApps(context, title, to, content);
    }

    @JavascriptInterface
    public void share(String title, String content, String imageURL, String extra) {
        LogUtils.i(TAG, "share(Javascript)");
        //打开应用分享列表;imageURL:分享的图片地址
        ShareUtils.share(context, title, content, imageURL);
    }

    @JavascriptInterface
    public void setNavBarBackButton(boolean hidden) {
        LogUtils.i(TAG, "setNavBarBackButton(Javascript) " + hidden);
        //隐藏标题栏返回按钮
        javaScriptListener.setNavBarBackButton(hidden);
    }

    @JavascriptInterface
    public void openNativeWeb(String url) {
        LogUtils.i(TAG, "web(Javascript) url:$url");
        //打开网页
        WebViewUtils.showURL(context, url);
    }

    /**
     * Each of these evaluates a global the page must define (chatList, onClose, localHistory);
     * loading a javascript: URL runs the script in the current page instead of navigating.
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

    public void setJavaScriptListener(IJavaScriptOperationListener listener) {
        this.javaScriptListener = listener;
    }

    /**
     * Matches the "gpc" script name that CommonWebViewDialog gives its web layout.
     */
    public String methodName() {
        return "gpc";
    }
}
