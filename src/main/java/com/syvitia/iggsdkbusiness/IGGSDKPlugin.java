package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.syvitia.sdk.GPCInitializationListener;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientFactory;
import com.syvitia.support.sdk.payment.flow.client.IGGPaymentClientProxy;
import com.syvitia.iggsdkbusiness.IGGPassport.IGGPassportLogin;
import com.syvitia.iggsdkbusiness.NotificationsPermission.NotificationsPermissionHelper;
import com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount;
import com.syvitia.iggsdkbusiness.weibo.WeiboShareHelper;
import com.unity3d.player.UnityPlayer;

/**
 * The hub the game calls first: it holds the Unity activity and context, and sends every result
 * back to the game through UnityPlayer.UnitySendMessage.
 */
public class IGGSDKPlugin {
    private static final String TAG = "IGGSDKPlugin";
    // The game object on the Unity side that receives the callbacks.
    private static final String UNITY_RECEIVER = "IGGSDKPlugin";
    private static IGGSDKPlugin instance;
    public static Context mContext;

    public static IGGSDKPlugin instance() {
        if (instance == null) {
            instance = new IGGSDKPlugin();
        }
        return instance;
    }

    /**
     * The game's first call: takes the activity Unity runs in and sets the SDK up.
     */
    public void Init(String gameId, String secretKey, String googlePGSWebClientId) {
        mContext = getActivity().getApplicationContext();
        DebugLog("Init gameId=" + gameId);
        final IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setGameId(gameId);
        sdk.setSecretKey(secretKey);
        sdk.setMainActivity(getActivity());
        sdk.setGooglePGSWebClientId(googlePGSWebClientId);
        // The SDK's store clients: payments and the repayment build theirs through this factory.
        IGGPaymentClientProxy.setsFactory(new IGGPaymentClientFactory());
        sdk.setApplication(getActivity().getApplication(), new GPCInitializationListener() {
            @Override
            public void onComplete(IGGError error) {
                sdk.initialize(new IGGSDK.IGGSDKinitFinishListener() {
                    @Override
                    public void finish() {
                        DebugLog("IGGSDK set up, device " + sdk.getDeviceRegisterId());
                    }
                });
            }
        });
    }

    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Activity GetActivity() {
        return instance().getActivity();
    }

    public void SendMessageToUnity(String method, String param) {
        UnityPlayer.UnitySendMessage(UNITY_RECEIVER, method, param);
    }

    public static void DebugLog(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Reports the deep link the game was opened with, if any.
     */
    public void CheckDeepLink() {
        Intent intent = getActivity().getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            SendMessageToUnity("DeepLinkCallBack", data.toString());
        }
    }

    public boolean CheckGooglePlayServicesUtil() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS;
    }

    /**
     * The Unity activity forwards its activity results here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65534 || requestCode == 65535) {
            // The Google account chooser's result, read by the switch's newSwitchAccount/SwitchGoolgeWithCache.
            SwitchingGoogleAccount.SwitchAccountIntent = data;
        }
        FacebookHelper.sharedInstance().OnActivityResult(requestCode, resultCode, data);
        ProuductGooglePay.sharedInstance().handleResult(requestCode, resultCode, data);
        IGGPassportLogin.sharedInstance().OnActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            // Only a Weibo share's result: the helper registers with Weibo when first made.
            WeiboShareHelper.sharedInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The Unity activity forwards its permission results here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try { NotificationsPermissionHelper.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults); } catch (Exception e) { Log.e(TAG, "permission result", e); }
    }
}
