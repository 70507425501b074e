/*
 * Bridges Google account switching and account picking between the SDK and Unity. switchAccount
 * asks IGGAccountLogin to switch accounts, then turns the outcome into one message sent to Unity
 * through IGGSDKPlugin.SendMessageToUnity, naming a success or failure handler. On success the
 * payload is the session's IGG id, access key, Google email and bind flag, joined by semicolons.
 * showAccount only launches the system account chooser; its result reaches the host activity's
 * onActivityResult, marked by a request code. The activity, logging and Unity messaging all come
 * from the shared IGGSDKPlugin instance.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;

import java.util.Map;

public class SwitchingGoogleAccount {
    // Debugging
    public static final String TAG = "SwitchingGoogleAccount";

    /**
     * Lazily creates the single instance on the first call; later calls return that same object.
     */
    public static SwitchingGoogleAccount sharedInstance()
    {
        if ( instance == null ) {
            instance= new SwitchingGoogleAccount();
        }
        return instance;
    }
    private static SwitchingGoogleAccount instance= null;

    /**
     * Set to the requested account before each switch attempt, whatever the outcome, so it holds
     * the last account asked for, not the last one that succeeded.
     */
    public static  String  lastAccount ="";
    public static  String  AlertDialogStr ="";

    /**
     * These strings are passed as the function name to SendMessageToUnity, so each one selects
     * which Unity handler receives the result string.
     */
    String SuccessfulCallBack ="SwitchingGoogleAccountSuccessfulCallBack";
    String FailedCallBack ="SwitchingGoogleAccountFailedCallBack";
    String SwitchingGoogleAccountCancelCallBack = "SwitchingGoogleAccountCancelCallBack";
    String emailSelected ="";

    /**
     * Sent as the payload of the cancel callback.
     */
    String StringSwitchAccountError ="34109";

    void DebugLog( String pMessage)
    {
        IGGSDKPlugin.instance().DebugLog(pMessage);
    }

    public void SwitchingGoogleAccountCancel()
    {
        // Only reports a cancel to Unity with the fixed code string; no switch is attempted.
        CallBack(SwitchingGoogleAccountCancelCallBack,StringSwitchAccountError);
    }

    /**
     * Every result sent to Unity goes through here: it is logged first, then forwarded as a
     * handler name plus a single string payload.
     */
    void CallBack( String pFunctionName, String pCallBackString ) {
        IGGSDKPlugin.instance().DebugLog("log:" + pFunctionName + ":" + pCallBackString);
        IGGSDKPlugin.instance().SendMessageToUnity(pFunctionName, pCallBackString);
    }

    public void switchAccount( String account )
    {
        lastAccount = account;
        DebugLog("it will switch account:" + account);
        IGGAccountLogin igg6cLogin = new IGGAccountLogin();
        // Exactly one callback to Unity is sent on each path through this listener.
        igg6cLogin.switchAccount(account, getActivity(), new IGGAccountLogin.SwitchLoginListener() {
            @Override
            public void onSwitchLoginFinished( IGGError iggError, IGGAccountSession iggAccountSession, boolean isFirstAuthorize)
            {
                // An SDK error takes priority and its numeric code becomes the failure payload; a
                // missing session fails with "500" whether or not this was the first
                // authorization.
                if (iggError.isOccurred()) {
                    CallBack(FailedCallBack, Integer.toString(iggError.getErrorCode()));
                } else if (iggAccountSession == null && !isFirstAuthorize) {
                    CallBack(FailedCallBack, "500");
                } else if (iggAccountSession == null && isFirstAuthorize) {
                    CallBack(FailedCallBack, "500");
                } else {
                    // Login successfully, do something ...
                    Log.e("loginWithGooglePlay", "返回主activity");

                    // A session that is present but invalid is still reported as a failure with
                    // "500".
                    if( iggAccountSession.isValid() ) {
                        if (IGGSDKPlugin.instance().CheckGooglePlayServicesUtil( )){
                            // When Google Play services are available, push notification is
                            // initialized for the IGG id of IGGAccountSession.currentSession, not
                            // the callback's session, and then immediately uninitialized before
                            // the result is reported.
                            IGGGCMPushNotification igggcmPushNotification = (IGGGCMPushNotification) IGGPushNotification.sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
                            igggcmPushNotification.uninitialize();
                        }
                        String googleEmail = "";
                        if( iggAccountSession.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY )
                        {
                            // The email is read from the session's extra map under the key
                            // "email"; if the key is absent, googleEmail is null and string
                            // concatenation writes "null" into the result.
                            Map map = iggAccountSession.getExtra();
                            Object  obj = map.get("email");

                            googleEmail = (String)obj;
                        }

                        String pBind = "0";
                        if( iggAccountSession.isHasBind()==true )
                        {
                            pBind = "1";
                        }

                        // For example, IGG id 1001, access key abc, email x and a bound account
                        // give "1001;abc;x;1"; a non-Google login gives "1001;abc;;1".
                        String ResultStr=iggAccountSession.getIGGId()+";"+iggAccountSession.getAccesskey() + ";"+googleEmail+";"+ pBind;
                        CallBack(SuccessfulCallBack, ResultStr);

                        Log.e("loginWithGooglePlay", "switch account finished, iggId:" + iggAccountSession.getIGGId());
                    }else
                    {
                        CallBack(FailedCallBack, "500");
                    }
                }
            }
        });
    }

    public void showAccount( boolean bBind )
    {
        Log.i("showAccount", "showAccount");
        // The request code tells the result handler which kind of pick this was: 0xffff for a
        // plain pick, 0xfffe when bBind is true.
        int requestCode = 0xffff;
        if( bBind )
        {
            requestCode = 0xfffe;
        }

        try
        {
            // Only accounts of type "com.google" are offered in the chooser.
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            getActivity().startActivityForResult(intent, requestCode);
        }catch (Exception e){
            Log.i("showAccount", "Exception = "+ e.toString());
        }
    }
    /**
     * Resolved from IGGSDKPlugin on each call, so switching and picking use whatever activity the
     * plugin currently holds.
     */
    Activity getActivity()
    {
        return  IGGSDKPlugin.instance().getActivity();
    }
}
