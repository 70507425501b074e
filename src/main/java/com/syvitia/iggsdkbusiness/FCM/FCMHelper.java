/*
 * Registers the IGG FCM push notification singleton with the current account's IGG id.
 * uninitialize tears the registration down and then re-initializes it with whatever id is current
 * at that moment. Both methods catch every exception and only log it, so callers never see a
 * failure.
 */
package com.syvitia.iggsdkbusiness.FCM;

import android.util.Log;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGFCMPushNotification;

public class FCMHelper {
    public static final String TAG = "FCMHelper";
    private static FCMHelper instance;
    /**
     * Captured once when the helper is constructed. Both methods null-check it rather than looking
     * it up again.
     */
    IGGFCMPushNotification notification = IGGFCMPushNotification.sharedInstance();

    public static FCMHelper sharedInstance(){
        if (instance == null) {
            instance = new FCMHelper();
        }

        return instance;
    }

    public void init(){
        try{
            if(notification != null){
                // Reads the id from the current account session at call time. If no session
                // exists, the catch below handles the exception.
                notification.initialize(IGGAccountSession.currentSession.getIGGId());
            }else{
                Log.e(TAG, "notification == null");
            }
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    public void  uninitialize(){
        try{
            if(notification != null){
                notification.uninitialize();
                // Re-initializing right after the teardown leaves notifications registered, now
                // for whichever account is current.
                notification.initialize(IGGAccountSession.currentSession.getIGGId());
            }else{
                Log.e(TAG, "notification == null");
            }
        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Passes the message name and parameter straight to Unity through the plugin.
     */
    void CallBack(String _CallBackMethodName, String _NoParameters)
    {
        Log.e(TAG, "notification == null");
        IGGSDKPlugin.instance().SendMessageToUnity(_CallBackMethodName, _NoParameters);
    }
}
