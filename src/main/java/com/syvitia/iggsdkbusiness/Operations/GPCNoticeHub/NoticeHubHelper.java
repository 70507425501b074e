/*
 * Links a server notice query to a Unity message through EventHub. initUserNoticeRefreshListener
 * registers one listener for ACTION_USER_NOTICE_REFRESH that forwards the event data to Unity as
 * OperationsResult. triggerUserNoticeRefresh posts that event once it has fresh data. It first
 * obtains a web SSO token from the Operations proxy, then runs an HTTP GET on a new thread. It
 * maps the answer's booleans to "1"/"0" strings and posts the event on the main looper. The
 * listener must be registered before a refresh finishes for the result to reach Unity.
 */
package com.syvitia.iggsdkbusiness.Operations.GPCNoticeHub;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.EventHub;
import com.syvitia.iggsdkbusiness.IGGSDKPlugin;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The user's Operations notices for Unity: whether to show the operations entry and whether it has
 * an unread notice, sent as OperationsResult {"showEntry":"1","showNotice":"0"} on each refresh.
 */
public class NoticeHubHelper {
    private static final String TAG = "NoticeHubHelper";
    private static final String ACTION_USER_NOTICE_REFRESH = "ACTION_USER_NOTICE_REFRESH";
    private static NoticeHubHelper instance;

    String OperationsResult = "OperationsResult";
    private EventHub.OnEventListener listener;

    public static synchronized NoticeHubHelper sharedInstance() {
        if (instance == null) {
            instance = new NoticeHubHelper();
        }
        return instance;
    }

    public synchronized void initUserNoticeRefreshListener() {
        // Repeat calls return early, so the listener is registered once and Unity does not get
        // each result twice.
        if (listener != null) {
            return;
        }
        listener = new EventHub.OnEventListener() {
            @Override
            public boolean onReceive(String event, String data) {
                IGGSDKPlugin.instance().SendMessageToUnity(OperationsResult, data);
                return true;
            }
        };
        EventHub.Companion.register(ACTION_USER_NOTICE_REFRESH, listener);
    }

    /**
     * Asks the Operations server for the signed-in user's notices; the answer goes to the refresh
     * listener. Without a proxy or a token nothing is asked.
     */
    public void triggerUserNoticeRefresh() {
        final OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().proxy;
        if (proxy == null) {
            Log.e(TAG, "no Operations proxy");
            return;
        }
        proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String errorCode, final String token) {
                // A null token or any errorCode other than "0" ends the refresh with only a log
                // line; Unity gets no message.
                if (!"0".equals(errorCode) || token == null) {
                    Log.e(TAG, "no web SSO token, errorCode:" + errorCode);
                    return;
                }
                // HttpURLConnection blocks, and Android refuses network I/O on the main thread, so
                // the request runs on a thread of its own.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // appendQueryParameter encodes each value, so a token containing & or
                            // = stays a single parameter.
                            String url = Uri.parse(OperationsSDK.serviceUrl("/ops/notice")).buildUpon()
                                    .appendQueryParameter("game_id", proxy.getGameId()).appendQueryParameter("user_id", proxy.getUserId())
                                    .appendQueryParameter("sso_token", token).build().toString();
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            JSONObject answer;
                            // A status of 400 or above makes getInputStream throw, which lands in
                            // the catch below, so Unity receives no update.
                            try (InputStream in = connection.getInputStream()) {
                                answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                            } finally {
                                // The connection is disconnected even when reading fails.
                                connection.disconnect();
                            }
                            // A missing or non-boolean field reads as false. For example, an
                            // answer of {"show_entry":true} becomes
                            // {"showEntry":"1","showNotice":"0"}.
                            final JSONObject result = new JSONObject()
                                    .put("showEntry", answer.optBoolean("show_entry") ? "1" : "0")
                                    .put("showNotice", answer.optBoolean("show_notice") ? "1" : "0");
                            // Posting to the main looper delivers the EventHub event, and so the
                            // Unity message, on the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    EventHub.Companion.postEvent(ACTION_USER_NOTICE_REFRESH, result.toString());
                                }
                            });
                        } catch (Exception e) {
                            // Any failure in building the URL, the I/O or the JSON is only logged.
                            Log.e(TAG, "user notice refresh: " + e);
                        }
                    }
                }).start();
            }
        });
    }
}
