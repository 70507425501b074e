/*
 * Module that, in onPreInit, registers a dynamic broadcast receiver for ACTION_CODE_RECEIVER and
 * routes each broadcast to listeners keyed by PushMessageBusinessType. The receiver builds a
 * GPCPushCommonMessageInfo from the intent extras and uses the "m_crm" extra to choose the route:
 * TSNative receives messages with a non-empty value, passed as ext, and SDK receives the rest,
 * with the message text as ext. onDestroy clears the listeners, unregisters the receiver and drops
 * the context, so onPreInit must run again before reuse. Config persists a custom-handling flag
 * through GPCPushNotificationProfile.
 */
package com.syvitia.support.v2.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCSDKConstant.PushMessageBusinessType;
import com.syvitia.support.v2.sdk.bean.GPCPushCommonMessageInfo;
import com.syvitia.support.v2.sdk.utils.modules.Module;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GPCNotificationMessageCenter implements Module {
	private static final String TAG = "GPCNotificationMessageCenter";

	public static final String ACTION_CODE_RECEIVER = "action.GPCNotification_message_rceiver";
	private static GPCNotificationMessageCenter instance = null;
	/**
	 * Lazily creates one shared instance; the null check has no locking, so the first call should
	 * not race across threads.
	 */
	public static GPCNotificationMessageCenter sharedInstance(){
	    if (null == instance){
	        instance = new GPCNotificationMessageCenter();
        }
	    return instance;
    }

    public static class Config {
		public Config() {

		}

		/**
		 * Builds a new profile on every call, so it always returns the currently persisted flag.
		 */
		public boolean isCustomHandle(Context context) {
            GPCPushNotificationProfile pushStorageService = new GPCPushNotificationProfile(context);
            LogUtils.e(TAG," pushStorageService.isCustomHandleMessage" +pushStorageService.isCustomHandleMessage());
			return pushStorageService.isCustomHandleMessage();
		}

        /**
         * The argument is stored as-is as the flag that isCustomHandle reads back.
         */
        public void setCustomHandle(Context context, boolean isNotCustomHandle) {
            GPCPushNotificationProfile pushStorageService = new GPCPushNotificationProfile(context);
            pushStorageService.setCustomHandleMessageFlag(isNotCustomHandle);
		}
	}

	public interface GPCPushMesageListener {
        void handleMessage(GPCPushCommonMessageInfo messageInfo, String ext);
    };

	/**
	 * Holds one listener per type; adding a second listener for a type replaces the first.
	 */
	private Map<PushMessageBusinessType, GPCPushMesageListener> listeners  = new HashMap<PushMessageBusinessType, GPCPushMesageListener>();

	private Context context;

	public void addPushMessageLister(PushMessageBusinessType key, GPCPushMesageListener listener){
		if(listeners != null){
			listeners.put(key, listener);
		}
	}

	public void removePushMessageLister(PushMessageBusinessType key) {
		if(listeners != null) {
			listeners.remove(key);
		}
	}

	private boolean ifReg = false;
	private Config config = new Config();

	public boolean isReg() {
		return ifReg;
	}

	@Override
	public void onPreInit(Context context, GPCConfiguration gpcConfiguration) {
		// Replacing the map here discards any listener added before onPreInit, so listeners must
		// be registered after it.
		listeners = new HashMap<PushMessageBusinessType, GPCPushMesageListener>();
		this.context = context;

		// Needs the context assigned just above, since registration calls
		// context.registerReceiver.
		registerSevicer();
	}

	@Override
	public void onInitFinish() {

	}

	@Override
	public void onAsyncInit() {

	}

	@Override
	public void onDestroy() {
		listeners.clear();
		listeners = new HashMap<PushMessageBusinessType, GPCPushMesageListener>();

		// This must come before the context is nulled, because unregistering goes through that
		// context.
		unregisterServicer();
		context = null;
	}

	@Override
	public void onUserIdChange(String preUserId, String newUserId) {

	}

	@Override
	public void onGameIdChange(String preGameId, String newGameId) {

	}

	@Override
	public void onSessionIdChange(String preSessionId, String newSessionId) {

	}

	private void registerSevicer() {
		// The flag keeps a second onPreInit from registering the same receiver twice.
		if(!this.ifReg){
            LogUtils.i(TAG,"registerReceiver");

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ACTION_CODE_RECEIVER);
            // From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out of this receiver; below it, the app's signature permission does.
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(receiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(receiver, iFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

			this.ifReg = true;
		}
	}

	private void unregisterServicer() {
		if(this.ifReg){
			// Unregisters whatever object the receiver field holds now, so it must still be the
			// one that was registered.
			context.unregisterReceiver(receiver);
			this.ifReg = false;
		}
	}


	public Config getConfig() {
		return config;
	}

	/**
	 * Created with the instance and registered in onPreInit; replacing it through setReceiver
	 * after registration leaves the registered object and this field out of step.
	 */
	BroadcastCodeReceiver receiver = new BroadcastCodeReceiver();
	public class BroadcastCodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i(TAG,"BroadcastCodeReceiver");

			String CRM;
			// The broadcast must carry extras: each field below calls getExtras() again without a
			// null check.
			Bundle extras = intent.getExtras();
			GPCPushCommonMessageInfo messageInfo = new GPCPushCommonMessageInfo();
			messageInfo.setMessage(intent.getExtras().getString("msg"));
			messageInfo.setMqId(intent.getExtras().getString("m_qid"));
			messageInfo.setDisplay(intent.getExtras().getString("m_display"));
			messageInfo.setMessageState(intent.getExtras().getString("m_state"));

			CRM = extras.getString("m_crm");

            // Only TSNative and SDK are dispatched, each at most once per broadcast, and at most
            // one of them, since the m_crm test sends each message to exactly one route. Keys of
            // any other type are ignored.
            for (PushMessageBusinessType type: listeners.keySet()) {
                if (type == PushMessageBusinessType.TSNative) {
					if (CRM != null && !CRM.equals("")) {
						listeners.get(PushMessageBusinessType.TSNative).handleMessage(messageInfo, CRM);
					}
                } else if (type == PushMessageBusinessType.SDK){
					if (CRM == null || CRM.equals("")) {
						listeners.get(PushMessageBusinessType.SDK).handleMessage(messageInfo, messageInfo.getMessage());
					}
                }

            }

		}
	}

	public boolean isIfReg() {
		return ifReg;
	}

	/**
	 * Changing the flag by hand, without registering or unregistering, decides whether the next
	 * registerSevicer or unregisterServicer acts.
	 */
	public void setIfReg(boolean ifReg) {
		this.ifReg = ifReg;
	}

	public Map<PushMessageBusinessType, GPCPushMesageListener> getListeners() {
		return listeners;
	}

	/**
	 * Replaces the map by reference; onPreInit and onDestroy later swap it for a fresh map.
	 */
	public void setListeners(Map<PushMessageBusinessType, GPCPushMesageListener> listeners) {
		this.listeners = listeners;
	}

	public BroadcastCodeReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(BroadcastCodeReceiver receiver) {
		this.receiver = receiver;
	}
}
