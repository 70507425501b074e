package com.syvitia.support.v2.sdk.utils.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONObject;

/**
 * Keeps the server time: it receives the GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE broadcast that
 * ConfigurationSyncModule sends (server time in ms and the elapsedRealtime it was taken at) and
 * advances that time by the elapsed realtime since.
 */
public class ServerTimeModule implements Module {
    private static final String TAG = "ServerTimeModule";
    private static final String ACTION = "GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE";
    private static ServerTimeModule sInstance;

    private volatile boolean synchronizedServerTime;
    private volatile long serverTimestamp;
    private volatile long elapsedRealtimeAtSync;
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra("data"));
                serverTimestamp = data.getLong("serverTimestamp");
                elapsedRealtimeAtSync = data.getLong("underDeviceStandbyTime");
                synchronizedServerTime = true;
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    };

    public static synchronized ServerTimeModule sharedInstance() {
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
        }
        return sInstance;
    }

    private ServerTimeModule() {
    }

    public boolean isSynchronizedServerTime() {
        return synchronizedServerTime;
    }

    /**
     * The current server time in ms; meaningful once isSynchronizedServerTime().
     */
    public long getSeverTimestamp() {
        return serverTimestamp + (SystemClock.elapsedRealtime() - elapsedRealtimeAtSync);
    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }
}
