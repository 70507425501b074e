/*
 * Full-screen dialog that hosts a CommonWebViewLayout and loads the verification web page for one
 * account and game. Callers set the appearance, then call show(String, String, String), which
 * stores the token and ids before Dialog.show() triggers onCreate. onCreate inflates the layout,
 * applies the appearance, wires the web view callbacks and builds the page URL from the stored
 * values. Android runs a dialog's onCreate only on its first show, so showing the same instance
 * again does not reload the page with new values. The page's close button leads to dismiss, which
 * runs any dismiss listener set by the caller.
 */
package com.syvitia.support.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationAppearance;
import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.webview.CommonWebViewLayout;

import java.util.HashMap;
import java.util.Map;

public class RealNameVerificationPanel extends Dialog {

    private static final String TAG = "VerificationPanel";
    private CommonWebViewLayout commonWebViewLayout;
    private String ssoToken;
    private String mID;
    private String gID;
    private RelativeLayout root;
    private IGGRealNameVerificationAppearance appearance;


    public RealNameVerificationPanel(Context context) {
        // android.R.style.Theme gives a full-window dialog; the owner cast means this constructor
        // accepts only an Activity context.
        super(context, android.R.style.Theme);
        this.setOwnerActivity((Activity) context);
    }

    protected RealNameVerificationPanel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RealNameVerificationPanel(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Applies only appearance values that are set: icon resource ids must be positive and the
     * header colour must start with "#", otherwise the layout keeps its defaults. It needs the
     * layout built in onCreate, so calling it earlier does nothing.
     */
    private void changeUITheme() {
        if (appearance == null || commonWebViewLayout == null) {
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
        setContentView(R.layout.gpc_a_core_real_name_verification_panel);

        root = findViewById(R.id.rl_content_root);

        // The provider supplies the web view's user agent and "gpc" as the name under which the
        // page's JavaScript bridge is exposed.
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

        // The appearance is applied right after the layout is built, so setAppearance must be
        // called before the first show to take effect.
        changeUITheme();
        root.addView(commonWebViewLayout);

        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            // Every intercepted URL is loaded in the same web view, so navigation stays inside the
            // panel.
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
            }

            @Override
            public void closeButtonClickListener() {
                // Posting makes dismiss run on the UI thread even when the page's close call
                // arrives on another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "closeButtonClickListener");
                        dismiss();
                    }
                });
            }
        });

        // These headers go only with this first page load; they send version "2.2" and the
        // configured id alias.
        Map<String, String> header = new HashMap<>();
        header.put("x-gpc-ver", "2.2");
        header.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
        String baseUrl = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("verify").URL();
        // The token and ids are read here, so show(String, String, String) must have stored them
        // before this first show.
        commonWebViewLayout.loadUrl(baseUrl + "/cn/user?sso_token=" + ssoToken + "&m_id=" + mID + "&g_id=" + gID, header);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setAppearance(IGGRealNameVerificationAppearance appearance) {
        this.appearance = appearance;
    }

    /**
     * The fields must be stored before show(), because onCreate reads them while the dialog is
     * first shown.
     */
    public void show(String ssoToken, String mID, String gID) {

        this.ssoToken = ssoToken;
        this.mID = mID;
        this.gID = gID;
        show();
    }
}
