/*
 * Opens a dialog showing a device-management web page for the signed-in account, fetching a web
 * SSO token first. showPanel builds and configures a LoginedDevicesManagerPanel, then asks the
 * proxy for a token. On success it shows the panel on the main thread with the token and the
 * proxy's user and game IDs; on an empty token it reports error 114201 and never shows the panel.
 * The appearance must be set before showPanel to affect that panel, and closePanel acts only on
 * the panel from the most recent showPanel call.
 */
package com.syvitia.support.v2.sdk.account.devices.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import com.syvitia.support.v2.sdk.account.devices.manager.bean.GPCLoginedDevicesManagerAppearance;
import com.syvitia.support.v2.sdk.account.devices.manager.listener.GPCLoginedDeviceManagerListener;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.util.LogUtils;

public class GPCLoginedDevicesManager {

    private static final String TAG = "GPCLoginedDevicesManager";

    /**
     * Supplies the SSO token, user ID and game ID; a callback already waiting reads this field
     * when it runs, so replacing it affects that callback too.
     */
    private GPCLoginedDevicesManagerCompatProxy proxy = new GPCLoginedDevicesManagerDefaultCompatProxy();

    public void setLoginedDevicesManagerCompatProxy(GPCLoginedDevicesManagerCompatProxy proxy) {
        this.proxy = proxy;
    }

    public void setAppearance(GPCLoginedDevicesManagerAppearance appearance) {
        this.appearance = appearance;
    }

    protected GPCLoginedDevicesManagerAppearance appearance;

    protected LoginedDevicesManagerPanel loginedDevicesManagerPanel;

    public void showPanel(final Context context, final GPCLoginedDeviceManagerListener listener) {
        LogUtils.i(TAG, "showPanel");
        // Each call creates a new dialog and overwrites the field, so an earlier panel can no
        // longer be reached through closePanel.
        loginedDevicesManagerPanel = new LoginedDevicesManagerPanel(context);
        // Captured locally so the token callback shows this exact panel even if showPanel runs
        // again before the token arrives.
        final LoginedDevicesManagerPanel panel = loginedDevicesManagerPanel;
        loginedDevicesManagerPanel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginedDevicesManagerPanel.setAppearance(appearance);
        loginedDevicesManagerPanel.setCancelable(true);
        // Fires on any dismissal, whether from closePanel, a back press (the dialog is cancelable)
        // or the page's close button.
        loginedDevicesManagerPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, final String webSSOToken) {
                // A null or empty token counts as failure: the cause is wrapped in error 114201,
                // and because the panel is never shown, onClose is not called for this attempt.
                if (TextUtils.isEmpty(webSSOToken)) {
                    if (listener != null) {
                        listener.onError(GPCExceptionV2.exception("114201", null, null, exception));
                    }
                    return;
                }

                LogUtils.d(TAG, "showPanel getSSOTokenForWeb");
                // The token may be delivered off the main thread, and a dialog must be shown from
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "showPanel show");
                        panel.show(webSSOToken, proxy.getUserId(), proxy.getGameId());
                    }
                });
            }
        });
    }

    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        if (loginedDevicesManagerPanel == null) {
            return;
        }
        if (loginedDevicesManagerPanel.isShowing()) {
            LogUtils.d(TAG, "dismiss");
            loginedDevicesManagerPanel.dismiss();
        }
    }

}
