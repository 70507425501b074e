/*
 * Connects the game SDK's login flows to Unity through one shared instance that reports each
 * outcome as a named Unity message with a string payload. The auto-login listeners copy email,
 * Facebook name and bound name into shared fields according to the session's login type, then
 * AutoLoginSuccessHandel packs them into one semicolon-separated payload. An expired local session
 * falls back to GuestLogin, which sends its own shorter payload. For Google PGS resume,
 * ResumeGooglePGS stores the SDK's process handles and sets bOpenResumeGooglePGS, and later
 * SkipResumePGSProcess, LoginPGSProcess or CreateAndLoginPGSProcess invokes a stored handle and
 * clears the flag.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.util.Log;

import com.syvitia.iggsdkbusiness.AccountHelper.AccountInfo;
import com.syvitia.iggsdkbusiness.SwitchGoogleAccount.SwitchingGoogleAccount;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.LoginListener;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultExtensional;
import com.syvitia.sdk.addon.beta.google.pgs.GPCAutoBindAndResumeIfNeedResultListener;
import com.syvitia.sdk.addon.beta.google.pgs.helper.bean.GPCPGSLoginResult;
import com.syvitia.sdk.addon.beta.google.pgs.process.IGPCPGSProcess;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.support.sdk.error.IGGSupportException;

public class Login {
	public static final String TAG = "LoginDemo";
	/**
	 * Created on the first sharedInstance call and returned by every later call.
	 */
	private static Login instance = null;
	
	/**
	 * These callback fields hold the Unity message names passed to
	 * IGGSDKPlugin.SendMessageToUnity.
	 */
	String GuestLoginSuccessfulCallBack = "GuestLoginSuccessfulCallBack";
	String GuestLoginFailedCallBack = "GuestLoginFailedCallBack";
	
	String AutoLoginSuccessfulCallBack = "AutoLoginSuccessfulCallBack";
	String AutoLoginFailedCallBack = "AutoLoginFailedCallBack";
	
	String CallBackString = "";
	
	String StringGuestLoginSuccess = "34115";
	String StringGuestLoginFailed = "34109";
	
	/**
	 * StringAutoLoginFailed is the payload of the failed auto-login message when the SDK reports
	 * no error but the session is null or not valid.
	 */
	String StringAutoLoginSuccess = "34115";
	String StringAutoLoginFailed = "34109";
	
	String GooglePGSAccountChangeBindCallBack = "GooglePGSAccountChangeBindCallBack";	//玩家切换帐号与现有的绑定不符
	String GooglePGSAccountChangeUnBindCallBack = "GooglePGSAccountChangeUnBindCallBack"; //玩家切换帐号没有绑定过
	String GooglePGSAutoBindCallBack = "GooglePGSAutoBindCallBack"; //自动绑定
	String GooglePGSAccountChangeSuccessful = "GooglePGSAccountChangeSuccessful"; //切换结果
	
	/**
	 * Filled only by ResumeGooglePGS's bound and unbound callbacks and invoked by the three
	 * process methods below; invoking does not clear them, so a repeated call invokes the same
	 * handle again.
	 */
	IGPCPGSProcess PGSProcess = null;
	IGPCPGSProcess LoginPGSProcess = null;
	IGPCPGSProcess CreateAndLoginPGSProcess = null;
	
	String pGSName = "";

	/**
	 * email, fb_name and bindName are overwritten on each valid auto login and then passed to
	 * AutoLoginSuccessHandel, so they keep the last login's values.
	 */
	String result ="";
	String email = "";
	String fb_name = "";
	/**
	 * Both login listeners reset it to "0" on each valid session, then set it to "1" when the
	 * session is bound.
	 */
	String pBind = "0";
	String bindName = "";
	
	/**
	 * Set to true once ResumeGooglePGS has reported a bound or unbound choice to Unity, and set
	 * back to false by any of the three process methods; while true, ResumeGooglePGS returns
	 * without calling the SDK.
	 */
	boolean bOpenResumeGooglePGS = false;
	
	private Login(){
    }
    /**
     * Every Unity-facing result in this class goes through here, keyed by one of the callback name
     * fields.
     */
    void CallBack(String callback, String param){
    	IGGSDKPlugin.instance().SendMessageToUnity(callback, param);
    }
    
    void DebugLog(String DebugString){
    	IGGSDKPlugin.instance();
    	IGGSDKPlugin.DebugLog(DebugString);
    }
    Activity getActivity(){
		return IGGSDKPlugin.instance().getActivity();
	}
    public static Login sharedInstance(){
		if(instance == null){
			instance = new Login();
		}
		return instance;
	}

	/**
	 * Runs a quick login with an inline listener that branches the same way as LoginHandle, except
	 * that it handles IGG_PASSPORT where LoginHandle handles VK.
	 */
	private void AutoLogin(){
 		
 		LoginListener listener = new LoginListener() {
 			
 			@Override
 			public void onLocalSessionExpired(boolean expired, IGGAccountSession expiredSession) {
 				// An expired local session starts a guest login instead of reporting a failure.
 				if (expired) {
 					GuestLogin();
 				}
 			}
 			
 			@Override
 			public void onLoginFinished(IGGError error,IGGAccountSession session) {
 				
 				// On an SDK error the payload is the error code as a decimal string, with no
 				// session data.
 				if (error.isOccurred()) {//Auto login failed
					CallBack(AutoLoginFailedCallBack,Integer.toString(error.getErrorCode()));
 				} 
 				else 
 				{
 					if(session==null)
 					{
 						CallBack(AutoLoginFailedCallBack, StringAutoLoginFailed);
 					}
 					else if (session.isValid())
 					{
 						//玩家有綁定google or fb
 						pBind = "0";
 						if(session.isHasBind() == true)
 						{
 							pBind ="1";
 						}
 						if(session.getLoginType()==IGGLoginType.GOOGLE_PLAY)
 		 				{
 		 					// For Google Play the email comes from the Google-switch mail extra
 		 					// and the bound name from the Google binding tag.
 		 					email = session.getExtra().get(SwitchingGoogleAccount.GoolgeLoginMail);
 		 					fb_name = "";
 		 					bindName =session.getExtra().get(BindingGoogleAccount.BindNameTag);
 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
 		 				}
 		 				else if(session.getLoginType()==IGGLoginType.Facebook)
 		 				{
 		 					// Fall back from the old mail tag to the login mail, then to the bound name
 		 					email = session.getExtra().get(FacebookHelper.OldLoginMailTag);
 		 					// null is tested first, so equals is never called on null; when the
 		 					// old mail tag is missing or empty, the login mail is tried, and when
 		 					// that is also missing or empty, the bound name is used as the email.
 		 					if(email == null || email.equals("") || email.length() == 0){
 		        					email = session.getExtra().get(FacebookHelper.LoginMailTag);
 		        					
 		        					if(email == null || email.equals("") || email.length() == 0){
 		        						email =session.getExtra().get(FacebookHelper.BindNameTag);
 		        					}
 		        					
 		        			}
 		 					
 		 					fb_name =session.getExtra().get(FacebookHelper.BindNameTag);
 		 					bindName =session.getExtra().get(FacebookHelper.BindNameTag);
 		 					
 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
 		 				}
 		 				else if(session.getLoginType()==IGGLoginType.GOOGLE_PGS)
 		 				{
 		 					// PGS and passport sessions send empty email, Facebook name and bound
 		 					// name.
 		 					email = "";
		 					fb_name = "";
		 					bindName ="";
 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
 		 				}
 		 				else if(session.getLoginType()==IGGLoginType.IGG_PASSPORT)
 		 				{
 		 					email = "";
		 					fb_name = "";
		 					bindName ="";
 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
 		 				}
 		 				else
 		 				{
 		 					email = "";
 		 					fb_name = "";
 		 					// Any other login type takes the Google bound name, falling back to
 		 					// the Facebook bound name when that is null or empty.
 		 					bindName =session.getExtra().get(BindingGoogleAccount.BindNameTag);
 		 					if(bindName == null || bindName.equals("") || bindName.length() == 0){
 		 						bindName =session.getExtra().get(FacebookHelper.BindNameTag);
 		 					}
 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
 		 				}
 					}
 					else {
 						CallBack(AutoLoginFailedCallBack, StringAutoLoginFailed);
 					}
 				}
 			}
 		};
 		
 		IGGAccountLogin mAccountLogin = new IGGAccountLogin();
 		
 		mAccountLogin.quickLogin(listener, null);
    }
    
    /**
     * Same flow as AutoLogin_QuickLogin but uses quickLoginWithPGS; both route results through a
     * new LoginHandle.
     */
    public void AutoLogin_PGS(){
    	Log.d(TAG, "AutoLogin_PGS");
    	IGGAccountLogin mAccountLogin = new IGGAccountLogin();
 		mAccountLogin.quickLoginWithPGS(new LoginHandle(), null);
    }
    public void AutoLogin_QuickLogin(){
    	Log.d(TAG, "AutoLogin_QuickLogin");
    	IGGAccountLogin mAccountLogin = new IGGAccountLogin();
 		mAccountLogin.quickLogin(new LoginHandle(), null);
    }
    
    /**
     * Shared listener for both public auto-login entry points; failures go to
     * AutoLoginFailedCallBack and valid sessions go to AutoLoginSuccessHandel.
     */
    class LoginHandle implements LoginListener
    {

		@Override
		public void onLocalSessionExpired(boolean expired,
				IGGAccountSession expiredSession) {
			if (expired) {
                GuestLogin();
            }
		}

		@Override
		public void onLoginFinished(IGGError error,
				IGGAccountSession session) {
			 if (error.isOccurred()) {//Auto login failed
		                    
		                    CallBack(AutoLoginFailedCallBack,Integer.toString(error.getErrorCode()));
		        } 
			 else 
		                {
		                    if(session==null)
		                    {
		                    	CallBack(AutoLoginFailedCallBack, StringAutoLoginFailed);
		                    }
		                    else if (session != null)
		                    {
		                    	Log.d(TAG, "session.hasLogout()" + session.hasLogout());
		                    	if (session.isValid())
		                        {
		                      	 	pBind = "0";
		                      	 	if(session.isHasBind() == true)
				 						{
				 							pBind ="1";
				 						}
		 		 					
		                      	 	if(session.getLoginType()==IGGLoginType.GOOGLE_PLAY)
			 		 				{
			 		 					email = session.getExtra().get(SwitchingGoogleAccount.GoolgeLoginMail);
			 		 					fb_name = "";
			 		 					bindName =session.getExtra().get(BindingGoogleAccount.BindNameTag);
			 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
			 		 				}
			 		 				else if(session.getLoginType()==IGGLoginType.Facebook)
			 		 				{
			 		 					email = session.getExtra().get(FacebookHelper.OldLoginMailTag);
			 		 					if(email == null || email.equals("") || email.length() == 0){
 		        					email = session.getExtra().get(FacebookHelper.LoginMailTag);
 		        					
 		        					if(email == null || email.equals("") || email.length() == 0){
 		        						email =session.getExtra().get(FacebookHelper.BindNameTag);
 		        					}
 		        					
 		        			}
			 		 					fb_name =session.getExtra().get(FacebookHelper.BindNameTag);
			 		 					bindName =session.getExtra().get(FacebookHelper.BindNameTag);
			 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
			 		 					
			 		 				}
			 		 				else if(session.getLoginType()==IGGLoginType.GOOGLE_PGS)
			 		 				{
					 		 					email = "";
									 		 	fb_name = "";
									 		 	bindName ="";
								 		 		AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
			 		 				}
			 		 				else if(session.getLoginType()==IGGLoginType.VK)
			 		 				{
									 		 	email = "";
												fb_name = "";
												bindName ="";
												AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
			 		 				}
			 		 				else
			 		 				{
				 		 				email = "";
				 						fb_name = "";
				 		 				bindName =session.getExtra().get(BindingGoogleAccount.BindNameTag);
				 		 				if(bindName == null || bindName.equals("") || bindName.length() == 0){
				 		 					bindName =session.getExtra().get(FacebookHelper.BindNameTag);
				 		 				}
			 		 					AutoLoginSuccessHandel(session,pBind,email,fb_name,bindName);
			 		 				}
		                        }
		                        else {
		                        	CallBack(AutoLoginFailedCallBack, StringAutoLoginFailed);
		                        }
		                    }

		        }
		}
    	
    }
    /**
     * Builds eight fields joined by ";" in this order: IGG id, access key, device register id,
     * bind flag, email, login type, Facebook name, bound name. For example, a bound PGS session
     * gives "id;key;reg;1;;type;;"; a null extra is written as "null" by string concatenation.
     */
    void AutoLoginSuccessHandel(IGGAccountSession session,String pBind,String email,String fb_name,String bindName)
    {
    	String str = session.getIGGId() + ";"+session.getAccesskey()+";"
                + IGGSDK.sharedInstance().getDeviceRegisterId()+";"+ pBind + ";" + email+";"+ session.getLoginType()+";"+ fb_name + ";"+ bindName;
    	
    	CallBack(AutoLoginSuccessfulCallBack,str);
    	// Unity receives the login payload before the deep-link check and the new-account report
    	// run.
    	IGGSDKPlugin.instance().CheckDeepLink();
    	checkNewAccountSingup();
        Log.d(TAG, "getLoginType = "+session.getLoginType() + str);
    }
    /**
     * Logs in as a device guest and sends a four-field payload: IGG id, access key, the guest's
     * readable identifier and the bind flag.
     */
    public void GuestLogin()
    {
            try
            {
            	// Declared final so the listener below can read the guest's identifier after login
            	// finishes.
            	final IGGDeviceGuest guest = new IGGDeviceGuest();
            	IGGAccountLogin mAccountLogin = new IGGAccountLogin();
            	
            	LoginListener loginListener = new LoginListener() {
					
					@Override
					public void onLocalSessionExpired(boolean expired, IGGAccountSession expiredSession) {
						
						// Unlike the auto-login listeners, expiry here is only logged, so it never
						// starts another guest login.
						DebugLog("onLocalSessionExpired... ..");
					}
					
					@Override
					public void onLoginFinished(IGGError error,
							IGGAccountSession session) {
						if (error.isOccurred()) 
						{
							CallBack(GuestLoginFailedCallBack,Integer.toString(error.getErrorCode()));
						} 
						else 
						{
							if(session==null)
							{
								Login.this.DebugLog("LoginFailedCallBack...session == null ..");
								// A null or invalid session is reported with the fixed payload
								// "500" rather than an SDK error code.
								CallBack(GuestLoginFailedCallBack,"500");
							}
							else if((session != null) && session.isValid())
							{
								// A failure while logging the identifier is only logged, and
								// execution continues to build the payload.
								try 
	                            {
	                                DebugLog(String.format("deviceGuest %s login successfully", guest.getReadableIdentifier()));
	                                Log.i(TAG, String.format("deviceGuest %s login successfully", guest.getReadableIdentifier()));
	                            }
								catch (Exception e) 
	                            {
	                            	DebugLog(e.getMessage());
	                                e.printStackTrace();
	                            	
	                            }
								
								
								String igg_id = String.valueOf(session.getIGGId());
			                    String accessKey = session.getAccesskey();
			                    String enkey = guest.getReadableIdentifier();

			                    // This local pBind shadows the field, so a guest login leaves the
			                    // field unchanged.
			                    String pBind = "0";
		                        if(session.isHasBind() == true)
		                        {	
		                            pBind ="1";
		                        }
		                        // For example, IGG id 123 with an unbound guest gives
		                        // "123;key;identifier;0".
		                        String str = igg_id +";"+ accessKey +";"+ enkey +";"+pBind ;
	                    
		                        DebugLog(str);
			                    
			                    CallBack(GuestLoginSuccessfulCallBack,str);
			                    
			                    // Here the new-account report runs before the deep-link check, the
			                    // reverse of AutoLoginSuccessHandel.
			                    checkNewAccountSingup();
			                    IGGSDKPlugin.instance().CheckDeepLink();

							}
							else
							{
								DebugLog("LoginFailedCallBack error");
								CallBack(GuestLoginFailedCallBack,"500");
							}
						}
						
					}
				};
			
            	mAccountLogin.loginAsGuest(guest, loginListener);
	            
            }
            catch (Exception ex) 
            {
            	// Any exception while setting up the login is reported with the fixed payload
            	// "200010".
            	CallBack(GuestLoginFailedCallBack,"200010");
            	DebugLog(ex.getMessage());
                ex.printStackTrace();
            	
            }
    }
    
    /**
     * Chooses the skip path stored by either resume branch; with no stored handle it only logs.
     */
    public void SkipResumePGSProcess()
    {
    	bOpenResumeGooglePGS = false;
    	if(PGSProcess != null)
    	{
    		PGSProcess.invoke();
    		Log.d(TAG, "PGSProcess.invoke()");
    	}
    	else
    	{
    		Log.d(TAG, "PGSProcess null");
    	}
    }
    
    /**
     * Continues a resume that found a bound account, using the login handle from
     * onResumeForHasBound.
     */
    public void LoginPGSProcess()
    {
    	bOpenResumeGooglePGS = false;
    	
    	if(LoginPGSProcess != null)
    	{
    		LoginPGSProcess.invoke();
    		Log.d(TAG, "LoginPGSProcess.invoke()");
    	}
    	else
    	{
    		Log.d(TAG, "LoginPGSProcess null");
    	}
    }

    /**
     * Continues a resume that found no binding, using the create-and-login handle from
     * onResumeForHasUnbound.
     */
    public void CreateAndLoginPGSProcess()
    {
    	bOpenResumeGooglePGS = false;
    	if(CreateAndLoginPGSProcess != null)
    	{
    		CreateAndLoginPGSProcess.invoke();
    		Log.d(TAG, "CreateAndLoginPGSProcess.invoke()");
    	}
    	else
    	{
    		Log.d(TAG, "CreateAndLoginPGSProcess null");
    	}
    }
    
    /**
     * Requires a valid current session; only onProccess with no exception and onAutoBindSuccess
     * sends GooglePGSAutoBindCallBack to Unity, and every other callback just logs.
     */
    public void AutoBindGooglePGS(){
    	if(IGGAccountSession.currentSession != null && IGGAccountSession.currentSession.isValid()){
    		// The pop-up permission is set through a separate IGGAccountLogin instance before the
    		// bind call.
    		new IGGAccountLogin().setCanPopUpGooglePGSLoginForAutoLogin(true);
    		IGGAccountLogin mAccountLogin = new IGGAccountLogin();
    		mAccountLogin.autoBindGooglePGS(AccountInfo.sharedInstance().GetIGGUserProfile(), new GPCAutoBindAndResumeIfNeedResultListener() {
    			
    			@Override
    			public void onResumed(IGGSupportException exception, IGGSession resumedSession,
    					GPCPGSLoginResult loginResult) {
    				Log.d(TAG, "onResumed");
    				
    			}
    			
    			@Override
    			public void onResumeForHasUnbound(
    					IGPCPGSProcess createAndLoginProcess,
    					IGPCPGSProcess skipProcess) {
    				Log.d(TAG, "onResumeForHasUnbound");
    				
    			}
    			
    			@Override
    			public void onResumeForHasBound(
    					String boundName, IGPCPGSProcess loginProcess,
    					IGPCPGSProcess skipProcess) {
    				Log.d(TAG, "onResumeForHasBound");
    				
    			}
    			
    			@Override
    			public void onProccess(
    					IGGSupportException exception,
    					GPCAutoBindAndResumeIfNeedResultExtensional extensional) {
    				Log.d(TAG, "GPCAutoBindAndResumeIfNeedResultExtensional = "+extensional);
    				
    				if(exception.isOccurred()){
    	    			Log.d(TAG, "onProccess isOccurred extensional = "+extensional);
    	    		}
    	    		else{
    	    			if(extensional == GPCAutoBindAndResumeIfNeedResultExtensional.onAutoBindSuccess){
    	    				
    	    				CallBack(GooglePGSAutoBindCallBack, "");
    	    			}
    	    			Log.d(TAG, "onProccess extensional = "+extensional);
    	    		}
    				
    			}
    			
    			
		});
    	}
    	else{
    		Log.d(TAG, "AutoBindAndResumeGooglePGSIfNeed currentSession null");
    	}
    }
    public void ResumeGooglePGS(){
    	Log.d(TAG, "ResumeGooglePGS");
    	
    	// Blocks a second resume while Unity still has to choose how to continue the previous one.
    	if(bOpenResumeGooglePGS)
    	{
    		Log.d(TAG, "檢查中　還沒結束");
    		return ;
    	}
    	
    	if(IGGAccountSession.currentSession != null && IGGAccountSession.currentSession.isValid()){
    		new IGGAccountLogin().setCanPopUpGooglePGSLoginForAutoLogin(true);
    		Log.d(TAG, "ResumeGooglePGS");
    		IGGAccountLogin mAccountLogin = new IGGAccountLogin();
    		// A successful resume sends GooglePGSAccountChangeSuccessful; the bound and unbound
    		// branches store their handles, notify Unity and set the pending flag.
    		mAccountLogin.resumeGooglePGS(AccountInfo.sharedInstance().GetIGGUserProfile(), new GPCAutoBindAndResumeIfNeedResultListener() {
    			
    			@Override
    			public void onResumed(IGGSupportException exception, IGGSession resumedSession,
    					GPCPGSLoginResult loginResult) {
    				if(exception.isOccurred()){
    	    			Log.d(TAG, "账号恢复失败");
    	    		}
    	    		else{
    	    			Log.d(TAG, "账号恢复成功，游戏重新 reload。");
    	    			CallBack(GooglePGSAccountChangeSuccessful, "");
    	    		}
    				Log.d(TAG, "onResumed");
    				
    			}
    			
    			@Override
    			public void onResumeForHasUnbound(
    					IGPCPGSProcess createAndLoginProcess,
    					IGPCPGSProcess skipProcess) {
    				Log.d(TAG, "onResumeForHasUnbound");
    				// The unbound branch stores only the skip and create handles and leaves
    				// LoginPGSProcess as it was.
    				PGSProcess = skipProcess;
    				CreateAndLoginPGSProcess = createAndLoginProcess;
    				CallBack(GooglePGSAccountChangeUnBindCallBack, "");
    				bOpenResumeGooglePGS = true;
    				
    				
    			}
    			
    			@Override
    			public void onResumeForHasBound(
    					String boundName, IGPCPGSProcess loginProcess,
    					IGPCPGSProcess skipProcess) {
    				Log.d(TAG, "onResumeForHasBound");
    				PGSProcess = skipProcess;
    				LoginPGSProcess = loginProcess;
    				CallBack(GooglePGSAccountChangeBindCallBack, "");
    				bOpenResumeGooglePGS = true;
    				
    			}
    			
    			@Override
    			public void onProccess(
    					IGGSupportException exception,
    					GPCAutoBindAndResumeIfNeedResultExtensional extensional) {
    				Log.d(TAG, "GPCAutoBindAndResumeIfNeedResultExtensional = "+extensional);
    				
    			}
    			
    			
		});
    	}
    	else{
    		Log.d(TAG, "AutoBindAndResumeGooglePGSIfNeed currentSession null");
    	}

    }
    
    /**
     * Reports a sign-up to AppsFlyer only when the current session's account was newly created;
     * both login success paths call this.
     */
    public void checkNewAccountSingup()
    {
    	Log.d(TAG, "checkNewAccountSingup");
    	if(IGGSession.currentSession.isAccountNewlyCreated())
    	{
    		AppsFlyerHelper.sharedInstance().AppsFlyerNewAccountSignUp();

    	}
    }
}
