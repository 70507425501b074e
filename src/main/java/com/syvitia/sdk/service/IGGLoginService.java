/*
 * Builds and sends the login and account-binding requests for guest, signed-key, Google Plus,
 * Facebook-style, WeChat and Amazon accounts, using the request helpers inherited from IGGService.
 * Each public method gathers its inputs from an IGGLoginInfo or from plain arguments, adds the
 * game id (and sometimes an MD5 signature using the secret key from IGGSDK.sharedInstance()), and
 * sends them either in a query string or in a parameter map. An anonymous CGIRequestListener then
 * copies selected fields of the JSON reply into a Map for the caller's listener. The only state
 * shared between calls is static constants and the global SDK instance.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.LogUtils;
import com.syvitia.util.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inherited request helpers call back a CGIRequestListener with an IGGError, a JSONObject and
 * the raw response string; every method here reacts to that callback.
 */
public class IGGLoginService extends IGGService {

	/**
	 * Callers must check the error first: on every request failure the map is null, and the keys
	 * in the map depend on which method produced it.
	 */
	public interface LoginOperationListener {
		public void onLoginOperationFinished(IGGError error, Map<String, Object> result);
	}

	/**
	 * The result is false on request failure, on parse failure and when the account is not bound,
	 * so only the error tells these cases apart.
	 */
	public interface BindStateListener {
		public void onBindStateFinished(IGGError error, boolean result);
	}

	protected static final String TAG = "IGGLoginService";
	/**
	 * Sent as the version query parameter by guestLogin and keyLogin.
	 */
	public  static final String ACCESS_KEY_VERSION = "2.4";

	/**
	 * Codes passed to IGGError.businessError; this one is used when a reply is missing a required
	 * field or cannot be parsed.
	 */
	private static final int LOGIN_RETURN_HANDLE_ERROR = 200004;
	private static final int GUEST_LOGIN_GUSET_ID_EMPTY_ERROR = 200002;
	private static final int LOGIN_THIRD_TOKEN_EMPTY_ERROR = 200003;
	private static final int LOGIN_GAME_ID_EMPTY_ERROR = 200006;
	private static final int LOGIN_GUSET_ID_EMPTY_ERROR = 200007;

	/**
	 * Sends every input in the query string of the guest login URL and passes null as the
	 * parameter map.
	 */
	public void guestLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) {
		String guest = "";
		int m_keep_time = loginInfo.getKeepTime();
		// URLEncoder.encode throws on a null guest, and that lands in this catch; an empty guest
		// passes through unchanged and is not rejected here.
		try {
			guest = URLEncoder.encode(loginInfo.getGuest(), "utf-8");
		} catch (Exception e) {
			listener.onLoginOperationFinished(IGGError.businessError(new Exception("Guest ID is null"), GUEST_LOGIN_GUSET_ID_EMPTY_ERROR), null);
			return;
		}

		LogUtils.i(TAG, "login m_guest:" + loginInfo.getGuest());
		String m_key = loginInfo.getKey();
		String m_device_type = loginInfo.getDeviceType();
		// The signature is the lower-case MD5 of raw guest + secret key + m_key; it is computed
		// over the unencoded guest while the URL carries the encoded one, and Locale.US keeps the
		// lower-casing independent of the device locale.
		String m_data = new MD5().getMD5ofStr(loginInfo.getGuest() + IGGSDK.sharedInstance().getSecretKey() + m_key)
												.toLowerCase(Locale.US);
		
		LogUtils.d(TAG, "getGuest() = " + loginInfo.getGuest());
		LogUtils.d(TAG, " m_key = "+m_key);
		LogUtils.d(TAG, "m_data ="+ m_data);

		// When both bind-type options are set, the second assignment replaces the first, so only
		// getbindtype is sent.
		String checkBindType = "";
		if (loginInfo.getCheckBindType() != null) {
			checkBindType = "&check_bind_type=" + loginInfo.getCheckBindType();
		}
		if (loginInfo.getCheckAllBindType() != null) {
			checkBindType = "&getbindtype="+loginInfo.getCheckAllBindType();
		}
		// Apart from guest, the values are concatenated into the URL as they are, without URL
		// encoding.
		String url = IGGURLHelper.getCGIURL("/public/guest_user_login_igg")
				+ "?m_guest="+ guest
				+ "&m_key="+ m_key
				+ "&m_data="+ m_data
				+ "&m_device_type="+ m_device_type
				+ "&keep_time="+ m_keep_time
				+ "&m_game_id="+ IGGSDK.sharedInstance().getGameId()
				+ checkBindType
				+ "&version="+ ACCESS_KEY_VERSION;
		LogUtils.i(TAG, "login url:"+ url);
		super.CGIRequest(
				url
				, null
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {

					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {

						// A failed request is passed straight through with a null map, and no
						// parsing is attempted.
						if (error.isOccurred()) {
							LogUtils.w(TAG, "guestLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
						}
						
						LogUtils.i(TAG, "guestLogin result: "+ responseString);

						// iggid, login, access_key, platformUid and hasbind are required; if any
						// is missing, getString throws and the whole login is reported as
						// LOGIN_RETURN_HANDLE_ERROR. The isNull checks make the later fields
						// optional.
						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("login", resultObject.getString("login"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							dic.put("hasbind", resultObject.getString("hasbind"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
							if (!resultObject.isNull("uuid")) {
								dic.put("uuid", resultObject.getString("uuid"));
							}
							if (!resultObject.isNull("bindtype")) {
								dic.put("bindtype", resultObject.getString("bindtype"));
							}
							// The sso_token block is optional, and its failures are only logged. A
							// reply whose token is present but whose expires_at is missing yields
							// ssotoken alone, without the two time keys.
							try {
								dic.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
								// Timestamps are read as long and turned into strings, so a value
								// such as 1700000000 becomes "1700000000" in the map.
								dic.put("ssotokenExpirationTime", (resultObject.getJSONObject("sso_token").getLong("expires_at"))+ "");
								dic.put("ssotokenCreateTime", (resultObject.getJSONObject("sso_token").getLong("created_at")) + "");
							} catch (Exception e) {
								LogUtils.e(TAG, "", e);
							}
						} catch (JSONException e) {
							LogUtils.w(TAG, "guestLogin JSONException: " + e.getMessage());
							listener.onLoginOperationFinished(IGGError.businessError(new Exception(e), LOGIN_RETURN_HANDLE_ERROR), null);
							LogUtils.e(TAG, "", e);
							return;
						}

						// This is the request's own error, which is not occurred here, so the
						// caller sees success together with the filled map.
						listener.onLoginOperationFinished(error, dic);
					}
				}
		);
	}

	/**
	 * The access key travels as m_id in the query string, next to the game id from the SDK
	 * instance.
	 */
	public void getBindState(String accessKey, final BindStateListener listener) {
		super.CGIRequest(
				IGGURLHelper.getCGIURL("/iggaccount/CheckHasBind")
				+ "?m_id="+ accessKey
				+ "&m_game_id=" + IGGSDK.sharedInstance().getGameId()
				, null
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {

						if (error.isOccurred()) {
							LogUtils.w(TAG, "getBindState request failed: " + responseString);
							listener.onBindStateFinished(error, false);
							return;
						}

						try {
							// Only the string "1" counts as bound; "0" or any other value gives
							// false with no error.
							boolean isOK = resultObject.getString("return").equals("1");
							listener.onBindStateFinished(error, isOK);
						} catch (JSONException e) {
							LogUtils.w(TAG, "guestLogin JSONException: " + e.getMessage());
							// A reply without a return field gives false together with a business
							// error, unlike the plain false of an unbound account.
							listener.onBindStateFinished(IGGError.businessError(new Exception(e), LOGIN_RETURN_HANDLE_ERROR), false);
							LogUtils.e(TAG, "", e);
						}
					}
				}
		);
	}

	/**
	 * Uses the flat-struct variant of the request helper, like facebookLogin, and sends only the
	 * signed key and version in the query string.
	 */
	public void keyLogin(String signedKey, final LoginOperationListener listener) {
        super.CGIRequestForFlatStruct(
                IGGURLHelper.getCGIURL("/public/get_iggid_by_key")
                        + "?signed_key=" + signedKey
						+ "&version=" + ACCESS_KEY_VERSION
                , null
                , new IGGDefaultRequestHeaders()
                , new CGIRequestListener() {
                    public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
                        if (error.isOccurred()) {
                            LogUtils.w(TAG, "keyLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
                        }

						// All four fields are required, and keep_time is read as a string. A
						// missing field fails the login with LOGIN_RETURN_HANDLE_ERROR and a null
						// map.
						Map<String, Object> dic = new HashMap<String, Object>();
                        try {
                           String IggId = resultObject.getString("iggid");
							LogUtils.e(TAG, "iggid:"+IggId);
							String login_type = resultObject.getString("login_type");
							String platformUid = resultObject.getString("platformUid");
							String keepTime = resultObject.getString("keep_time");
							LogUtils.e(TAG, "keep_time:"+keepTime);
							dic.put("IggId", IggId);
							dic.put("login_type", login_type);
							dic.put("platformUid", platformUid);
							dic.put("keep_time", keepTime);

                        } catch (JSONException e) {
                            LogUtils.w(TAG, "keyLogin JSONException: " + e.getMessage());
                            listener.onLoginOperationFinished(IGGError.businessError(new Exception(e), LOGIN_RETURN_HANDLE_ERROR), null);
							LogUtils.e(TAG, "", e);
							return;
                        }
                        listener.onLoginOperationFinished(error, dic);
                    }
                }
        );

	}

	/**
	 * Sends a parameter map rather than a query string; the platformId argument is sent as
	 * access_key and platformKey as 3rd_access_key.
	 */
	public void thirdAccountBind(String platformId, String type, String platformKey, final LoginOperationListener listener) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", platformId);
		parameters.put("s_type", type);
		parameters.put("3rd_access_key", platformKey);
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		super.CGIRequest(IGGURLHelper.getCGIURL("/public/GuestBind3rdByKey")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {
						if (error.isOccurred()) {
							listener.onLoginOperationFinished(error, null);
							return;
						}

						Map<String, Object> dic = new HashMap<String, Object>();

						try {
							LogUtils.w(TAG, "thirdAccountBind responseString : " + responseString);
							// The raw body is parsed again to read the top-level errCode, while
							// the return value is still read from responseObject.
							JSONObject loginJSON = new JSONObject(responseString);
							String errCode = loginJSON.getString("errCode");
							// errCode is read twice: as a string for the map and as an int for the
							// check. A non-numeric errCode makes getInt throw and turns the reply
							// into a business error.
							int loginErrorCode = loginJSON.getInt("errCode");
							// For example, errCode 0 gives {success, errCode:"0"}, while errCode 5
							// gives only {errCode:"5"}. In both cases the error is not occurred,
							// so callers must inspect errCode.
							if (loginErrorCode == 0) {
								dic.put("success", responseObject.getString("return"));

							}
							dic.put("errCode", errCode);
							listener.onLoginOperationFinished(error, dic);
						} catch (JSONException e) {
						    LogUtils.e(TAG, "", e);
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
						}
					}
				});
	}

	/**
	 * Derives a single device id from the guest string, signs it, validates the inputs and only
	 * then sends the Google Plus token login.
	 */
	public void thirdAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

		String googlePlusToken = loginInfo.getGooglePlusToken();
		String guest = loginInfo.getGuest();
		String deviceRegisterIds = IGGSDK.sharedInstance().getDeviceRegisterId();
		LogUtils.i(TAG, "deviceRegisterIds=======>"+deviceRegisterIds);
		IGGDeviceStorage ds = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
		String deviceUid = ds.currentDeviceUID();
		// An empty or null guest falls back to the device UID held by IGGDeviceStorage, so the
		// parsing below always has a string to work on.
		if (null == guest || guest.equals("")) {
			guest = deviceUid;
		}
		String deviceId = "";
		// A comma marks a list of key=value pairs; for example, "gaid=abc,mac=01,aid=xyz" yields
		// deviceId "abc", and "gaid=,mac=01" yields "01".
		if (guest.indexOf(",") != -1) {
			String[] resur = guest.split(",");
			String gaid = "";
			String mac = "";
			String aid = "";
			for (int i = 0; i < resur.length; i++) {
				// Pieces whose key is not gaid, mac or aid are ignored, and a repeated key keeps
				// its last value.
				String[] ids = resur[i].split("=");
				if (ids[0].equals("gaid")) {
					gaid = resur[i].split("=")[1];
				}
				if (ids[0].equals("mac")) {
					mac = resur[i].split("=")[1];
				}
				if (ids[0].equals("aid")) {
					aid = resur[i].split("=")[1];
				}
			}
			// Prefer gaid, then mac, then aid
			if (gaid.equals("")) {
				if (mac.equals("")) {
					deviceId = aid;
				} else {
					deviceId = mac;
				}
			} else {
				deviceId = gaid;
			}
		} else  {
			// Without a comma the guest is treated as one pair, and the text after the first "="
			// is taken whatever the key is; for example, "aid=xyz" gives "xyz".
			String[] ids = guest.split("=");
			deviceId = ids[1];
		}
		LogUtils.i(TAG, "deviceId=======>"+deviceId);

		String m_key = loginInfo.getKey();
		String m_device_type = loginInfo.getDeviceType();
		String m_game_id = IGGSDK.sharedInstance().getGameId();
		int keep_time = loginInfo.getKeepTime();
		// Unlike guestLogin, this signature covers deviceId + secret key + m_key + game id, so
		// both sides must use the same four-part order.
		String m_data = new MD5().getMD5ofStr(deviceId + IGGSDK.sharedInstance().getSecretKey() + m_key + m_game_id)
				.toLowerCase(Locale.US);

		// The checks run in order (token, then device id, then game id), and only the first
		// failure is reported through the listener; nothing is thrown for them.
		if (googlePlusToken == null || googlePlusToken.equals("")) {
			LogUtils.e(TAG, "100001#Error parameter:m_google_plus_token");
			listener.onLoginOperationFinished(IGGError.businessError(new Exception("Google token is null"), LOGIN_THIRD_TOKEN_EMPTY_ERROR), null);
			return;
		}
		if (deviceId == null || deviceId.equals("")) {
			LogUtils.e(TAG, "100007#Error parameter:m_guest");
			listener.onLoginOperationFinished(IGGError.businessError(new Exception("Guest ID is null"), LOGIN_GUSET_ID_EMPTY_ERROR), null);
			return;
		}
		if (null == m_game_id || m_game_id.equals("")) {
			LogUtils.e(TAG, "100006#Error parameter:m_game_id.");
			listener.onLoginOperationFinished(IGGError.businessError(new Exception("Game ID is null"), LOGIN_GAME_ID_EMPTY_ERROR), null);
			return;
		}

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("m_google_plus_token", googlePlusToken);
		// The derived deviceId, not the original guest string, is sent as m_guest, matching what
		// was signed.
		parameters.put("m_guest", deviceId);
		parameters.put("m_key", m_key);
		parameters.put("m_data", m_data);
		parameters.put("m_device_type", m_device_type);
		parameters.put("m_game_id", m_game_id);
		parameters.put("keep_time", String.valueOf(keep_time));

		CGIRequest(IGGURLHelper.getCGIURL("/public/google_plus_login_igg")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
						if (error.isOccurred()) {
							LogUtils.w(TAG, "rdAccountLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
						}

						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							// Required fields match those of guestLogin except uuid and bindtype,
							// which are not read here; the sso_token block is again optional.
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("login", resultObject.getString("login"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							dic.put("hasbind", resultObject.getString("hasbind"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
							try {
								dic.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
								dic.put("ssotokenExpirationTime", (resultObject.getJSONObject("sso_token").getLong("expires_at"))+ "");
								dic.put("ssotokenCreateTime", (resultObject.getJSONObject("sso_token").getLong("created_at")) + "");
							} catch (Exception e) {
								LogUtils.e(TAG, "", e);
							}
							listener.onLoginOperationFinished(error, dic);
						} catch (JSONException e) {
							LogUtils.w(TAG, "rdAccountLogin JSONException: " + e.getMessage());
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
							LogUtils.e(TAG, "", e);
						}
					}
				});
	}

	/**
	 * Posts to the same endpoint as thirdFacebookAccountLogin, but takes the game id from the SDK
	 * instance and the key from getFacebook_token, and does not check its inputs first.
	 */
	public void facebookLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) {
		int m_keep_time = loginInfo.getKeepTime();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("platform_id", loginInfo.getPlatformId());
		parameters.put("platform_key", loginInfo.getFacebook_token());
		parameters.put("s_type", loginInfo.getType());
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("keep_time", String.valueOf(m_keep_time));
		LogUtils.e("GetToken", "facebookLogin parameters"+ parameters);
		String getCGIURL = IGGURLHelper.getCGIURL("/public/3rd_guest_login_igg_by_key");
		LogUtils.e("GetToken", "facebookLogin getCGIURL = "+ getCGIURL);
		super.CGIRequestForFlatStruct(
				getCGIURL
				, parameters
				, new IGGDefaultRequestHeaders()
				, new IGGService.CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
						if (error.isOccurred()) {
							LogUtils.w("GetToken", "guestLogin request failed: " + responseString);
							LogUtils.w("GetToken", "error.Type = " + error.getType());
							listener.onLoginOperationFinished(error, null);
							return;
						}

						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							// Only iggid, access_key and platformUid are required, and no
							// sso_token fields are read in this method.
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
						} catch (JSONException e) {
							LogUtils.w(TAG, "guestLogin JSONException: " + e.getMessage());
							listener.onLoginOperationFinished(error, null);
							LogUtils.e(TAG, "", e);
							return;
						}

						listener.onLoginOperationFinished(error, dic);
					}
				}
		);
	}

	/**
	 * Throws before any request when the third-party key or the platform id is null or empty, so
	 * callers must catch Exception as well as handle the listener.
	 */
	public void thirdFacebookAccountLogin(final IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

		String rdAccessKey = loginInfo.getRd_access_key();
		if (rdAccessKey == null || rdAccessKey.equals("")) {
			throw new Exception("100005#platform_key is null");
		}
		String platform_id = loginInfo.getPlatformId();
		if(platform_id == null || platform_id.equals("")){
			throw new Exception("100001#platform_id is null");
		}
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("platform_id", loginInfo.getPlatformId());
		parameters.put("platform_key", loginInfo.getRd_access_key());
		parameters.put("s_type", loginInfo.getType());
		// The game id comes from loginInfo rather than from the SDK instance, so the caller must
		// have set it.
		parameters.put("m_game_id", loginInfo.getGameId());
		parameters.put("keep_time", String.valueOf(loginInfo.getKeepTime()));
		// The getFlag value is sent as facebookinfo in its String.valueOf form.
		parameters.put("facebookinfo", String.valueOf(loginInfo.getFlag()));

		super.CGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/3rd_guest_login_igg_by_key")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
						if (error.isOccurred()) {
							LogUtils.w(TAG, "thirdFacebookAccountLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
						}

						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
							try {
								dic.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
								dic.put("ssotokenExpirationTime", (resultObject.getJSONObject("sso_token").getLong("expires_at"))+ "");
								dic.put("ssotokenCreateTime", (resultObject.getJSONObject("sso_token").getLong("created_at")) + "");
							} catch (Exception e) {
								LogUtils.e(TAG, "", e);
							}
							listener.onLoginOperationFinished(error, dic);
						} catch (JSONException e) {
							LogUtils.w(TAG, "thirdFacebookAccountLogin JSONException: " + e.getMessage());
							error = IGGError.businessError(new Exception(e), LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
							LogUtils.e(TAG, "", e);
						}
					}
				});
	}

	/**
	 * Throws when the auth code is null or empty; otherwise the code is sent as platform_key
	 * through a GET flat-struct request to the /auth path built by getWeChatAPI.
	 */
	public void thirdWechatAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

        String oauthCode = loginInfo.getAuthCode();
		if (oauthCode == null || oauthCode.equals("")) {
			throw new Exception("Error parameter:wechat authCode");
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("platform_key", loginInfo.getAuthCode());
		parameters.put("s_type", loginInfo.getType());
		parameters.put("m_game_id", loginInfo.getGameId());
		parameters.put("keep_time", String.valueOf(loginInfo.getKeepTime()));

        super.CGIGetRequestForFlatStruct(IGGURLHelper.getWeChatAPI("/auth")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
						if (error.isOccurred()) {
							LogUtils.w(TAG, "thirdWechatAccountLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
						}
						LogUtils.w(TAG, "thirdWechatAccountLogin request: " + responseString);

						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							dic.put("hasbind", resultObject.getString("hasbind"));
							// wechat_info is required here, so a reply without it fails the whole
							// login with LOGIN_RETURN_HANDLE_ERROR.
							dic.put("wechat_info", resultObject.getString("wechat_info"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
							try {
								dic.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
								dic.put("ssotokenExpirationTime", (resultObject.getJSONObject("sso_token").getLong("expires_at"))+ "");
								dic.put("ssotokenCreateTime", (resultObject.getJSONObject("sso_token").getLong("created_at")) + "");
							} catch (Exception e) {
								LogUtils.e(TAG, "", e);
							}
							listener.onLoginOperationFinished(error, dic);
						} catch (JSONException e) {
							LogUtils.w(TAG, "thirdWechatAccountLogin JSONException: " + e.getMessage());
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
							LogUtils.e(TAG, "", e);
						}
					}
				});
	}

	/**
	 * Binds with a fixed s_type of WeChat and force "0", sending the caller's keys as access_key
	 * and 3rd_access_key.
	 */
	public void weChatAccountBind(String rdAccessKey, String access3rdKey,
                                  final LoginOperationListener listener) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", rdAccessKey);
		parameters.put("s_type", "WeChat");
		parameters.put("force", "0");
		parameters.put("3rd_access_key", access3rdKey);
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		super.CGIGetRequestForFlatStruct(IGGURLHelper.getWeChatAPI("/bind")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {
						Map<String, Object> dic = new HashMap<String, Object>();
						if (error.isOccurred()) {
							listener.onLoginOperationFinished(error, null);
							return;
						}

						try {
							LogUtils.w(TAG, "thirdAccountBind request : " + responseString);
							// The occurred case has already returned, so this branch is the path
							// that reports the parsed result.
							if (error.isNone()) {
								JSONObject loginJSON = new JSONObject(responseString);
								int loginErrorCode = loginJSON.getInt("errCode");
								// success is added only when errCode is 0, while errCode is always
								// copied, following the same pattern as thirdAccountBind.
								if (loginErrorCode == 0) {
									dic.put("success", responseObject.getString("return"));
								}
								dic.put("errCode", loginJSON.getString("errCode"));
								// Reports a fresh NoneError rather than the request's error
								// object.
								listener.onLoginOperationFinished(IGGError.NoneError(), dic);
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, "", e);
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
						}
					}
				});
	}

	/**
	 * Uses the same getWeChatAPI("/auth") path and parameter shape as the WeChat login; the s_type
	 * taken from loginInfo is what tells the two apart.
	 */
	public void thirdAmazonAccountLogin(IGGLoginInfo loginInfo, final LoginOperationListener listener) throws Exception {

		String oauthCode = loginInfo.getAuthCode();
		if (oauthCode == null || oauthCode.equals("")) {
			throw new Exception("Error parameter:Amazon authCode");
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("platform_key", loginInfo.getAuthCode());
		parameters.put("s_type", loginInfo.getType());
		parameters.put("m_game_id", loginInfo.getGameId());
		parameters.put("keep_time", String.valueOf(loginInfo.getKeepTime()));

		super.CGIGetRequestForFlatStruct(IGGURLHelper.getWeChatAPI("/auth")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject resultObject, String responseString) {
						if (error.isOccurred()) {
							LogUtils.w(TAG, "thirdAmazonAccountLogin request failed: " + responseString);
							listener.onLoginOperationFinished(error, null);
							return;
						}
						LogUtils.w(TAG, "thirdAmazonAccountLogin request: " + responseString);

						Map<String, Object> dic = new HashMap<String, Object>();
						try {
							dic.put("IggId", resultObject.getString("iggid"));
							dic.put("AccessKey", resultObject.getString("access_key"));
							dic.put("platformUid", resultObject.getString("platformUid"));
							dic.put("hasbind", resultObject.getString("hasbind"));
							// login is required here in place of wechat_info; any missing required
							// field gives LOGIN_RETURN_HANDLE_ERROR and a null map.
							dic.put("login", resultObject.getString("login"));
							if (!resultObject.isNull("is_new_user")) {
								dic.put("is_new_user", resultObject.getString("is_new_user"));
							}
							try {
								dic.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
								dic.put("ssotokenExpirationTime", (resultObject.getJSONObject("sso_token").getLong("expires_at"))+ "");
								dic.put("ssotokenCreateTime", (resultObject.getJSONObject("sso_token").getLong("created_at")) + "");
							} catch (Exception e) {
								LogUtils.e(TAG, "", e);
							}
							listener.onLoginOperationFinished(error, dic);
						} catch (JSONException e) {
							LogUtils.w(TAG, "thirdAmazonAccountLogin JSONException: " + e.getMessage());
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
							LogUtils.e(TAG, "", e);
						}
					}
				});
	}

	/**
	 * Same request as weChatAccountBind, except that s_type is fixed to Amazon.
	 */
	public void amazonAccountBind(String rdAccessKey, String access3rdKey,
                                  final LoginOperationListener listener) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", rdAccessKey);
		parameters.put("s_type", "Amazon");
		parameters.put("force", "0");
		parameters.put("3rd_access_key", access3rdKey);
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		super.CGIGetRequestForFlatStruct(IGGURLHelper.getWeChatAPI("/bind")
				, parameters
				, new IGGDefaultRequestHeaders()
				, new CGIRequestListener() {
					public void onCGIRequestFinished(IGGError error, JSONObject responseObject, String responseString) {
						Map<String, Object> dic = new HashMap<String, Object>();
						if (error.isOccurred()) {
							listener.onLoginOperationFinished(error, null);
							return;
						}

						try {
							LogUtils.w(TAG, "amazonAccountBind request : " + responseString);
							if (error.isNone()) {
								JSONObject loginJSON = new JSONObject(responseString);
								// errCode and errDesc (read from errStr) are added before the
								// success check. A reply without errStr therefore fails as a
								// business error even when errCode is 0.
								dic.put("errCode", loginJSON.getString("errCode"));
								dic.put("errDesc", loginJSON.getString("errStr"));
								int loginErrorCode = loginJSON.getInt("errCode");
								if (loginErrorCode == 0) {
									dic.put("success", responseObject.getString("return"));
								}
								listener.onLoginOperationFinished(IGGError.NoneError(), dic);
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, "", e);
							error = IGGError.businessError(e, LOGIN_RETURN_HANDLE_ERROR);
							listener.onLoginOperationFinished(error, null);
						}
					}
				});
	}
}
