/*
 * Decides a message's path from a single data entry: m_source must equal exactly "1". On that
 * path, a proxy is installed and a notification config is built from drawables looked up by name,
 * and both are handed to the operations SDK. Every other message goes to the base service, which
 * uses the handler built in getIGGPushMessageHandler. That handler supplies an icon with a
 * fallback, plus a fixed title.
 */
package com.syvitia.iggsdkbusiness.FCM;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.syvitia.iggsdkbusiness.Operations.OperationsSDKDefaultCompatProxy;
import com.syvitia.sdk.push.IGGFCMMessagingService;
import com.syvitia.sdk.push.IGGPushMessageHandler;

import java.util.Map;

/**
 *  接收 FCM 推播訊息：營運（OPS）訊息交給 OperationsSDK 處理，其餘交給 IGG SDK 處理。
 */

public class MyFirebaseMessagingService extends IGGFCMMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    // 在此方法中處理收到的推播訊息。
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages with no data, or with any other m_source value, take this branch, and nothing
        // below runs for them.
        if (!isOPSMessage(remoteMessage)) {
            super.onMessageReceived(remoteMessage);
            return;
        }
        Map<String, String> payload = remoteMessage.getData();
        // A new proxy is installed on every operations message, before the notification is handed
        // over.
        OperationsSDK.sharedInstance().setProxy(new OperationsSDKDefaultCompatProxy());

        OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
        Resources resources = this.getResources();
        // getIdentifier returns 0 for a missing drawable. These values are passed on as found;
        // only notificationIcon below swaps in the application icon.
        int iconResId = resources.getIdentifier(
                "app_icon", "drawable", this.getPackageName());
        config.setSmallIcon(resources.getIdentifier("icon_status", "drawable", this.getPackageName()));
        config.setLargeIcon(iconResId);
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(getApplication(), payload, config);
    }

    private boolean isOPSMessage(RemoteMessage remoteMessage) {
        // Uses exact string equality. For example, {"m_source":"1"} is an operations message,
        // while {"m_source":"01"} or a payload without the key is not.
        if (remoteMessage.getData().size() > 0) {
            String opsKey = "m_source";
            String opsValue = "1";
            Map<String, String> payload = remoteMessage.getData();
            if (payload.containsKey(opsKey) && opsValue.equals(payload.get(opsKey))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected IGGPushMessageHandler getIGGPushMessageHandler() {
        // Builds a new handler on each call, bound to the application context rather than the
        // service itself.
        return new IGGPushMessageHandler(getApplicationContext()) {
            @Override
            protected int notificationIcon() {
                int iconResId = getResources().getIdentifier("app_icon", "drawable", getPackageName());
                if (iconResId == 0)// 如果找不到資源 ID
                    iconResId = getApplicationInfo().icon; // 改為應用程式的默認圖示
                // Logs the final id, so a value equal to the application icon shows that the named
                // drawable was missing.
                Log.d("Notification", "notificationIcon ID = " + iconResId);
                return iconResId;
            }

            @Override
            protected String notificationTitle() {
                // 無論接收到什麼推播訊息，都只顯示應用程式的名稱。
                return "\u738b\u570b\u5f81\u6230";
            }

            @Override
            protected boolean generateNotification(Context context, String title, String messageBody, String messageType,Class<?> appActivityClass) {
                // Passes every argument to the base implementation unchanged.
                return super.generateNotification(context, title, messageBody, messageType, appActivityClass);
            }
        };
    }
}
