/*
 * Wraps the support SDK event collector in a synchronized singleton that starts uninitialized.
 * init must run before push; until then push logs a warning and drops the event. AccountLogin
 * passes the current session's user id to the support module manager.
 */
package com.syvitia.iggsdkbusiness.EventCollection;

import android.util.Log;

import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollection;
import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollector;
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import org.json.JSONObject;

public class EventCollectionHelper {

    private static final String TAG = "EventCollectionHelper";
    private static EventCollectionHelper instance;

    /**
     * Stays null until init runs; the inited flag guards every use in push.
     */
    private GPCEventCollector eventCollector;

    private boolean inited = false;

    private EventCollectionHelper() {
    }

    public void init() {
        // Each call creates a new collector and replaces the previous one, so calling init again
        // is allowed.
        eventCollector = new GPCEventCollection().eventCollector();
        inited = true;
    }
    public void AccountLogin(){
        // Passes null as the first argument and the current session's user id as the second. It
        // depends on a session already being current.
        ModulesManagerInSupport.onIGXIdChange(null, GPCSessionManager.sharedInstance().currentSession().getUserId());
    }
    public void push(String eventName, JSONObject payload, GPCEventEscalation escalation) {
        if (!inited) {
            Log.w(TAG, "EventCollection has not inited.");
            return;
        }

        // Forwards the event as given. Nothing here checks the name, payload or escalation.
        eventCollector.deprecatedPush(eventName, payload, escalation);
    }

    public static synchronized EventCollectionHelper sharedInstance() {
        if (instance == null) {
            instance = new EventCollectionHelper();
        }
        return instance;
    }

    public boolean isInited() {
        return inited;
    }
}
