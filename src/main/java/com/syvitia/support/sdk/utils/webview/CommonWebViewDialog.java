/*
 * Shows a web page inside a dialog. A caller sets the URL and extra HTTP headers, usually through
 * show(url, headers). onCreate then inflates the layout from layoutView(), builds the
 * CommonWebViewLayout in init() and loads that URL with those headers. Page events from the layout
 * are forwarded to protected hooks that subclasses override, and the close button cancels the
 * dialog on the main thread. Dialog.onCreate runs once per instance, so url and headers set after
 * the first show do not reload the page.
 */
package com.syvitia.support.sdk.utils.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.utils.webview.CommonWebViewLayout;

import java.util.Map;

public class CommonWebViewDialog extends Dialog {
    private static final String TAG = "CommonWebViewDialog";
    /**
     * Plain flag read and written through setBackButtonHidden and isBackButtonHidden; nothing in
     * this class acts on it.
     */
    public boolean isBackButtonHidden = false;
    /**
     * 渲染的 URL
     */
    protected String url;
    /**
     * 渲染的 http 头
     */
    protected Map<String, String> customerHttpHeaders;
    protected RelativeLayout root;
    protected CommonWebViewLayout commonWebViewLayout;

    public CommonWebViewDialog(Context context, int dialogTheme) {
        super(context, dialogTheme);
    }

    protected CommonWebViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommonWebViewDialog(Context context) {
        super(context, android.R.style.Theme);
        // The context is cast to Activity, so this constructor throws ClassCastException for any
        // other kind of Context.
        setOwnerActivity((Activity) context);
    }

    public void setBackButtonHidden(boolean isBackButtonHidden) {
        this.isBackButtonHidden = isBackButtonHidden;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutView());
        // init must follow setContentView because it looks up rl_content_root in the inflated
        // layout, and loadUrl must follow init because commonWebViewLayout is created there.
        init();
        commonWebViewLayout.loadUrl(url, customerHttpHeaders);
    }

    /**
     * Creates the web layout with a provider that supplies the generated user agent and the script
     * name "gpc", adds it to the root container, then routes every page-state callback to this
     * dialog's overridable methods.
     */
    public void init() {
        root = findViewById(R.id.rl_content_root);
        commonWebViewLayout = new CommonWebViewLayout(getContext(), new CommonWebViewLayout.WebViewProvider() {

            @Override
            public String getUserAgent() {
                return new GPCUserAgentGenerator().generate();
            }

            @Override
            public String getJsName() {
                return "gpc";
            }
        });
        root.addView(commonWebViewLayout);

        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                CommonWebViewDialog.this.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                CommonWebViewDialog.this.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CommonWebViewDialog.this.onPageFinished(view, url);
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                CommonWebViewDialog.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void closeButtonClickListener() {
                CommonWebViewDialog.this.closeButtonClickListener();
            }
        });

    }

    /**
     * Stores url and headers before show() because the first show triggers onCreate, which is
     * where they are read and loaded.
     */
    public void show(String url, Map<String, String> customerHttpHeaders) {
        this.url = url;
        this.customerHttpHeaders = customerHttpHeaders;
        this.show();
    }

    /**
     * An overriding layout must still contain a RelativeLayout with id rl_content_root, or init
     * fails when it adds the web layout.
     */
    protected int layoutView(){
        return R.layout.gpc_a_core_real_name_verification_panel;
    }

    /**
     * By default every intercepted URL is loaded in the same WebView; subclasses override this to
     * open links elsewhere or to block them.
     */
    protected void shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }

    protected void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    protected void onPageFinished(WebView view, String url) {

    }

    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }


    /**
     * Posting to the main looper lets this run when called from a non-UI thread. cancel() also
     * notifies any OnCancelListener before the dialog is dismissed.
     */
    protected void closeButtonClickListener() {
        //先切换到主线程，关闭页面
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "closeButtonClickListener");
                CommonWebViewDialog.this.cancel();
            }
        });
    }

    public boolean isBackButtonHidden() {
        return isBackButtonHidden;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getCustomerHttpHeaders() {
        return customerHttpHeaders;
    }

    public void setCustomerHttpHeaders(Map<String, String> customerHttpHeaders) {
        this.customerHttpHeaders = customerHttpHeaders;
    }
}
