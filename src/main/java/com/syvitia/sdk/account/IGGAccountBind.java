/*
 * Binds the current account session, identified by its access key, to outside logins, a device ID,
 * or a username and password account, by sending requests through the SDK's login and CGI
 * services. Each public method builds its parameters from the shared current session and SDK
 * instance, starts one asynchronous request, and reports back only through the listener it was
 * given; none returns a result directly. The Google path first fetches a token on a background
 * AsyncTask, then hands it to handleThirdBind, whose reply handling facebookBind repeats. Most
 * methods read the access key from IGGAccountSession.currentSession, so a session must be set
 * before they are called, and several of them mark that shared session as bound when the server
 * confirms.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class IGGAccountBind
{
	/**
	 * Log tag for this class's error logs; the VK and device methods also log some lines under
	 * their own tags.
	 */
	private static final String TAG = "IGGAccountBind";


	/**
	 * Request codes for startActivityForResult, so the host activity can tell in onActivityResult
	 * which recovery screen returned.
	 */
	public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	public static final int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;

	//fetches a google token in the background, then binds it to the current session
	public void bindToGooglePlay(final String email, final Activity activity, final BindListener listener)
	{
		// The task's result is an Object: the token string, a marker string when a recovery screen
		// was started, or null on any other failure; onPostExecute tells these three apart.
		AsyncTask<Object, Integer, Object> gTask = new AsyncTask<Object, Integer, Object>()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				// getToken blocks on account and network access, which is why it runs in
				// doInBackground and not on the calling thread.
				try
				{
					LogUtils.i(TAG, "bindToGooglePlay email:"+email+" | context:"+IGGSDK.sharedInstance().getApplication());
					// Requests an OAuth2 token for the given account with the profile and email
					// scopes, using the application context from the SDK singleton rather than the
					// activity.
					String authToken = GoogleAuthUtil.getToken(
							IGGSDK.sharedInstance().getApplication(),		// Context context
							email,  // Account name
							"oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email");  // Scopes
					// Clears the token from the local token cache right after fetching it, so a
					// later call fetches a new token; the string already in hand is still returned
					// and sent to the server.
					GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), authToken);
					return authToken;
				}
				catch (GooglePlayServicesAvailabilityException playEx)
				{
					// GooglePlayServices.apk is either old, disabled, or not present.
					LogUtils.e(TAG, "", playEx);
				}
				catch (UserRecoverableAuthException userAuthEx)
				{
					// Start the user recoverable action using the intent returned by
					// getIntent()
					activity.startActivityForResult(
							userAuthEx.getIntent(),
							IGGAccountBind.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					// Returns a marker string instead of a token so onPostExecute can report
					// needRecover; the recovery screen has already been started on the activity by
					// this point.
					return "UserRecoverableAuthException";
				}
				catch (GoogleAuthException authEx)
				{
					LogUtils.e(TAG, "", authEx);
				}
				catch (IllegalArgumentException iae)
				{
					LogUtils.e(TAG, "", iae);
				} catch (IOException e) {
					LogUtils.e(TAG, "", e);
				}

				// Every other caught failure ends here, and null is reported as a plain failure
				// with neither the conflict nor the recovery flag set.
				return null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				String authToken = null;
				// onPostExecute runs on the UI thread after doInBackground. A non-null result is
				// checked against the marker first, because the marker is also a String and would
				// otherwise be sent to the server as a token.
				if (result != null)
				{
					authToken = (String)result;
					if (authToken.equals("UserRecoverableAuthException"))
					{
						listener.onBindFinished(false, false, true);
						return;
					}
					// The token is bound under the platform key "googleplus" through the same
					// thirdAccountBind call that facebookBind uses with "Facebook".
					handleThirdBind("googleplus", authToken, listener);
				}
				else
				{
					listener.onBindFinished(false, false, false);
				}
			}
		};
		// execute returns at once; the listener is called later, from onPostExecute or from the
		// service callback.
		gTask.execute((Void)null);
	}

	/**
	 * Sends the token with the session's access key and maps the reply onto the three BindListener
	 * flags: service error codes 10023 and 10024 are a conflict, a reply with errCode "0" and
	 * success "1" is a bind, and every other case is a plain failure.
	 */
	private void handleThirdBind(String platform, String authToken, final BindListener listener)
	{
		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), platform, authToken, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					if (error.getErrorCode() == 10023 ||
							error.getErrorCode() == 10024)
					{
						listener.onBindFinished(false, true, false);
						return;
					}
					listener.onBindFinished(false, false, false);
					return;
				}

				// Reached only when the service reports no error; both fields are compared as
				// strings, so errCode "0" with success "1" is the only reply that counts as bound.
				String errCode = (String)result.get("errCode");

				if (errCode == null)
				{
					listener.onBindFinished(false, false, false);
					return;
				}

				if (errCode.equals("0"))
				{
					String success = (String)result.get("success");
					if (success.equals("1"))
					{
						// The session flag is set before the listener runs, so the listener
						// already sees the session as bound.
						IGGAccountSession.currentSession.setHasBind(true);
						listener.onBindFinished(true, false, false);
					}
					else
					{
						listener.onBindFinished(false, false, false);
					}
				}
				else
				{
					listener.onBindFinished(false, false, false);
				}
			}
		});
	}

	/**
	 * Sends an auth code through weChatAccountBind and reports a string code and message. Service
	 * errors are mapped: 402 gives "1" (invalid or expired code), 500 gives "3", 200242 gives "2"
	 * (account bound elsewhere), and any other code passes through as its decimal string with an
	 * empty message, e.g. 10023 gives ("10023", "").
	 */
	public void bindToWeChat(String authCode, final BindWeChatListener bindListener) {
		IGGLoginService loginService = new IGGLoginService();

		loginService.weChatAccountBind(IGGAccountSession.currentSession.getAccesskey(), authCode, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					String errCode = "";
					String errMsg = "";
					int code = error.getErrorCode();
					LogUtils.e(TAG, "errCode\uff1a" + code);
					switch (code) {
						case 402:
							errMsg = "invalid wechat auth code, maybe it's expired";
							errCode = "1";
							break;
						case 500:
							errMsg = "an exception happened, check underlying error for detail";
							errCode = "3";
							break;
						case 200242:
							errMsg = "the wechat account had been bound to anoter IGG Id";
							errCode = "2";
							break;
						default:
							errCode = "" + error.getErrorCode();
							break;
					}

					bindListener.onBindFinished(false, errCode, errMsg);
					return;
				}

				// With no service error the reply fields decide: errCode "0" with success "1"
				// gives (true, "0", "bind success"); a missing errCode or any other value gives
				// (false, "", "").
				String errCode = (String)result.get("errCode");

				if (errCode == null)
				{
					bindListener.onBindFinished(false, "","");
					return;
				}

				if (errCode.equals("0"))
				{
					String success = (String)result.get("success");
					if (success.equals("1"))
					{
						IGGAccountSession.currentSession.setHasBind(true);
						bindListener.onBindFinished(true, "0", "bind success");
					}
					else
					{
						bindListener.onBindFinished(false, "","");
					}
				}
				else
				{
					bindListener.onBindFinished(false, "","");
				}
			}
		});
	}

	/**
	 * Same flow and the same code mapping as bindToWeChat, through amazonAccountBind; only the
	 * messages differ, and since the mapping is written out twice, the two switches must be
	 * changed together.
	 */
	public void bindToAmazonCount(String authCode, final BindAmazonListener bindListener) {
		IGGLoginService loginService = new IGGLoginService();

		loginService.amazonAccountBind(IGGAccountSession.currentSession.getAccesskey(), authCode, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred())
				{
					String errCode = "";
					String errMsg = "";
					int code = error.getErrorCode();
					LogUtils.e(TAG, "errCode\uff1a" + code);
					switch (code) {
						case 402:
							errMsg = "invalid amazon auth code, maybe it's expired";
							errCode = "1";
							break;
						case 500:
							errMsg = "an exception happened, check underlying error for detail";
							errCode = "3";
							break;
						case 200242:
							errMsg = "the amazon account had been bound to anoter IGG Id";
							errCode = "2";
							break;
						default:
							errCode = "" + error.getErrorCode();
							break;
					}

					bindListener.onBindFinished(false, errCode, errMsg);
					return;
				}

				String errCode = (String)result.get("errCode");

				if (errCode == null)
				{
					bindListener.onBindFinished(false, "","");
					return;
				}

				if (errCode.equals("0"))
				{
					String success = (String)result.get("success");
					if (success.equals("1"))
					{
						IGGAccountSession.currentSession.setHasBind(true);
						bindListener.onBindFinished(true, "0", "bind success");
					}
					else
					{
						bindListener.onBindFinished(false, "","");
					}
				}
				else
				{
					bindListener.onBindFinished(false, "","");
				}
			}
		});
	}

	/**
	 * Same handling as handleThirdBind, with the token sent under the platform key "Facebook"; the
	 * conflict codes 10023 and 10024 and the success check are repeated here.
	 */
	public void facebookBind(String token, final BindListener listener)
	{
		IGGLoginService loginService = new IGGLoginService();
		loginService.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), "Facebook", token, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> result) {
				if (error.isOccurred()) {
					if (error.getErrorCode() == 10023 ||
							error.getErrorCode() == 10024) {
						listener.onBindFinished(false, true, false);
						return;
					}
					listener.onBindFinished(false, false, false);
					return;
				}

				String errCode = (String)result.get("errCode");

				if (errCode == null) {
					listener.onBindFinished(false, false, false);
					return;
				}

				if (errCode.equals("0")) {
					String success = (String)result.get("success");
					if (success.equals("1"))
					{
						IGGAccountSession.currentSession.setHasBind(true);
						listener.onBindFinished(true, false, false);
					}
					else
					{
						listener.onBindFinished(false, false, false);
					}
				} else {
					listener.onBindFinished(false, false, false);
				}
			}
		});
	}

	/**
	 * Sends a GET request to the /vk/connect path built by getWeChatAPI, with the access key,
	 * platform_key, the code as platform_id and the game ID. Reported codes: "404" on a request
	 * error, "401" when the JSON fields cannot be read, the server's errCode when it is not zero,
	 * and on zero one of "0", "1001" or "1002" as decided below.
	 */
	public void bindVKAccount(String platform_key, String code, final BindVKListener listener) {
		String url = IGGURLHelper.getWeChatAPI("/vk/connect");

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		getParams.put("platform_key", platform_key);
		getParams.put("platform_id", code);
		getParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
		IGGService service = new IGGService();
		service.CGIGeneralGetRequest(url, getParams, requestHeaders, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject content, String responseBody) {
				if (error.isOccurred())
				{
					listener.onBindFinished(false, "404", null);
					return;
				}

				try {
					String errCode = content.getString("errCode");
					LogUtils.i("bindVKAccount", "errCode:"+errCode);
					String codeDescription = content.getString("errStr");
					LogUtils.i("bindVKAccount", "codeDescription:"+codeDescription);
					// errCode is compared as an integer, so "0" and "00" both take the success
					// branch.
					if (Integer.parseInt(errCode) == 0)
					{
						String info;
						String code = errCode;
						// Only the first element of result, stored under the key "0", is read.
						JSONObject result = content.getJSONObject("result").getJSONObject("0");
						String hasbind = result.getString("hasbind");
						String iggid = result.getString("iggid");
						String old_iggid = IGGAccountSession.currentSession.getIGGId();

						Boolean bind = false;
						// A reply iggid that differs from the session's ID gives "1001"; a
						// matching one needs hasbind "1" to succeed, and anything else gives
						// "1002". Example: session ID 42, reply iggid 42 with hasbind "1" gives
						// (true, "0", "bind successful"), assuming the server sent errCode as "0".
						if (iggid.equals(old_iggid)){
							if (hasbind != null && hasbind.equals("1")) {
								bind = true;
								info = "bind successful";
							} else {
								info = "bind failed";
								code = "1002";
							}
						}else{
							code = "1001";
							info = "bind failed. VK account has Bound";
						}

						// Unlike the other paths, the session flag is written on every
						// errCode-zero reply, so a "1001" or "1002" result sets it to false.
						IGGAccountSession.currentSession.setHasBind(bind);
						listener.onBindFinished(bind, code, info);
					} else {
						listener.onBindFinished(false, errCode, null);
						return;
					}

				} catch (JSONException e) {
					LogUtils.e(TAG, "", e);
					LogUtils.e("bindVKAccount", "errCode:"+401);
					String errCode = "401";
					listener.onBindFinished(false, errCode, null);
					return;
				}

			}
		});
	}

	/**
	 * The message is null on every failure except the "1001" and "1002" cases, which carry the
	 * text set in bindVKAccount.
	 */
	public interface BindVKListener
	{
		public void onBindFinished(boolean success, String errCode, String errMsg);
	}

	public interface BindWeChatListener
	{
		public void onBindFinished(boolean success, String errCode, String errMsg);
	}

	public interface BindAmazonListener
	{
		public void onBindFinished(boolean success, String errCode, String errMsg);
	}

	/**
	 * On success the third argument is the device ID that was checked; on a failed check it is the
	 * server's return value, and on request or parse errors a fixed text.
	 */
	public interface  checkDeviceIDBindListener{
		public void onBindFinished(boolean bindSuccess, String serverErrCode, String iID);
	}


	/**
	 * Checks the device ID, sent as b_key with s_type "guest", against the /public/GetMIDBy3rdId
	 * endpoint; it reads nothing from the session. Reported codes: "400" on a request error, "401"
	 * on a non-zero errCode or unreadable JSON, "1" when return is not "0", and "0" with the
	 * device ID when return is "0".
	 */
	public void  checkDeviceIDBind(String deceviceID, final checkDeviceIDBindListener listener){
		String url = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdId");

		HashMap<String, String> getParams = new HashMap<String, String>();
		LogUtils.i(TAG, "checkDeviceIDBind b_key:" +  deceviceID);
		getParams.put("b_key",deceviceID);
		getParams.put("s_type",  "guest");

		IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
		IGGService service = new IGGService();
		service.CGIGeneralRequest(url, getParams, requestHeaders, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject content, String responseBody) {
				if (error.isOccurred()) {
					listener.onBindFinished(false, "400", "");
					return;
				}

				String errMsg = "";

				try {
					String errCode = content.getString("errCode");
					LogUtils.i("bindAssessKeytoDevice", "errCode:" + errCode);
					if(Integer.parseInt(errCode) == 0){
						JSONObject result = content.getJSONObject("result").getJSONObject("0");
						String checkResult = result.getString("return");
						LogUtils.i("bindAssessKeytoDevice", "check result:" + checkResult);

						if (checkResult != null && checkResult.equals("0")) {
							listener.onBindFinished(true, "0", deceviceID);
						} else {
							listener.onBindFinished(false, "1", checkResult);
						}
					}else{
						errMsg = "server error";
						listener.onBindFinished(false, "401", errMsg);
					}
				} catch (JSONException e) {
					LogUtils.e(TAG, "", e);
					LogUtils.e(TAG, errMsg);
					listener.onBindFinished(false, "401", "The errCode field is missing within the JSON object");
					return;
				}
			}
		});
	}


	public interface  BindDeviceListener{
		public void onBindFinished(boolean bindSuccess, String serverErrCode, String iID);
	}

	/**
	 * Binds the session's access key to a device ID as a guest binding through
	 * /public/BindToIggByKey. The request is signed: m_data is the MD5 hex of access key, device
	 * ID, enhanced secret key, time and "guest" joined in that order, so the server can recompute
	 * it from the sent fields.
	 */
	public  void bindAssessKeytoDevice(String assessKey, String deceviceID,final BindDeviceListener listener){

		String url = IGGURLHelper.getCGIURL("/public/BindToIggByKey");

		// The same time string goes into the hash and into m_key; reading the clock twice could
		// make them disagree and the signature check fail.
		String time = "" + System.currentTimeMillis();
		String originstring = IGGAccountSession.currentSession.getAccesskey() + deceviceID +
				IGGSDK.sharedInstance().getEnhancedSecretKey() + time + "guest";

		MD5 md5 = new MD5();
		String m_data = md5.getMD5ofStr(originstring);
		// Lower-cased with Locale.US so the hex letters come out the same under any default
		// locale.
		m_data = m_data.toLowerCase(Locale.US);

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("signed_key", IGGAccountSession.currentSession.getAccesskey());
		getParams.put("b_key", deceviceID);
		getParams.put("s_type", "guest");
		getParams.put("m_key", time);
		getParams.put("m_data", m_data);
		getParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		LogUtils.i(TAG, " b_key:" +  deceviceID);

		IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
		IGGService service = new IGGService();
		service.CGIGeneralRequest(url, getParams, requestHeaders, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject content, String responseBody) {
				if (error.isOccurred()) {
					listener.onBindFinished(false, "400", "");
					return;
				}

				// Starts as "1", which a successful bind reports at the end, since the success
				// branch never changes it.
				String errCode = "1";
				String errMsg = "";

				try {
					String err = content.getString("errCode");
					LogUtils.i("bindAssessKeytoDevice", "errCode:"+err);
					if(Integer.parseInt(err) == 0){
						JSONObject result = content.getJSONObject("result").getJSONObject("0");
						String ret = result.getString("return");
						LogUtils.i("bindAssessKeytoDevice", "check result:"+ret);

						// return "1" means bound; any other value reports (false, "0", "fail"), so
						// here "0" is a failure code, not a success code.
						if (ret != null && ret.equals("1")) {
							errMsg = "success";
						}else{
							errMsg = "fail";
							errCode = "0";
							listener.onBindFinished(false, errCode, errMsg);
							return;
						}
					} else {
						// Known server codes get a readable message while the code string keeps
						// the server's number, e.g. 100015 gives ("100015", "GetMIDBy3rdId:Users
						// already bind to igg"); an unknown code is sent with an empty message.
						switch (Integer.parseInt(err)) {
							case 100011:
								errCode = "100011";
								errMsg = "get_iggid_by_key:iggid is empty";
								break;
							case 100001:
								errCode = "100001";
								errMsg = "Error parameter:signed_key";
								break;
							case 100002:
								errCode = "100002";
								errMsg = "Error parameter:b_key";
								break;
							case 100003:
								errCode = "100003";
								errMsg = "Error parameter:s_type";
								break;
							case 100005:
								errCode = "100005";
								errMsg = "The parameters are not supported";
								break;
							case 100006:
								errCode = "100006";
								errMsg = "Error parameter:m_key";
								break;
							case 100007:
								errCode = "100007";
								errMsg = "Error parameter:m_data";
								break;
							case 100008:
								errCode = "100008";
								errMsg = "valid data:m_valid_key";
								break;
							case 100015:
								errCode = "100015";
								errMsg = "GetMIDBy3rdId:Users already bind to igg";
								break;
							default:
								errCode = String.valueOf(Integer.parseInt(err));
								break;
						}

						listener.onBindFinished(false, errCode, errMsg);
						return;
					}

				} catch (JSONException e) {
					LogUtils.e(TAG, "", e);
					LogUtils.e(TAG, errMsg);
					// Unreadable JSON is reported as "100016", a code none of the server cases
					// above uses.
					listener.onBindFinished(false, "100016", "The errCode field is missing within the JSON object");
					return;
				}

				// Reached only when return was "1", giving (true, "1", "success").
				listener.onBindFinished(true, errCode, errMsg);
			}
		});
	}


	/**
	 * Used by the two username and password bind methods; serverErrCode is a B-prefixed code from
	 * the tables above them, a service error number, or "B000" for an unreadable reply.
	 */
	public  interface IGGBindListener{
		public void onBindFinished(boolean bindSuccess, String serverErrCode, String errMsg);
	}

	//return value & status code description
	//1. "return": 1=success, otherwise fail
	//2. "errCode": B101, B102, B201, B202 replace the matching request error codes
	//3. "errCode": other=fail, from server side
	//4. "errCode": "B000"=fail, the response could not be parsed
	public void bindToExistingAccount(String username, String password, final IGGBindListener listener)
	{
		// Binds the guest session to an existing account named by username and password, also
		// sending the device model from Build.MODEL. Request errors map through the switch below,
		// e.g. 100031 or 100032 both give "B102"; otherwise success depends only on the reply's
		// return field being 1.
		String url = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		getParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		getParams.put("m_device_type", Build.MODEL);
		getParams.put("m_name", username);
		getParams.put("m_pass", password);

		IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
		IGGService service = new IGGService();
		service.CGIRequest(url, getParams, requestHeaders, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject content, String responseBody) {
				if (error.isOccurred())
				{
					String errCode = "";
					int code = error.getErrorCode();
					switch (code) {
						case 100031:
						case 100032:
							errCode = "B102";
							break;
						case 100042:
							errCode = "B101";
							break;
						case 100043:
							errCode = "B201";
							break;
						case 100045:
							errCode = "B202";
							break;
						default:
							errCode = "" + error.getErrorCode();
							break;
					}
					listener.onBindFinished(false, errCode, "");
					return;
				}

				boolean success = false;
				String errCode = "";
				String errMsg = "";

				try
				{
					// getInt also accepts a numeric string, so both 1 and "1" in the reply count
					// as success.
					success = content.getInt("return") == 1;

					errCode = "" + error.getErrorCode();
				}
				catch (JSONException jsonEx)
				{
					LogUtils.e(TAG, "", jsonEx);
					LogUtils.e(TAG, "The errCode field is missing within the JSON object");
					errCode = "B000";
					errMsg = "The errCode field is missing within the JSON object";
				}

				listener.onBindFinished(success, errCode, errMsg);
			}
		});
	}

	//return value & status code description
	//1. "return": 1=success, otherwise fail
	//2. "errCode": B103, B104 replace the matching request error codes
	//3. "errCode": other=fail, from server side
	//4. "errCode": "B000"=fail, the response could not be parsed
	public void bindToNewAccount(String username, String password, String email, final IGGBindListener listener)
	{
		// Creates a new account from username, password and email and binds the session to it; the
		// password is sent twice, as m_pass and m_pass2. The flow matches bindToExistingAccount
		// with its own table, e.g. error 100012 gives "B103" and 100014 gives "B104".
		String url = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("access_key", IGGAccountSession.currentSession.getAccesskey());
		getParams.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		getParams.put("m_name", username);
		getParams.put("m_pass", password);
		getParams.put("m_pass2", password);
		getParams.put("email", email);
		IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
		IGGService service = new IGGService();
		service.CGIRequest(url, getParams, requestHeaders, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject content, String responseBody) {
				if (error.isOccurred())
				{
					String errCode = "";
					int code = error.getErrorCode();
					switch (code) {
						case 100012:
							errCode = "B103";
							break;
						case 100014:
							errCode = "B104";
							break;
						default:
							errCode = "" + error.getErrorCode();
							break;
					}
					listener.onBindFinished(false, errCode, "");
					return;
				}

				boolean success = false;
				String errCode = "";
				String errMsg = "";

				try
				{
					success = content.getInt("return") == 1;

					errCode = "" + error.getErrorCode();
				}
				catch (JSONException jsonEx)
				{
					LogUtils.e(TAG, "", jsonEx);
					LogUtils.e(TAG, "The errCode field is missing within the JSON object");
					errCode = "B000";
					errMsg = "The errCode field is missing within the JSON object";
				}

				listener.onBindFinished(success, errCode, errMsg);
			}
		});
	}

	/**
	 * success marks a bind; conflict is set only for service codes 10023 and 10024; needRecover is
	 * set only when the Google token request started a recovery screen on the activity.
	 */
	public interface BindListener
	{
		public void onBindFinished(boolean success, boolean conflict, boolean needRecover);
	}
}
