/*
 * Shows a full-screen dialog that loads a guardian verification web page, and tells the caller's
 * listener when the dialog is shown and when it is closed. The static entry point builds params
 * with a fixed header colour and the given URL, then calls showPanel. showPanel creates the
 * dialog, shows it at once through showLoading, and asks the compat proxy for a web SSO token.
 * When the token callback arrives, the panel loads the page URL with the token and game ID
 * appended, plus three identification headers. setParams must be called before showPanel, because
 * the dismiss, show and load steps all read params without checking for null.
 */
package com.syvitia.support.v2.sdk.agreementsigning.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.util.R;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.helper.GPCUserAgentGenerator;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.sdk.utils.webview.CommonWebViewLayout;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCGuardianVerification implements GuardianVerification {

    private static final String TAG = "GPCGuardianVerification";

    protected GPCGuardianVerificationPanel panel;
    /**
     * Supplies the web SSO token, user ID and game ID; replace it through
     * setGuardianVerificationCompatProxy before calling showPanel.
     */
    protected GPCGuardianVerificationCompatProxy proxy = new GPCGuardianVerificationDefaultCompatProxy();
    protected GPCGuardianVerificationParams params;

    /**
     * Display the guardian verification panel
     *
     * @param context context, must be an activity
     */
    public static void showGuardianVerificationPanel(final Context context, final String url,
                                                     GPCGuardianVerificationPanelListener
                                                     listener) {
        GPCGuardianVerificationParams params = new GPCGuardianVerificationParams();
        // The panel applies this colour in onCreate, and only when the string is non-empty.
        params.setHeaderBackgroundColor("#FF222222");
        params.setUrl(url);
        params.setListener(listener);
        final GPCGuardianVerification guardianVerification = new GPCGuardianVerification();
        guardianVerification.setParams(params);
        guardianVerification.showPanel(context);
    }

    @Override
    public void setGuardianVerificationCompatProxy(GPCGuardianVerificationCompatProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void showPanel(final Context context) {
        // A new dialog is built on every call and overwrites the previous reference, so closePanel
        // only reaches the most recently created panel.
        panel = new GPCGuardianVerificationPanel(context);
        // The window feature must be requested before content is set, which happens in onCreate
        // during the first show inside showLoading.
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (params.getListener() != null) {
                    params.getListener().onClosed();
                }
            }
        });
        panel.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (params.getListener() != null) {
                    params.getListener().onShow();
                }
            }
        });
        // Shows the dialog, which runs onCreate and builds the web view before any token exists;
        // the page itself is only loaded later, in the token callback.
        panel.showLoading(params);
        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String accessKey) {
                panel.hideLoading();
                // A null or empty token is logged and turned into "", so the URL carries
                // "sso_token=" with no value rather than "null". The exception argument is not
                // inspected, so a failed token request still loads the page.
                if (TextUtils.isEmpty(accessKey)) {
                    LogUtils.e(TAG, "gpc guardian verification token is null.");
                    accessKey = "";
                }
                panel.show(GPCConfigurationManager.sharedInstance().configuration(),
                        accessKey, proxy.getUserId(), proxy.getGameId());
            }
        });
    }

    @Override
    public void closePanel() {
        // Guards against a call before showPanel and against dismissing twice; dismissing fires
        // onDismiss, which calls the listener's onClosed.
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    @Override
    public void setParams(GPCGuardianVerificationParams params) {
        this.params = params;
    }

    /**
     * A dialog using the platform full-screen Theme, whose content is a web view layout added into
     * rl_content.
     */
    protected static final class GPCGuardianVerificationPanel extends Dialog {

        private RelativeLayout root;
        private CommonWebViewLayout commonWebViewLayout;
        private GPCGuardianVerificationParams params;

        public GPCGuardianVerificationPanel(Context context) {
            super(context, android.R.style.Theme);
            // The cast means the context must be an Activity; any other Context throws
            // ClassCastException here.
            setOwnerActivity((Activity) context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gpc_a_misc_guardian_verification_panel);
            root = findViewById(R.id.rl_content);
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
            // Only the close button does anything; the page and error callbacks are empty, so load
            // failures produce no listener call.
            commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError error) {
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                }

                @Override
                public void closeButtonClickListener() {
                    // Dismissing triggers the outer dismiss listener and therefore onClosed.
                    GPCGuardianVerificationPanel.this.dismiss();
                }
            });
            // params is stored by showLoading before show(), so it is normally present when
            // onCreate runs on the first show.
            if (params != null) {
                if (!TextUtils.isEmpty(params.getHeaderBackgroundColor())) {
                    commonWebViewLayout.setHeaderBackgroundColor(params.getHeaderBackgroundColor
                            ());
                }
                // Zero means no custom icon, so the layout keeps its default back button.
                if (params.getBackBtnIcon() != 0) {
                    commonWebViewLayout.setBackBtnIcon(params.getBackBtnIcon());
                }
            }
        }

        /**
         * params must be stored before show(), because the onCreate that show() triggers reads the
         * header colour and icon from them.
         */
        public void showLoading(GPCGuardianVerificationParams params) {
            this.params = params;
            show();
        }

        public void hideLoading() {
        }

        public void show(GPCConfiguration configuration, String accessKey, String userID,
                         String gameID) {
            // These headers accompany the page request and carry the ID alias, the guest device ID
            // and the UIID.
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager()
                    .getIdAlias());
            headers.put("x-gpc-udid", ModulesManagerInSupport.dataCenterModule()
                    .getGuestDeviceId());
            headers.put("x-gpc-uiid", IGGIdsManager.sharedInstance().getUIID());
            // The token and game ID are concatenated as given after a literal "?". For example,
            // base "/verify" with token abc and game 7 gives "/verify?sso_token=abc&game_id=7".
            String url = params.getUrl() + "?sso_token=" + accessKey +
                    "&game_id=" + gameID;
            commonWebViewLayout.loadUrl(url, headers);
        }
    }
}
