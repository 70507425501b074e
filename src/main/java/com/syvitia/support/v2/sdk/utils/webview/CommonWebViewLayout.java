/*
 * Wraps a WebView in a layout with a title bar (back and close buttons, title text), a load
 * progress bar and an error panel with a reload button, and lets page script drive that bar. The
 * constructor inflates the views, then configures the WebView: a JavaScriptHandler is exposed
 * under the provider's name, and its listener posts each script request onto this view's thread.
 * Each loadUrl and each shouldOverrideUrlLoading arms a 30-second timeout task (this object's run)
 * on taskHandler; a page finish or any load error cancels it, and if it fires the load is stopped
 * and the error panel is shown. isWebError is set by showErrorView and cleared by showWebView, and
 * it keeps the back button hidden while the error panel is up. Owners learn of close requests,
 * errors and page finishes through a WebViewState.
 */
package com.syvitia.support.v2.sdk.utils.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.utils.common.WebViewClientRecordException;
import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

/**
 * Implements Runnable so this same instance can be posted as the load-timeout task and later
 * removed by identity. Implements OnClickListener to serve the back, close and reload buttons.
 */
public class CommonWebViewLayout extends RelativeLayout implements View.OnClickListener, Runnable {
    private String TAG = "CommonWebViewLayout";

    /**
     * Values a page passes to setNavBarButtonStyle. Only "0" selects the dark icons; "1" or any
     * other string, including null, selects the normal icons.
     */
    public static final String NAVBAR_BUTTON_STYLE_BLACK = "0";
    public static final String NAVBAR_BUTTON_STYLE_WHITE = "1";

    private WebViewState webViewState;
    private ImageView backBtn;
    private ImageView closeBtn;
    private RelativeLayout layoutTitle;
    private RelativeLayout layoutWebView;
    private RelativeLayout layoutError;
    private TextView titleTextView;
    private WebView webView;
    private ProgressBar progressBar;
    private WebViewProvider provider;
    private JavaScriptHandler javaScriptHandler;
    /**
     * Set only from page script. While true, setBackButtonHidden keeps the back button invisible,
     * whatever the history or error state asks for.
     */
    private boolean isBackButtonHidden = false;
    /**
     * True while the error panel is shown. onProgressChanged and onPageFinished read it so the
     * back button stays hidden over the error panel.
     */
    private boolean isWebError = false;
    /**
     * Last URL passed to either loadUrl, kept for reLoad. The one-argument loadUrl does not clear
     * httpHeaders, so a map stored by an earlier headed load is still used by reLoad afterwards.
     */
    private String url;
    private Map<String, String> httpHeaders;
    private TextView reloadBtn;
    private int backBtnIcon = R.drawable.webview_back_bg;
    private int closeBtnIcon = R.drawable.webview_close_bg;
    /**
     * Parsed with Color.parseColor, so it must be a format that method accepts, such as "#RRGGBB".
     */
    private String headerBackgroundColor = "#F1C04B";
    private Context context;
    /**
     * Bound to the looper of the thread that constructs this view, so the timeout task runs on
     * that thread.
     */
    private Handler taskHandler;

    /**
     * Also reached from page script through the listener's onSetTitle, which has already moved the
     * call onto the UI thread.
     */
    public void setTitle(String titleTxt) {
        if (titleTextView != null) {
            titleTextView.setText(titleTxt);
        }
    }

    /**
     * initView must run before webViewInit, because webViewInit uses the webView and progressBar
     * that initView looks up. taskHandler takes Looper.myLooper(), so this view is expected to be
     * built on a thread that has a looper, normally the main thread.
     */
    public CommonWebViewLayout(Context context, WebViewProvider provider) {
        super(context);
        this.context = context;
        this.provider = provider;
        initView(context);
        webViewInit(context);
        taskHandler = new Handler(Looper.myLooper());
    }

    /**
     * Inflates common_webview into this layout and routes all three buttons to onClick. The back
     * button starts invisible; progress or page-finish updates reveal it once the WebView has
     * history.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.common_webview, this);
        layoutTitle = findViewById(R.id.webview_rl_title);
        layoutWebView = findViewById(R.id.webview_content);
        layoutError = findViewById(R.id.webview_rl_error);
        webView = findViewById(R.id.webview_web);
        backBtn = findViewById(R.id.webview_btn_back);
        closeBtn = findViewById(R.id.webview_btn_close);
        titleTextView = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_content_load_progress);
        reloadBtn = findViewById(R.id.webview_btn_reload);

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        backBtn.setImageResource(backBtnIcon);
        backBtn.setVisibility(View.INVISIBLE);
        closeBtn.setImageResource(closeBtnIcon);
        layoutTitle.setBackgroundColor(Color.parseColor(headerBackgroundColor));
    }
    /**
     * Unlike the script path in onSetNavBarBackGround, this does not catch the exception
     * Color.parseColor throws on an unparseable string.
     */
    public void setHeaderBackgroundColor(String color) {
        headerBackgroundColor = color;
        setHeaderViewBackgroundColor(Color.parseColor(headerBackgroundColor));
    }
    /**
     * Takes effect at once, but a later setNavBarButtonStyle call from the page replaces this
     * icon.
     */
    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
        backBtn.setImageResource(this.backBtnIcon);
    }

    public void setCloseBtnIcon(int closeBtnIcon) {
        this.closeBtnIcon = closeBtnIcon;
        closeBtn.setImageResource(this.closeBtnIcon);
    }

    private void webViewInit(Context context) {
        javaScriptHandler = new JavaScriptHandler(context, webView);
        javaScriptHandler.setJavaScriptListener(new IJavaScriptOperationListener() {

            @Override
            public void onSetTitle(final String title) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        setTitle(title);
                    }
                });
            }

            @Override
            public void onClose() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Has the same effect as tapping the close button, and does nothing while
                        // no WebViewState is set.
                        if (webViewState != null) {
                            webViewState.closeButtonClickListener();
                        }
                    }
                });
            }

            @Override
            public void setNavBarButtonStyle(final String style) {
                post(() -> setWebViewNavBarButtonStyle(style));
            }

            @Override
            public void setTitleColor(final String color) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Colour strings supplied by the page are parsed here; a value
                        // Color.parseColor rejects is logged and ignored.
                        try {
                            setWebViewTitleColor(Color.parseColor(color));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "the color is illegal.error message is " + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onSetNavBarBackGround(final String color) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // A null or empty colour leaves the header unchanged.
                        if (TextUtils.isEmpty(color)) {
                            return;
                        }
                        try {
                            setHeaderViewBackgroundColor(Color.parseColor(color));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                        }
                    }
                });
            }

            @Override
            public void setNavBarBackButton(final boolean isHidden) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Storing the flag stops later progress updates from showing the back
                        // button while the page wants it hidden. Passing false restores the rule
                        // based on history and error state.
                        isBackButtonHidden = isHidden;
                        LogUtils.d(TAG, "JS setNavBarBackButton isBackButtonHidden:" + isBackButtonHidden + "  ;isHidden:" + isHidden);
                        setBackButtonHidden(isHidden);
                    }
                });
            }

            @Override
            public void setNavBarCloseButton(final boolean isHidden) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.d(TAG, "closeBtn setViewVisibility isHidden:" + isHidden);
                        // Hidden here means INVISIBLE, so the close button keeps its space in the
                        // title bar.
                        setViewVisibility(closeBtn, isHidden);
                    }
                });
            }

            @Override
            public void showWebErrorPage() {
                post(new Runnable() {

                    @Override
                    public void run() {
                        showErrorView();
                    }
                });
            }


        });
        // JavaScript must be enabled for the interface registered below to be reachable from page
        // script. On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
        // subresources.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // Exposes the handler's @JavascriptInterface methods to page script as a global object
        // named by provider.getJsName().
        webView.addJavascriptInterface(javaScriptHandler, provider.getJsName());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Replaces the WebView's default user agent string entirely with the provider's value.
        webSettings.setUserAgentString(provider.getUserAgent());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value shows it and sets that progress, so 45
                // shows the bar at 45.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // On API 21 and above the back button is updated here once progress passes 70; on
                // API 20 and below, onPageFinished does it instead. For example, canGoBack false
                // hides the button, while canGoBack true with no error shows it unless the page
                // has hidden it.
                if (Build.VERSION.SDK_INT > 20) {
                    if (newProgress > 70) {
                        LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack() + " ;isWebError:" + isWebError);
                        setBackButtonHidden(!view.canGoBack() || isWebError);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtils.d(TAG, "onConsoleMessage" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClientRecordException() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The timeout is cancelled on every error, including errors for subresources and
                // not only for the main frame.
                cancelStopLoadTask();
                // A failing subresource does not reach this branch; it is only logged and
                // forwarded to the owner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    //主站的加载出错后，强制停止网页加载
                    view.loadUrl("about:blank");
                    //直接显示错误页面
                    showErrorView();
                }
                // WebResourceError's code and description accessors are used only from API 23;
                // older releases log toString() instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                } else {
                    LogUtils.e(TAG, "onReceivedError:" + error.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP status error, such as a 404 for the main frame, takes the same path as a
                // network error: the timeout is cancelled, the page is replaced and the error
                // panel is shown.
                cancelStopLoadTask();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                    //主站的加载出错后，强制停止网页加载
                    view.loadUrl("about:blank");
                    //直接显示错误页面
                    showErrorView();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                } else {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page ends the timeout, so run never fires for a load that completed.
                cancelStopLoadTask();
                LogUtils.i(TAG, "onPageFinished:" + url);
                LogUtils.i(TAG, "onPageFinished Title:" + view.getTitle());
                // Pre-21 counterpart of the progress-based back-button update in
                // onProgressChanged.
                if (Build.VERSION.SDK_INT <= 20) {
                    LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack() + " ;isWebError:" + isWebError);
                    setBackButtonHidden(!view.canGoBack() || isWebError);
                }
                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, url);
                if (webViewState != null) {
                    // The owner's callback returns void, so it cannot cancel the navigation; the
                    // return value of super decides that.
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                // Each navigation arms another 30-second timeout. postDelayed does not replace
                // earlier posts, so several can be pending until cancelStopLoadTask removes them
                // all.
                stopLoadIfNeedByTimeout();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setWebViewTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setWebViewNavBarButtonStyle(String style) {
        if (NAVBAR_BUTTON_STYLE_BLACK.equals(style)) {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_dark);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_dark);
        } else {
            backBtn.setImageResource(R.drawable.gpc_a_icon_webview_back_normal);
            closeBtn.setImageResource(R.drawable.gpc_a_icon_webview_close_normal);
        }
    }

    public void setHeaderViewBackgroundColor(int color) {
        LogUtils.i(TAG, "setHeaderViewBackgroundColor: " + color);
        layoutTitle.setBackgroundColor(color);
        GradientDrawable upDrawable = new GradientDrawable();
        upDrawable.setCornerRadius(8f);
        upDrawable.setColor(color);
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(8f);
        pressDrawable.setColor(color);
        pressDrawable.setAlpha(95);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, upDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
    }


    /**
     * The page's choice wins. When isBackButtonHidden is true the button stays hidden whatever
     * isHidden says; otherwise isHidden decides. For example, if the page has hidden it and
     * canGoBack is true, it still stays hidden.
     */
    private void setBackButtonHidden(boolean isHidden) {
        LogUtils.d(TAG, "setBackButtonHidden isBackButtonHidden:" + isBackButtonHidden + "  ;isHidden:" + isHidden);
        if (isBackButtonHidden) {
            setViewVisibility(backBtn,isBackButtonHidden);
        } else {
            setViewVisibility(backBtn, isHidden);
        }
    }

    /**
     * Hidden means INVISIBLE rather than GONE, so surrounding views in the title bar do not shift.
     */
    private void setViewVisibility(View view, boolean isHidden) {
        LogUtils.d(TAG, "setViewVisibility isHidden:" + isHidden);
        if (isHidden) {
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Timeout task, posted with a 30000 ms delay: it stops the load and shows the error panel. Any
     * exception is logged, so it does not escape into the handler's looper.
     */
    @Override
    public void run() {
        try {
            webView.stopLoading();
            showErrorView();
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoading", e);
        }
    }

    /**
     * Arms the timeout. A page finish, either error callback or cancelStopLoadTask disarms it.
     */
    public void stopLoadIfNeedByTimeout() {
        try {
            taskHandler.postDelayed(this, 30000);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoadByTimeout", e);
        }
    }

    /**
     * removeCallbacks removes every pending post of this runnable, so one call clears all the
     * timeouts armed by repeated navigations.
     */
    public void cancelStopLoadTask() {
        try {
            taskHandler.removeCallbacks(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelStopLoadTask", e);
        }
    }


    public WebView getWebView() {
        return webView;
    }

    /**
     * The web panel is shown, which clears isWebError, before the load starts; the timeout is
     * armed after webView.loadUrl is called.
     */
    public void loadUrl(String url, Map<String, String> map) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        this.httpHeaders = map;
        showWebView();
        webView.loadUrl(url, map);
        stopLoadIfNeedByTimeout();
    }

    /**
     * httpHeaders is left as it was, so after an earlier headed load, reLoad sends the stored map
     * with this URL.
     */
    public void loadUrl(String url) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        showWebView();
        webView.loadUrl(url);
        stopLoadIfNeedByTimeout();
    }

    public void setWebViewState(WebViewState state) {
        this.webViewState = state;
    }

    /**
     * Owner callbacks. closeButtonClickListener fires both when the close button is tapped and
     * when page script calls closeView. The others mirror the WebViewClient events of the same
     * names.
     */
    public interface WebViewState {

        void closeButtonClickListener();

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView view, String url);

    }

    /**
     * Read once in webViewInit: getJsName names the script object, and getUserAgent replaces the
     * user agent.
     */
    public interface WebViewProvider {
        String getJsName();

        String getUserAgent();
    }

    /**
     * Only the content and error panels swap; the title bar stays visible, so the close button
     * remains usable.
     */
    private void showErrorView() {
        isWebError = true;
        layoutWebView.setVisibility(GONE);
        layoutError.setVisibility(VISIBLE);
    }

    private void showWebView() {
        isWebError = false;
        layoutWebView.setVisibility(VISIBLE);
        layoutError.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Back navigates only when the WebView has history; otherwise the tap does nothing.
        if (v.getId() == R.id.webview_btn_back) {
            if (webView.canGoBack()) {
                LogUtils.w(TAG, "canGoBack");
                webView.goBack();
            }
        } else if (v.getId() == R.id.webview_btn_close) {
            if (webViewState != null) {
                webViewState.closeButtonClickListener();
            }
        } else if (v.getId() == R.id.webview_btn_reload) {
            reLoad();
        }
    }

    /**
     * Goes through loadUrl, so it also hides the error panel, clears isWebError and arms a new
     * timeout.
     */
    public void reLoad() {
        if (httpHeaders == null) {
            loadUrl(url);
        } else {
            loadUrl(url, httpHeaders);
        }
    }
}
