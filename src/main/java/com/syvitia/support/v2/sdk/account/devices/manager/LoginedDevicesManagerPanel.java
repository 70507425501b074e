/*
 * Full-screen dialog hosting a web view that loads the passport service's device entry page. The
 * caller sets the appearance and then calls show with the SSO token. The first show triggers
 * onCreate, which builds the web layout, applies the appearance and loads the page with default
 * request headers plus two extra ones. Navigations inside the page stay in the same web view, and
 * the page's close button dismisses the dialog.
 */
package com.syvitia.support.v2.sdk.account.devices.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.account.devices.manager.bean.GPCLoginedDevicesManagerAppearance;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.webview.CommonWebViewLayout;
import com.syvitia.support.v2.util.LogUtils;

import java.util.Map;

public class LoginedDevicesManagerPanel extends Dialog {
    private static final String TAG = "DevicesManagerPanel";
    private CommonWebViewLayout commonWebViewLayout;
    private RelativeLayout root;
    private GPCLoginedDevicesManagerAppearance appearance;
    private String ssoToken;
    private String mID, gID;

    public LoginedDevicesManagerPanel(Context context) {
        // Uses the platform base theme; the context must be an Activity because it is cast to set
        // the owner activity.
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
    }

    protected LoginedDevicesManagerPanel(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoginedDevicesManagerPanel(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Applies only values that look usable: icon resources greater than zero, and a header color
     * string starting with "#" (so "#ff0000" is applied but "ff0000" is ignored). Anything else
     * keeps the layout's defaults. Does nothing when no appearance was set or the layout is not
     * built yet.
     */
    private void changeUITheme() {
        if (null == appearance || commonWebViewLayout == null) {
            return;
        }
        if (appearance.getBackBtnIcon() > 0) {
            commonWebViewLayout.setBackBtnIcon(appearance.getBackBtnIcon());
        }
        if (appearance.getCloseBtnIcon() > 0) {
            commonWebViewLayout.setCloseBtnIcon(appearance.getCloseBtnIcon());
        }
        if (!TextUtils.isEmpty(appearance.getHeaderBackgroundColor()) && appearance.getHeaderBackgroundColor().startsWith("#")) {
            commonWebViewLayout.setHeaderBackgroundColor(appearance.getHeaderBackgroundColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpc_a_core_login_devices_manager_panel);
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
        // Runs right after the layout exists, so setAppearance must be called before the first
        // show to take effect.
        changeUITheme();
        root.addView(commonWebViewLayout);
        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same web view instead of being handed to
                // another app.
                view.loadUrl(url);
            }

            @Override
            public void closeButtonClickListener() {
                // Dismissal is posted to the main thread; it also triggers any dismiss listener,
                // such as the manager's onClose callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "closeButtonClickListener");
                        dismiss();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }
        });

        // Starts from the default request headers, then adds a version header and the configured
        // ID alias as the family header.
        Map<String, String> headers = new GPCDefaultRequestHeaders().getHeaders();
        headers.put("x-gpc-ver", "1.0");
        headers.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());

        // Base URL comes from the local config entry for "passport".
        String devUrl = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("passport").URL();
        // ssoToken was stored by show(String, String, String) before Dialog.show ran onCreate, so
        // it is available here; it is appended as given.
        String url = devUrl + "/game/device/entry?sso_token=" + ssoToken;

        commonWebViewLayout.loadUrl(url, headers);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setAppearance(GPCLoginedDevicesManagerAppearance appearance) {
        this.appearance = appearance;
    }

    /**
     * Stores the values before calling Dialog.show, because onCreate reads the token during the
     * first show.
     */
    public void show(String ssoToken, String mID, String gID) {
        this.ssoToken = ssoToken;
        this.mID = mID;
        this.gID = gID;
        show();
    }
}
