/*
 * Connects the Facebook Android SDK with the IGG account SDK for a Unity game, and reports results
 * to Unity as named string messages through IGGSDKPlugin. SdkInitialize must run before the
 * event-logging methods, because it stores the context and the App Events logger they use.
 * RegisterCallback must run before any login, so that OnActivityResult has a CallbackManager to
 * pass results to. GetToken and SwitchFacebook set m_FBCallbackType before they start a Facebook
 * login, and the one registered login callback reads that field to decide what to do with the
 * token: bind it to the current IGG session, or log in to an IGG account with it. A successful
 * switch login replaces IGGAccountSession.currentSession, and ClearFacebookSession resets it.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.support.util.LocalStorage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Session extra keys Login reads for a Facebook session: the login mail (written by the switch
     * login), the mail key of sessions stored by older versions, and the bound account's name.
     */
    public static final String LoginMailTag = "facebook_email";
    public static final String OldLoginMailTag = "email";
    public static final String BindNameTag = "facebook_bind_name";
    /**
     * Set to a new dialog on each ShareOnFacebook call that is allowed to show; nothing else in
     * this class reads it.
     */
    static ShareDialog shareDialog = null;
    /**
     * Lazily created by sharedInstance and kept for the life of the process.
     */
    private static FacebookHelper instance;
    /**
     * Unity method names passed to SendMessageToUnity; a switch-login success sends
     * "IGGId;email;hasBind", and a failure sends an error code or an empty string.
     */
    String FacebookLoginSuccessfulCallBack = "FacebookLoginSuccessfulCallBack";
    String FacebookLoginFailedCallBack = "FacebookLoginFailedCallBack";

    /**
     * A bind success sends an empty string; a failure sends the server's errCode, "isOccurred", or
     * an empty string when the Facebook login itself errors.
     */
    String FacebookBindSuccessfulCallBack = "FacebookBindSuccessfulCallBack";
    String FacebookBindFailedCallBack = "FacebookBindFailedCallBack";
    /**
     * Sent with an empty payload once ClearFacebookSession has replaced the current session.
     */
    String ClearFacebookSessionCallBack = "ClearFacebookSessionCallBack";

    /**
     * Chooses what the shared login callback does with a result: Bind (set by GetToken) or Switch
     * (set by SwitchFacebook). With None, a successful login is ignored and an error isn't
     * reported. No method here sets it back to None, so it keeps the mode of the last login
     * started.
     */
    FacebookCallbackType m_FBCallbackType = FacebookCallbackType.None;

    /**
     * Stored by SdkInitialize; Purchases, SpentCredits and both CustomEvent overloads build a new
     * logger from it on every call.
     */
    Context m_context;

    /**
     * Null until RegisterCallback runs; OnActivityResult skips forwarding while it is null, and
     * Invite registers the invite callback on it.
     */
    CallbackManager callbackManager;

    /**
     * Every result to Unity goes through here as a target method name plus one string payload.
     */
    void CallBack(String pFunctionName, String pCallBackString) {
        IGGSDKPlugin.instance().SendMessageToUnity(pFunctionName, pCallBackString);
    }

    /**
     * Null until SdkInitialize; AppLaunched, CompletedTutorial, CompleteRegistration and Flush use
     * whatever logger is current, while the purchase, credit and custom-event methods replace it
     * first.
     */
    AppEventsLogger m_Logger = null;

    /**
     * Exceptions are caught and logged, for example when the plugin has no activity yet, so the
     * caller never sees a failure.
     */
    public void ActivateApp() {
        try {
            Log.e("FacebookHelper", "ActivateApp begin");
            AppEventsLogger.activateApp(getActivity());
            Log.e("FacebookHelper", "ActivateApp end");
        } catch (Exception e) {
            Log.e("FacebookHelper", e.toString());
        }
    }

    /**
     * Unlike ActivateApp there is no try block here, so an exception from getActivity or the SDK
     * reaches the caller.
     */
    public void DeactivateApp() {
        Log.e("FacebookHelper", "DeactivateApp begin");
        AppEventsLogger.deactivateApp(getActivity());
        Log.e("FacebookHelper", "DeactivateApp end");
    }

    /**
     * The SDK is initialized before the logger is created, because AppEventsLogger needs an
     * initialized Facebook SDK; the context is kept for the methods that rebuild the logger.
     */
    public void SdkInitialize(Context context) {
        Log.e("FacebookHelper", "SdkInitialize begin");
        FacebookSdk.sdkInitialize(context);
        m_context = context;
        m_Logger = AppEventsLogger.newLogger(m_context);
        Log.e("FacebookHelper", "SdkInitialize end");
    }

    /**
     * Depends on SdkInitialize having set m_Logger; called before it, this throws a
     * NullPointerException.
     */
    public void AppLaunched() {
        Log.e("FacebookHelper", "EVENT_NAME_ACTIVATED_APP brgin");
        m_Logger.logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
        Log.e("FacebookHelper", "EVENT_NAME_ACTIVATED_APP end");
    }

    /**
     * Logs the completed-registration event at most once per installation. A boolean flag in the
     * "facebook_event_file" local storage records that it was sent: the first call finds false,
     * writes true and logs; later calls find true and do nothing.
     */
    public void CompleteRegistration(String registrationMethod) {

        Log.e("FacebookHelper", "CompleteRegistration begin");
        Bundle parameters = null;
        try {
            LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance()
                    .getApplication(), "facebook_event_file");

            boolean isSignUp = false;
            if (storage != null){ isSignUp = storage.readBoolean("FbSignUpFlag");}


            if (!isSignUp){
                // The flag is written before the event is logged, so if logEvent throws, the event
                // is not tried again on a later call.
                if (storage != null){storage.writeBoolean("FbSignUpFlag", true);}
                parameters = new Bundle();
                parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod); // 设置登录方式
                m_Logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
                Log.e("FacebookHelper", "CompleteRegistration end");
            }

        } catch (Exception e){
            // Storage or logging failures are only printed, so the caller can't tell whether the
            // event was sent.
            e.printStackTrace();
        }

    }

    /**
     * Always reports success with content id "0"; the caller can't pass a tutorial id.
     */
    public void CompletedTutorial() {
        Log.e("FacebookHelper", "CompletedTutorial begin");
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, "success"); // 完成与否
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "0");
        m_Logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
        Log.e("FacebookHelper", "CompletedTutorial end");
    }

    /**
     * The price goes in as the event's value to sum; the item count, type, id and currency travel
     * as string parameters.
     */
    public void Purchases(double price, String num_items, String content_type, String content_id, String currency) {
        Log.e("FacebookHelper", "Purchases begin");
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, num_items); // 数量
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, content_type); // 类型
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, content_id); // ID
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency); // 货币类型

        // A new logger is built from m_context on each call and replaces the shared field, so this
        // needs SdkInitialize to have stored a context.
        m_Logger = AppEventsLogger.newLogger(m_context);
        m_Logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, price, parameters);
        Log.e("FacebookHelper", "Purchases end");
    }

    /**
     * The spent value is the event's value to sum, and the content type and id are string
     * parameters.
     */
    public void SpentCredits(double value, String content_type, String content_id) {
        Log.e("FacebookHelper", "SpentCredits begin");
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, content_type); // 类型
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, content_id); // ID
        m_Logger = AppEventsLogger.newLogger(m_context);
        m_Logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, value, parameters);
        Log.e("FacebookHelper", "SpentCredits end");
    }


    /**
     * Sends an event named by the caller, with "Time", "IGGID" and one extra key. A Bundle holds
     * one value per key, so a key of "Time" or "IGGID" overwrites that parameter; for example, key
     * "Time" with value "x" sends Time=x.
     */
    public void CustomEvent(String eventName, String time, String iggId, String key, String value) {
        Bundle parameters = new Bundle();
        parameters.putString("Time", time);
        parameters.putString("IGGID", iggId);
        parameters.putString(key, value);
        m_Logger = AppEventsLogger.newLogger(m_context);
        m_Logger.logEvent(eventName, parameters);
    }

    /**
     * Same as the overload above, without the extra key and value.
     */
    public void CustomEvent(String eventName, String time, String iggId) {
        Bundle parameters = new Bundle();
        parameters.putString("Time", time);
        parameters.putString("IGGID", iggId);

        m_Logger = AppEventsLogger.newLogger(m_context);
        m_Logger.logEvent(eventName, parameters);
    }

    /**
     * Sends queued App Events right away instead of waiting for the SDK's own flush; m_Logger must
     * already exist.
     */
    public void Flush() {
        m_Logger.flush();
    }

    /**
     * Logs the Facebook key hash of each signing certificate of a fixed package name: the Base64
     * of the certificate's SHA digest ("SHA" is SHA-1 in Java). Base64.DEFAULT adds a trailing
     * newline. The result is only logged, and a missing package ends in the NameNotFoundException
     * branch.
     */
    public void Hashkey() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.IgeeRD2.LordsOnline",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature makes each hash cover exactly one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyResult = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("FacebookHelper", "Key" + KeyResult);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("FacebookHelper", "name not found" + e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("FacebookHelper", "no such an algorithm" + e.toString());
        } catch (Exception e) {
            Log.e("FacebookHelper", "exception" + e.toString());
        }
    }


    /**
     * Turns on SDK debug mode and App Events logging, which affects every later SDK call in the
     * process.
     */
    public void ShowDebug() {
        Log.e("FacebookHelper", "ShowDebug begin");
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Log.e("FacebookHelper", "ShowDebug end");
    }


    /**
     * Each call creates a new CallbackManager and registers a new callback on the LoginManager
     * singleton; OnActivityResult forwards to the latest manager, so calling this once before any
     * login is enough.
     */
    public void RegisterCallback() {
        callbackManager = CallbackManager.Factory.create();
        Log.d("GetToken", "RegisterCallback");
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token and user id are captured in final locals because the Graph and
                        // IGG login callbacks below run later, on other call paths.
                        final AccessToken accessToken = loginResult.getAccessToken();
                        final String token = accessToken.getToken();
                        final String userId = accessToken.getUserId();
                        accessToken.getApplicationId();

                        Log.d("GetToken", "onSuccess getAccessToken received");
                        Log.d("GetToken", "onSuccess UserId = " + loginResult.getAccessToken().getUserId());
                        Log.d("GetToken", "onSuccess GrantedPermissions = " + loginResult.getRecentlyGrantedPermissions());

                        // The Switch path first fetches the Facebook profile, so it can record an
                        // email or name with the IGG session, then logs in to the IGG account.
                        if (FacebookCallbackType.Switch == m_FBCallbackType) {
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {

                                            Log.d("GetToken", "complete");
                                            try {
                                                // mail is an instance field shared with RequestMail;
                                                // optString returns "" for a missing key, so the
                                                // name is used when there is no email. If the
                                                // request failed and object is null, the call throws
                                                // and the catch sets mail to "".
                                                mail = object.optString("email");
                                                if (mail == null || mail.isEmpty()) {
                                                    mail = object.optString("name");
                                                }
                                            } catch (Exception e) {
                                                mail = "";
                                            }
                                            Log.d("GetToken", "mail = " + mail);
                                            // The result comes back through the listener, on the
                                            // path where handleSwitchFacebook's login service
                                            // calls it.
                                            handleSwitchFacebook(mail, userId, token, new IGGAccountLogin.SwitchLoginListener() {
                                                @Override
                                                public void onSwitchLoginFinished(IGGError error, IGGAccountSession igAccountSession, boolean isFirstAutoLogin) {
                                                    Log.d("GetToken", "onSwitchLoginFinished");
                                                    // A login-service error sends its numeric code to
                                                    // Unity as a decimal string.
                                                    if (error.isOccurred()) {
                                                        CallBack(FacebookLoginFailedCallBack, Integer.toString(error.getErrorCode()));
                                                    } else {

                                                        // A null session with isFirstAutoLogin true sends
                                                        // nothing to Unity. handleSwitchFacebook passes a null
                                                        // session without an error when building the session
                                                        // fails.
                                                        if (igAccountSession == null && isFirstAutoLogin == false) {
                                                            Log.e("GetToken", "切换账户出错");
                                                            CallBack(FacebookLoginFailedCallBack, "");
                                                        } else if (igAccountSession == null && isFirstAutoLogin == true) {

                                                        } else {
                                                            Log.d("GetToken", "onSwitchLoginFinished1");
                                                            //登录成功 处理登陆后逻辑

                                                            Log.d("GetToken", "onSwitchLoginFinished1-1");
                                                            // Initializes the push service for the new current
                                                            // session's IGG id, then uninitializes the returned
                                                            // object at once; the cast expects sharedInstance to
                                                            // hand back an IGGGCMPushNotification.
                                                            IGGGCMPushNotification pushNotification =
                                                                    (IGGGCMPushNotification) IGGPushNotification.sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId());
                                                            Log.d("GetToken", "onSwitchLoginFinished1-2");
                                                            pushNotification.uninitialize();
                                                            Log.d("GetToken", "onSwitchLoginFinished1-3");


                                                            Log.d("GetToken", "onSwitchLoginFinished2");
                                                            // A session that isn't valid sends nothing to Unity,
                                                            // so the caller gets neither success nor failure.
                                                            if (igAccountSession.isValid()) {
                                                                Log.d("GetToken", "onSwitchLoginFinished3");
                                                                String facebook_email = "";
                                                                if (igAccountSession.getLoginType() == IGGSDKConstant.IGGLoginType.Facebook) {
                                                                    facebook_email = igAccountSession.getExtra().get("facebook_email");
                                                                }
                                                                String has_bind_email = "0";
                                                                if (true == igAccountSession.isHasBind()) {
                                                                    has_bind_email = "1";
                                                                }
                                                                String resultString = igAccountSession.getIGGId() + ";"
                                                                        + facebook_email + ";"
                                                                        + has_bind_email;

                                                                Log.e("GetToken", resultString);
                                                                CallBack(FacebookLoginSuccessfulCallBack, resultString);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                            );
                            // The profile fields are requested explicitly; only email and name are
                            // read here.
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,name,email,gender, birthday");
                            request.setParameters(parameters);
                            request.executeAsync();
                        } else if (FacebookCallbackType.Bind == m_FBCallbackType) {

                            // The Bind path sends the Facebook token to the server for linking to
                            // the current IGG session's access key; the session itself is not
                            // replaced.
                            handleThirdBind("Facebook", loginResult.getAccessToken().getToken(), new NewBindListener() {
                                @Override
                                public void onBindFinished(boolean success, boolean HadBeenBound, boolean FirstAutoLogin, String errorCode) {
                                    //界面的处理
                                    Log.e("GetToken", "onBindFinished 1");
                                    if (success) {
                                        Log.e("GetToken", "BindFinished Success");
                                        CallBack(FacebookBindSuccessfulCallBack, "");
                                    } else {
                                        Log.e("GetToken", "onBindFinished 2");

                                        // handleThirdBind passes false for autoLogin in every
                                        // case, so failures from it always reach the else branch
                                        // and are reported.
                                        if (FirstAutoLogin) {
                                            Log.e("GetToken", "onBindFinished 3");

                                        } else {
                                            //绑定失败的处理
                                            {
                                                Log.e("GetToken", "errorCode = " + errorCode);
                                                // Both branches send the same message with the same
                                                // code, so Unity tells 10023 and 10024 apart from
                                                // other failures only by the code string.
                                                if (HadBeenBound) {
                                                    //10023、10024:帐号已绑定其他平台帐号
                                                    CallBack(FacebookBindFailedCallBack, errorCode);
                                                } else {
                                                    CallBack(FacebookBindFailedCallBack, errorCode);
                                                }

                                            }
                                        }
                                    }
                                }
                            });

                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.d("GetToken", "onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("GetToken", "exception = " + exception.toString());
                        if (FacebookCallbackType.Switch == m_FBCallbackType) {
                            CallBack(FacebookLoginFailedCallBack, "");
                        } else if (FacebookCallbackType.Bind == m_FBCallbackType) {
                            CallBack(FacebookBindFailedCallBack, "");
                        }
                    }

                });


    }


    /**
     * Holds the last email or name from the Switch profile request, or the name from RequestMail;
     * both write it from asynchronous callbacks.
     */
    String mail = "";

    /**
     * Fetches id, name and link, and stores only the name in mail. The request is asynchronous, so
     * mail changes after this method returns, and it can overwrite a value set by a Switch login.
     */
    public void RequestMail(final AccessToken accessToken) {


        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.d("GetToken", "complete");
                        Log.d("GetToken", object.optString("name"));
                        Log.d("GetToken", object.optString("link"));
                        Log.d("GetToken", object.optString("id"));

                        mail = object.optString("name");
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Must be called from the hosting activity's onActivityResult, or login and dialog results
     * never reach the registered callbacks.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GetToken", "OnActivityResult");
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Starts a login in Bind mode. An existing Facebook token is logged out first, so the login
     * dialog always issues a new token for the bind request.
     */
    public void GetToken() {

        m_FBCallbackType = FacebookCallbackType.Bind;
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            Log.d("GetToken", "GetToken logOut");
        }

        LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                Arrays.asList("email", "public_profile"));


        Log.d("GetToken", "GetToken logInWithReadPermissions");
    }

    /**
     * Always logs out first, even without a current token, so the user can pick another Facebook
     * account for the IGG login.
     */
    public void SwitchFacebook() {
        m_FBCallbackType = FacebookCallbackType.Switch;
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("email", "public_profile"));
    }


    String TAG = "FacebookHelper";

    /**
     * Shares a fixed title, description and link. No callback is registered for the dialog, so
     * Unity is not told whether the share finished.
     */
    public void ShareOnFacebook() {
        Log.e(TAG, "ShareOnFacebook");
        if (ShareDialog.canShow(ShareLinkContent.class)) {

            Log.e(TAG, "ShareDialog.canShow");
            try {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("LM Title")
                        .setContentDescription("Hello LM")
                        .setContentUrl(Uri.parse("http://download.example/android/?id=demo"))
                        .build();

                shareDialog = new ShareDialog(getActivity());

                shareDialog.show(linkContent);
            } catch (Exception e2) {
                Log.e(TAG, e2.toString());
            }
        } else {
            Log.e(TAG, "ShareDialog.can not Show");
        }

    }

    /**
     * Replaces the current IGG session with an empty NONE session and notifies Unity. It doesn't
     * log out of Facebook, so the Facebook token stays until GetToken or SwitchFacebook logs it
     * out.
     */
    public void ClearFacebookSession() {
        IGGAccountSession igAccountSession = new IGGAccountSession();
        igAccountSession.setLoginType(IGGSDKConstant.IGGLoginType.NONE);
        igAccountSession.setIGGId("");
        igAccountSession.setAccesskey("");
        igAccountSession.setHasBind(false);
        IGGAccountSession.currentSession = igAccountSession;
        CallBack(ClearFacebookSessionCallBack, "");
    }

    /**
     * The flags are, in order: bound, already bound to another platform account (codes 10023 and
     * 10024), auto-login, and the server's error code as a string.
     */
    public interface NewBindListener {
        public abstract void onBindFinished(boolean success, boolean hadBindToOther, boolean autoLogin, String errCode);
    }


    /**
     * Binds a third-party token to the current IGG session and turns the server's reply into one
     * listener call.
     */
    private void handleThirdBind(String ThirdType, String FacebookAccessToken, final NewBindListener listener) {

        Log.i("GetToken", "getAccesskey present = " + (IGGAccountSession.currentSession.getAccesskey() != null));
        Log.i("GetToken", "thirdType = " + ThirdType);
        Log.i("GetToken", "thirdAccessKey present = " + (FacebookAccessToken != null));

        IGGLoginService service = new IGGLoginService();

        // Uses the current session's access key, so a logged-in IGG session must exist before a
        // bind.
        service.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), ThirdType, FacebookAccessToken, new IGGLoginService.LoginOperationListener() {
            @Override
            public void onLoginOperationFinished(IGGError error, Map<String, Object> data) {
                // Turning a business error into the same map shape sends it through the code
                // checks below. For example, code 10024 gives {errCode:"10024", success:"0"},
                // which leads to onBindFinished(false, true, false, "10024").
                if (error.getType() == IGGError.Type.BUSINESS) {
                    // The server's refusal arrives as a business error with its code and no data.
                    data = new HashMap<String, Object>();
                    data.put("errCode", String.valueOf(error.getErrorCode()));
                    data.put("success", "0");
                }
                // Other errors with no reply data use "isOccurred" as the code, because there is
                // no server code to pass on.
                if (error.isOccurred() && data == null) {
                    listener.onBindFinished(false, false, false, "isOccurred");
                } else {
                    // Both values are cast to String, so the reply must hold string values;
                    // success "1" means the bind was made.
                    String errorCode = (String) data.get("errCode");
                    String bindResult = (String) data.get("success");

                    Log.i("GetToken", "handleThirdBind errStr = " + data.get("result"));
                    Log.i("GetToken", "handleThirdBind errCode = " + data.get("errCode"));

                    //bind success
                    if (bindResult.equals("1")) {
                        listener.onBindFinished(true, false, false, errorCode);


                    } else {
                        //bind fail
                        if (((String) data.get("errCode")).equals("10023")) {
                            listener.onBindFinished(false, true, false, errorCode);

                        } else if (((String) data.get("errCode")).equals("10024")) {
                            listener.onBindFinished(false, true, false, errorCode);

                        } else {
                            //绑定失败
                            listener.onBindFinished(false, false, false, errorCode);
                        }

                    }

                }
            }
        });

    }

    /**
     * The expiry is computed before the request, so it counts from when the login started. The new
     * session is built from the reply's "IggId" and "AccessKey" and always reported with
     * isFirstAutoLogin false. If building it throws before the listener is notified, the listener
     * gets a null session with no error.
     */
    private void handleSwitchFacebook(final String email, final String facebook_userID, final String facebookToken, final IGGAccountLogin.SwitchLoginListener listener) {

        Log.e("GetToken", "handleSwitchFacebook1 facebook_userID = " + facebook_userID);

        // The login request carries the Facebook user id, token, the game id and the access-key
        // lifetime in seconds.
        IGGLoginInfo loginInfo = new IGGLoginInfo();
        loginInfo.setPlatformId(facebook_userID);
        loginInfo.setFacebook_token(facebookToken);
        loginInfo.setType("facebook");
        loginInfo.setGameId(IGGSDK.sharedInstance().getGameId());
        loginInfo.setKeepTime(IGGAccountLogin.ACCESS_KEY_EXPIRED_IN);
        // The 1000L makes the seconds-to-milliseconds product long arithmetic, so a large lifetime
        // can't overflow int; a lifetime of 86400 would give an expiry 86,400,000 ms after now.
        final long expiredTime = new Date().getTime() + IGGAccountLogin.ACCESS_KEY_EXPIRED_IN * 1000L;
        try {

            Log.e("GetToken", "handleSwitchFacebook2");
            IGGLoginService service = new IGGLoginService();
            // The request is asynchronous; the outer catch only covers exceptions thrown while
            // starting it, not those inside the listener.
            service.facebookLogin(loginInfo,

                    new IGGLoginService.LoginOperationListener() {

                        @Override
                        public void onLoginOperationFinished(IGGError error, Map<String, Object> data) {
                            Log.e("GetToken", "handleSwitchFacebook2-1 error = " + error);
                            if (error.isNone()) {
                                Log.e("GetToken", "handleSwitchFacebook3 Type =" + error.getType());
                                HashMap<String, String> map = new HashMap<String, String>();
                                // Stored under the same key as LoginMailTag; RegisterCallback
                                // reads it back from the session extra to build Unity's success
                                // string.
                                map.put("facebook_email", email);
                                // Keeps the listener from being called a second time if a step
                                // after it throws, such as updateLastLoginTime.
                                boolean notified = false;
                                try {
                                    // A missing "AccessKey" throws here, before notification,
                                    // which sends the null-session path.
                                    IGGAccountSession igAccountSession = IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.Facebook, (String) data.get("IggId"), data.get("AccessKey").toString(), false, expiredTime, "", "", data, "", 0, 0);
                                    Log.e("GetToken", "handleSwitchFacebook5");
                                    igAccountSession.setExtra(map);
                                    IGGAccountSession.currentSession = igAccountSession;
                                    listener.onSwitchLoginFinished(IGGError.NoneError(), IGGAccountSession.currentSession, false);
                                    notified = true;
                                    IGGAppProfile.sharedInstance().updateLastLoginTime();
                                } catch (Exception e) {
                                    Log.e("GetToken", "handleSwitchFacebook5 Exception = " + e.toString());
                                    if (!notified) {
                                        listener.onSwitchLoginFinished(IGGError.NoneError(), null, false);
                                    }
                                }
                            } else {
                                // A login-service error is passed on unchanged, with no session.
                                listener.onSwitchLoginFinished(error, null, false);

                            }

                        }
                    });
        } catch (Exception e) {
            Log.e("GetToken", "LoginByFacebook Exception " + e.toString());
        }
    }


    /**
     * The target URL is only logged. The deferred app link is fetched asynchronously and its
     * fields are logged; nothing is sent to Unity or stored.
     */
    public void CheckInvites(Uri targetUrl) {
        if (targetUrl != null) {
            Log.i(TAG, "targetUrl != null " + targetUrl.toString());

        } else {
            Log.i(TAG, "targetUrl == null ");

        }
        try {
            AppLinkData.CompletionHandler appLink = new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    Log.i(TAG, "onDeferredAppLinkDataFetched  ");

                    if (appLinkData != null) {
                        Log.i(TAG, "onDeferredAppLinkDataFetched  " + appLinkData);
                        Log.i(TAG, "getTargetUri  " + appLinkData.getTargetUri());
                        Log.i(TAG, "getRefererData  " + appLinkData.getRefererData());
                        Log.i(TAG, "getRef  " + appLinkData.getRef());
                        Log.i(TAG, "toString  " + appLinkData.toString());
                        Log.i(TAG, "getPromotionCode  " + appLinkData.getPromotionCode());


                    } else {

                        Log.i(TAG, "onDeferredAppLinkDataFetched  null");

                    }
                }
            };

            AppLinkData.fetchDeferredAppLinkData(getActivity(), appLink);
        } catch (Exception e) {
            Log.i(TAG, "Exception  " + e.toString());
        }
    }

    /**
     * Shows an invite dialog with a fixed app link and preview image; nothing happens when the
     * dialog can't be shown, and no callback reports the result.
     */
    public void SendInvites() {
        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

        String previewImageUrl = "https://www.mydomain.com/my_invite_image.jpg";

        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(getActivity(), content);
        }
    }

    /**
     * Needs a current Facebook access token for the user id. For IGG id "123" and Facebook id
     * "456", the link is the base followed by "?IGGID=123&FBID=456".
     */
    public void Invite(String iggID) {
        // 在需要的地方唤起邀请请求框

        String FBID = AccessToken.getCurrentAccessToken().getUserId();
        String format = "https://fb.me/...";
        String param = "?IGGID=" + iggID + "&FBID=" + FBID;

        String appLinkUrl = format + param;

        AppInviteDialog appInviteDialog = new AppInviteDialog(IGGSDKPlugin.instance().getActivity());

        if (AppInviteDialog.canShow()) {
            AppInviteContent.Builder builder = new AppInviteContent.Builder();
            builder.setApplinkUrl(appLinkUrl);
            AppInviteContent content = builder.build();
            // The invite callback is registered through the CallbackManager created by
            // RegisterCallback.
            appInviteDialog.registerCallback(callbackManager, facebookInviteCallback);
            AppInviteDialog.show(getActivity(), content);
        }
    }

    /**
     * Only logs the invite outcome; no result is sent to Unity.
     */
    FacebookCallback<AppInviteDialog.Result> facebookInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {

        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            // 处理分享完成后的响应
            Log.i(TAG, "facebookInviteCallback " + result.getData());

        }

        @Override
        public void onCancel() {
            // 处理操作取消响应
            Log.i(TAG, "InviteCallback - CANCEL!");
        }

        @Override
        public void onError(FacebookException error) {
            // 处理操作出错响应
            Log.e(TAG, " InviteCallback - ERROR! " + error.getMessage());
        }

    };


    /**
     * Creates the single instance on first use; there is no locking.
     */
    public static FacebookHelper sharedInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }


    /**
     * All dialogs, logins and lookups use the activity held by IGGSDKPlugin.
     */
    private static Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    /**
     * Finds the launcher activity through the package's launch intent and loads its class; it
     * throws ClassNotFoundException if that class can't be loaded.
     */
    protected Class<?> getLaunchActivity(Context context) throws ClassNotFoundException {

        String pkgName = context.getApplicationContext().getPackageName();
        String launchActivity;
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(pkgName);
        launchActivity = launchIntent.getComponent().getClassName();
        Class<?> launchClass = Class.forName(launchActivity);

        return launchClass;
    }



    /**
     * Formats the same expiry that handleSwitchFacebook computes (now plus the access-key
     * lifetime) as "yyyy-MM-dd HH:mm:ss" in the default time zone; Locale.US keeps the digits
     * ASCII.
     */
    private String getExpireTime() {
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);

        long future_stamp = new Date().getTime()
                + IGGAccountLogin.ACCESS_KEY_EXPIRED_IN * 1000L;

        return df.format(Long.valueOf(future_stamp));
    }

}
