/*
 * Runs passport account binding and login through IGGThirdPartyAccountHelper. Each outcome is
 * reported to Unity as a named message with an empty parameter. CheckCandidatePassport is the
 * login entry point: a bound candidate triggers LoginIGGPassport, while unbound, cancelled or
 * failed results send their own messages. CreateAndLoginIGGPassport reports through the same login
 * success and failure names. The host activity must forward its results through OnActivityResult;
 * the flows take their activity from the plugin each time they start.
 */
package com.syvitia.iggsdkbusiness.IGGPassport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCheckListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountCreateAndLoginListener;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountHelper;
import com.syvitia.support.sdk.account.IGGThirdPartyAccountLoginListener;
import com.syvitia.support.sdk.error.IGGSupportException;

public class IGGPassportLogin {

    private static IGGPassportLogin instance;

    String TAG = "IGGPassportLogin";
    String NoParameters = "";
    /**
     * These strings are Unity message names, and each is sent with NoParameters, the empty string.
     */
    String BindIGGPassportSuccessfulCallBack = "BindIGGPassportSuccessfulCallBack";
    String BindIGGPassportFailedCallBack = "BindIGGPassportFailedCallBack";
    String BindIGGPassportIGGIDBindYetFailedCallBack = "BindIGGPassportIGGIDBindYetFailedCallBack";
    String BindIGGPassportonThirdPartBindYetFailedCallBack = "BindIGGPassportonThirdPartBindYetFailedCallBack";
    String BindIGGPassportCancelCallBack = "BindIGGPassportCancelCallBack";//取消 返回同 bind
    String BindIGGPassportExceedLimitFailedCallBack = "BindIGGPassportExceedLimitFailedCallBack";
    String LoginIGGPassportSuccessfulCallBack = "LoginIGGPassportSuccessfulCallBack";
    String LoginIGGPassportFailedCallBack = "LoginIGGPassportFailedCallBack";
    String LoginIGGPassportNotBindCallBack = "LoginIGGPassportNotBindCallBack";
    String LoginIGGPassportCancelCallBack = "LoginIGGPassportCancelCallBack";//取消 返回同 login

    /**
     * Compared against the exception's base error code when a bind fails, to pick the exceed-limit
     * message.
     */
    String BaseErrorCode = "2010";

    /**
     * Creates the instance on the first call. Unlike EventCollectionHelper, this method is not
     * synchronized.
     */
    public static IGGPassportLogin sharedInstance() {
        if (instance == null) {
            instance = new IGGPassportLogin();
        }
        return instance;
    }

    public void BindIGGPassport()
    {
        // The four listener outcomes map to five messages, because onFailed splits into cancel,
        // limit and generic failure.
        IGGThirdPartyAccountHelper.bindPassport(getActivity(), new IGGThirdPartyAccountHelper.IGGBindAccountListener() {
            @Override
            public void onSuccess() {
                Log("绑定成功");
                CallBack(BindIGGPassportSuccessfulCallBack, NoParameters);
            }
            @Override
            public void onFailed( IGGSupportException e) {
 
                Log("Const BaseErrorCode = " + BaseErrorCode);
                Log("getBaseErrorCode = " + e.getBaseErrorCode());
                Log("getCode = " + e.getCode());
                // The order of checks matters. Code "114103" is tested first, so it reports cancel
                // even when the base code is also "2010". A failure with another code but base
                // code "2010" reports exceed-limit, and anything else reports the generic failure.
                if (TextUtils.equals(e.getCode(), "114103"))
                {
                    Log("綁定账号 取消");
                    CallBack(BindIGGPassportCancelCallBack, NoParameters);
                } else  if (TextUtils.equals(e.getBaseErrorCode(), BaseErrorCode))
                {
                    Log("綁定账号超過限制");
                    CallBack(BindIGGPassportExceedLimitFailedCallBack, NoParameters);
                }
                else
                {
                    Log("绑定失敗 onFailed " + e.toString());
                    CallBack(BindIGGPassportFailedCallBack, NoParameters);
                }
            }
            @Override
            public void onIGGIDBindYet() {
                Log("绑定失敗 onIGGIDBindYet ");
                CallBack(BindIGGPassportIGGIDBindYetFailedCallBack, NoParameters);
            }
            @Override
            public void onThirdPartBindYet() {
                Log("绑定失敗 onThirdPartBindYet ");
                CallBack(BindIGGPassportonThirdPartBindYetFailedCallBack, NoParameters);
            }
        });
    }

    public void CheckCandidatePassport(){
        // The result arrives in onComplete. hasBound is used only when the exception reports no
        // error, and iggId is logged but never passed on.
        IGGThirdPartyAccountHelper.checkCandidatePassport(getActivity(), new IGGThirdPartyAccountCheckListener() {
            @Override
            public void onComplete(IGGSupportException e, boolean hasBound, String iggId) {
                Log("IGGId:"+iggId +", hasBound:"+hasBound);
                if(e.isNone()){
                    if(hasBound){
                        Log("login");
//登入 帳號
                        LoginIGGPassport();

                    }else{
                        Log("当前的第三方平台上未绑定任何 IGG ID");
                        CallBack(LoginIGGPassportNotBindCallBack, NoParameters);
                    }
                } else if (TextUtils.equals(e.getCode(), "114103")) {
                    Log("切换账号 取消");
                    CallBack(LoginIGGPassportCancelCallBack, NoParameters);
                }
                else
                {
                  Log("切换账号失败");
                  CallBack(LoginIGGPassportFailedCallBack, NoParameters);
                }
            }
        });

    }


    public void LoginIGGPassport()
    {
        try {
            // Only exceptions thrown by this call reach the catch. In that case the stack trace is
            // printed and Unity receives no message.
            IGGThirdPartyAccountHelper.loginPassport(new IGGThirdPartyAccountLoginListener() {
                @Override
                public void onComplete(IGGSupportException e, IGGSession iggSession) {
                    // A null session reports the failure callback to Unity. The exception is not
                    // examined.
                    if (null == iggSession) {
                        Log("DoLoginIGGPassport null == iggSession");
                        CallBack(LoginIGGPassportFailedCallBack, NoParameters);
                        return;
                    }
                    Log("LoginIGGPassport 切换账号成功");
                    CallBack(LoginIGGPassportSuccessfulCallBack, NoParameters);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void CreateAndLoginIGGPassport()
    {
        try {
            IGGThirdPartyAccountHelper.createAndLoginPassport(new IGGThirdPartyAccountCreateAndLoginListener() {
                @Override
                public void onComplete(IGGSupportException e, IGGSession iggSession) {
                    // As in LoginIGGPassport, the outcome depends only on whether a session came
                    // back. Unity gets the login message names, so it cannot tell a create from a
                    // plain login.
                    if (null == iggSession) {
                        Log("CreateAndLoginIGGPassport null == iggSession");
                        CallBack(LoginIGGPassportFailedCallBack, NoParameters);
                        return;
                    }
                    Log("CreateAndLoginIGGPassport 切换账号成功");
                    CallBack(LoginIGGPassportSuccessfulCallBack, NoParameters);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void OnActivityResult(int requestCode, int resultCode, Intent data)
    {
        try {
            Log("OnActivityResult requestCode = "+requestCode + "resultCode = "+resultCode);
            // The three values are forwarded unchanged. Any exception is printed and not passed
            // on.
            IGGThirdPartyAccountHelper.onActivityResult(requestCode, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Activity getActivity() {
        // Looked up on every call rather than cached, so each flow uses the plugin's activity at
        // the moment it starts.
        return IGGSDKPlugin.instance().getActivity();
    }

    void CallBack(String _CallBackMethodName, String _NoParameters)
    {
        // Unlike the other helpers' CallBack, this one does not log the message name.
        IGGSDKPlugin.instance().SendMessageToUnity(_CallBackMethodName, _NoParameters);
    }

    void Log(String _message)
    {
        Log.d(TAG, _message);
    }

}
