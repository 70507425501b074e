package com.garbelix.operations;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.web.OperationsWebActivity;
import com.garbelix.tsh.TSHybrid;
import com.garbelix.tsh.TSHybridKotlin;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The Operations SDK: the ticket service (TSH), prime membership and live chat web panels, with
 * the game's proxy and language. Its server is the host in the setting HOST_PROPERTY.
 */
public class OperationsSDK {
    private static final String TAG = "OperationsSDK";
    /** The setting naming the Operations server, e.g. "http://127.0.0.1:8080". */
    public static final String HOST_PROPERTY = "operations.host";
    private static final String DEFAULT_HOST = "https://operations.example.invalid";

    private static OperationsSDK instance;

    private final TSHybrid ticketService = new TSHybrid();
    private final I18NHelper i18n = new I18NHelper();
    private final Panel primeMembership = new Panel("PrimeMembership", "/ops/prime/index.html");
    private final Panel liveChat = new Panel("LiveChat", "/ops/livechat/index.html");

    /** A web panel of one module. */
    public static class Panel {
        private final String module;
        private final String page;

        Panel(String module, String page) {
            this.module = module;
            this.page = page;
        }

        public void showPanel(Activity activity) {
            OperationsWebActivity.Companion.start(activity, module, page, new HashMap<>(), new HashMap<>(), null, false);
        }
    }

    public static synchronized OperationsSDK sharedInstance() {
        if (instance == null) {
            instance = new OperationsSDK();
        }
        return instance;
    }

    /** The server's URL of a path. */
    public static String serviceUrl(String path) {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST) + path;
    }

    public TSHybrid ticketService() {
        return ticketService;
    }

    public Panel primeMembership() {
        return primeMembership;
    }

    public Panel liveChat() {
        return liveChat;
    }

    public I18NHelper getI18N() {
        return i18n;
    }

    public void setProxy(OperationsCompatProxy proxy) {
        CompatProxyManager.sharedInstance().proxy = proxy;
    }

    public boolean isSupportTSHSingleTask() {
        return ticketService.isSupportTSHSingleTask();
    }

    /**
     * Asks the server whether the Operations services are open for the current language; the
     * listener hears on the main thread, with an error when the server can't be reached or says no.
     */
    public void init(final OPSOnPreparedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GPCException error;
                try {
                    String lang = I18NHelper.getCurrentI18NItem().locale;
                    HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl("/ops/init?lang=" + lang)).openConnection();
                    int code = connection.getResponseCode();
                    String body = "";
                    if (code == 200) {
                        try (InputStream in = connection.getInputStream()) {
                            body = new String(in.readAllBytes(), "UTF-8");
                        }
                    }
                    connection.disconnect();
                    JSONObject answer = code == 200 ? new JSONObject(body) : null;
                    error = answer != null && answer.optInt("code", -1) == 0
                            ? GPCException.noneException() : new GPCException(String.valueOf(code), "init");
                } catch (Exception e) {
                    LogUtils.e(TAG, "init", e);
                    error = new GPCException("-1", "init: " + e);
                }
                final GPCException result = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPrepared(result);
                    }
                });
            }
        }).start();
    }

    /**
     * A LinkOne message (e.g. a ticket reply) reaches the open panels, which refresh.
     */
    public void didReceiveLinkOneMessage(int category, String payload) {
        LogUtils.d(TAG, "didReceiveLinkOneMessage category:" + category);
        EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION", payload);
    }

    /**
     * A remote message for the ticket service (data "m_crm" {"id","title","content"}): an open
     * panel refreshes; otherwise a notification is posted that opens the ticket panel.
     */
    public void didReceiveRemoteNotifications(Application application, Map<String, String> data, OperationsSDKNotificationConfig config) {
        int smallIcon = config == null ? 0 : config.getSmallIcon();
        int largeIcon = config == null ? 0 : config.getLargeIcon();
        if (!TSHybridKotlin.Companion.sharedInstance().getNotificationModule().didReceiveRemoteNotification(application, data, smallIcon, largeIcon)) {
            LogUtils.w(TAG, "not an Operations message");
        }
    }
}
