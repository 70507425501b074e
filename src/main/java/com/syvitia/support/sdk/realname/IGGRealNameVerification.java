/*
 * Entry point for real-name verification: it looks up the player's verification state and shows
 * the web panel where the player verifies. Both features get account ids, the access key and web
 * SSO tokens from one compat proxy, so a replacement proxy must be set before calling them. State
 * requests go to a new RealNameVerificationCacheService, which tries a local backup before the
 * network. showPanel creates the dialog first, fetches a token asynchronously, and shows the
 * dialog on the main thread. setAppearance only affects panels created after it is called, because
 * showPanel copies the appearance into each new dialog.
 */
package com.syvitia.support.sdk.realname;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import com.syvitia.support.sdk.account.ssotoken.IGGSSOTokenCompatProxy;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationAppearance;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.service.RealNameVerificationCacheService;

public class IGGRealNameVerification {
    protected RealNameVerificationPanel authPanel;
    protected IGGRealNameVerificationAppearance appearance;
    /**
     * Each call reads this field when it runs, so replacing the proxy affects later requests and
     * panels, not callbacks already pending.
     */
    private IGGRealNameVerificationCompatProxy proxy = new IGGRealNameVerificationDefaultCompatProxy();

    @SuppressWarnings("unused")
    public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Adapter for callers that don't need the compliance conf: it drops that argument and passes
     * on the rest; the listener must be non-null because the callback uses it without a check.
     */
    public void requestState(final IGGVerificationStateListener listener) {
        requestState(new IGGVerificationStateWithComplianceConfListener() {
            @Override
            public void onResult(IGGSupportException errorCode, IGGRealNameVerificationResult payResult, IGGComplianceConf compRechargeConf, long backupsTimeStamp) {
                listener.onResult(errorCode, payResult, backupsTimeStamp);
            }
        });
    }

    @SuppressWarnings("unused")
    public void requestState(IGGVerificationStateWithComplianceConfListener listener) {
        // The state arrives asynchronously on the listener, either from the on-disk backup or from
        // the network.
        new RealNameVerificationCacheService().requestState(proxy, listener);
    }

    @SuppressWarnings("unused")
    public void setAppearance(IGGRealNameVerificationAppearance appearance) {
        this.appearance = appearance;
    }

    @SuppressWarnings("unused")
    public void showPanel(final Context context, final IGGVerificationPanelListener listener) {
        // Each call replaces authPanel, so closePanel can only reach the most recent panel; the
        // panel constructor casts context to Activity, so a non-Activity context fails here.
        authPanel = new RealNameVerificationPanel(context);
        authPanel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        authPanel.setAppearance(appearance);
        authPanel.setCancelable(true);

        // Any dismissal counts, whether from the close button, a back-key cancel or closePanel, so
        // onClose fires for each.
        authPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // get webssotoken
        proxy.getSSOTokenForWeb(new IGGSSOTokenCompatProxy.IGGGetWebSSOTokenListener() {
            @Override
            public void onComplete(IGGSupportException errorCode, final String webSSOToken) {
                // With no token the flow ends with an error that wraps the proxy's exception; the
                // dialog is never shown, so onClose is not called.
                if (TextUtils.isEmpty(webSSOToken)) {
                    if (listener != null) {
                        listener.onError(IGGSupportException.exception("290105", null, null, errorCode));
                    }
                    return;
                }

                // Posting to the main looper keeps the dialog show on the UI thread, whatever
                // thread the token callback runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        authPanel.show(webSSOToken, proxy.getIGGId(), proxy.getGameId());
                    }
                });
            }
        });
    }

    @SuppressWarnings("unused")
    public void closePanel() {
        // The isShowing check makes closePanel do nothing before showPanel or after the panel is
        // already gone.
        if (authPanel != null && authPanel.isShowing()) {
            authPanel.dismiss();
        }
    }


    private static final String TAG = "RealNameVerification";
}
