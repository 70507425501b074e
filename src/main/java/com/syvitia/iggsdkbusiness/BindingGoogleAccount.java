/*
 * Bridges Google account features to Unity. getGoogleAccount sends the device's registered emails
 * to Unity as a single string, and bindingGoogle binds an account to Google Play and reports the
 * outcome as a code. Both results travel through CallBack to IGGSDKPlugin.SendMessageToUnity, and
 * the host Activity comes from the same plugin.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.util.Log;

import com.syvitia.sdk.account.GooglePlay;
import com.syvitia.sdk.account.IGGAccountBind;

public class BindingGoogleAccount {
    public static final String TAG = "BindingGoogleAccount";
    // Session extra key of the bound Google account's name, read by Login.
    public static final String BindNameTag = "google_bind_name";
    private static BindingGoogleAccount instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static BindingGoogleAccount sharedInstance() {
        if (instance == null) {
            instance = new BindingGoogleAccount();
        }
        return instance;
    }
    /**
     * These strings are the Unity message targets that CallBack sends to.
     */
    String SuccessfulCallBack = "BindingGoogleSuccessfulCallBack";
    String FailedCallBack = "BindingGoogleFailedCallBack";
    String callBack = "GetGoogleAccountCallBack";
    String CallBackString = "";
    /**
     * Writes the message to the log, then forwards it unchanged to Unity.
     */
    void CallBack(String pFunctionName, String pCallBackString)
    {

        Log.i("log:", pFunctionName + ":" + pCallBackString);
        IGGSDKPlugin.instance().SendMessageToUnity(pFunctionName, pCallBackString);
    }

    public void getGoogleAccount()
    {
        String[] names = GooglePlay.getLocalRegisteredEmails();
        String result = "";

        // Appends a colon after each email, so ["a@x","b@y"] builds "a@x:b@y:".
        for(int i =0;i<names.length;i++)
        {
            result = result + names[i] + ":";
        }
        // Strips the trailing colon to give "a@x:b@y"; an empty email list skips this step and
        // sends an empty string.
        if(!result.equals(""))
        {
            result = result.substring(0,result.length()-1);
        }
        CallBack(callBack, result);
    }
    
    // 最近一次传给 bindingGoogle 的账号
    public static String lastAccount = "";
    public void bindingGoogle(String account)
    {
    	// Stored in a static field, so the account stays readable after the asynchronous bind
    	// callback.
    	lastAccount = account;
    	
    	  Log.e("LinkGoogleAccount", "lastAccount = " + lastAccount);
    	  
          Log.e("LinkGoogleAccount", " new IGGAccountBind() = " + new IGGAccountBind());
          // bind to google play
          new IGGAccountBind().bindToGooglePlay(account, getActivity(), new IGGAccountBind.BindListener() {

          	@Override
          	public void onBindFinished(boolean success,boolean hadBeenBound,boolean isFirstAuthorize) {
          		
          		  Log.e("LinkGoogleAccount", "onBindFinished 1");
          		
          		   // Codes sent: "0" on success, "1" when the account is already bound, "2" for
          		   // other failures.
          		   if(success == false)
                   {
                	    Log.e("LinkGoogleAccount", "onBindFinished 2");
                	    // A failure on first authorization sends nothing to Unity.
                	    if (isFirstAuthorize) {
                	    	 Log.e("LinkGoogleAccount", "onBindFinished 3");
                        }else {
                        	if (hadBeenBound) {
                        		 Log.e("LinkGoogleAccount", "onBindFinished 4");
                        		 CallBack(FailedCallBack, "1");
                            }
                            else
                            {
                            	 Log.e("LinkGoogleAccount", "onBindFinished 5");
                            	 CallBack(FailedCallBack, "2");
                            }
                        }
                   }else{
                	   //绑定成功
                	   CallBack(SuccessfulCallBack, "0");
                   }
          	}

          });
    }
    
    Activity getActivity()
    {
    	return IGGSDKPlugin.instance().getActivity();
    }

}
