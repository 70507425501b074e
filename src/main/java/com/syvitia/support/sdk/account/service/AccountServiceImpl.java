/*
 * Sends the account requests of the SDK to the UMS backend: guest and third-party login, account
 * creation, binding checks, binding, unbinding and access-key verification. The interface methods
 * fill a parameter or body map, build a request with IGGServiceRequestUMSBuilder, attach a finish
 * listener and fire it through a fresh IGGSDKServiceCall, so results arrive asynchronously. Some
 * methods hand the caller's listener straight to the request. Others wrap it in a listener that
 * parses the JSON body and turns server codes into IGGSupportException codes. The legacy guest
 * login signs its URL and an optional header, and on errCode 100020 changes the device id and
 * resends the same builder once. Legacy guest login and access-key verification also rebuild the
 * shared GPCSessionManager session.
 */
package com.syvitia.support.sdk.account.service;

import android.text.TextUtils;

import com.garbelix.sdk.jni.Amplifier;
import com.syvitia.support.sdk.IGGDeviceIDRectifier;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGReincarnateListener;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.account.bean.IGGGuestLoginInfo;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.error.IGGErrorCodeMaps;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.sdk.service.request.prefixe.IServiceCall;
import com.syvitia.support.util.MD5;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.util.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no state of its own. Each call builds its own request and service call object,
 * so calls do not share anything here beyond the singletons they read.
 */
@Deprecated
public class AccountServiceImpl implements AccountService {
    private static final String TAG = "AccountService";

    /**
     * Posts the profile's platform name and its JSON form. The caller's listener receives the raw
     * result unparsed, so decoding the response is left to the caller.
     */
    @Override
    public void loginWithThirdPartyAccount(final IGGThirdPartyAuthorizationProfile profile, final IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/access_token/platform

        HashMap<String, String> parameters = new HashMap<String, String>();
        // Both values are read from the profile, so a null profile throws here before any request
        // is built.
        parameters.put("type", profile.getPlatform());
        parameters.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/access_token/platform")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        // A new service call object is created for every request, and nothing in this class keeps
        // a reference to it afterwards.
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Sends a GET with neither headers nor parameters set here. The caller's listener is passed
     * through unchanged.
     */
    @Override
    public void checkDeviceHasBind(IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/binding/guest
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/binding/guest")
                .heads(null)
                .parameters(null)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Uses the same type and platform_token pair as the third-party login, but sends it as a GET
     * to the binding path.
     */
    @Override
    public void checkThirdPartyAccountHasBind(final IGGThirdPartyAuthorizationProfile profile, final IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/binding/platform

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", profile.getPlatform());
        parameters.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/binding/platform")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Posts the same type and platform_token pair to /client/member/platform. The listener again
     * receives the unparsed result.
     */
    @Override
    public void createAndLoginWithThirdPartyAuthorization(final IGGThirdPartyAuthorizationProfile profile, final IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/member/platform

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", profile.getPlatform());
        parameters.put("platform_token", profile.toJson());

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/member/platform")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * The guest id goes into the request body instead of the parameters, and heads is never called
     * on this builder, unlike the neighbouring methods.
     */
    @Override
    public void createAndLoginWithDevice(IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/member/guest

        HashMap<String, String> paramters = new HashMap<String, String>();
        // Reads the simple guest device id at call time, so a device id change made earlier, for
        // example by the legacy retry, is picked up here.
        paramters.put("guest_id", IGGSDKSupport.sharedInstance().getSimpleGuestDeviceId());

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/member/guest")
                .body(paramters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Sends the same body shape as createAndLoginWithDevice, but to the access_token path, and it
     * clears the headers with heads(null).
     */
    @Override
    public void loginAsGuest(IGGServiceRequest.IGGServiceRequestFinishListener finishListener) {
        // /client/access_token/guest

        HashMap<String,String>paramters = new HashMap<String, String>();
        paramters.put("guest_id", IGGSDKSupport.sharedInstance().getSimpleGuestDeviceId());

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/access_token/guest")
                .heads(null)
                .body(paramters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Posts the current session id, the game id and the bind type to CheckHasBind. It parses the
     * short-code response into a boolean for the listener, echoing the type back only on success.
     */
    @Override
    public void checkGuestIsBound(final String type, final CheckGuestIsBoundListener listener) {
        // A null type returns at once, so the listener is never called in that case.
        if (type == null) {
            return;
        }

        // The id comes from the static current session and the game id from the SDK singleton,
        // both read when the request is built.
        String iggId = IGGSupportSession.currentSession.getIGGId();
        String gameId = IGGSDKSupport.sharedInstance().getGameId();

        HashMap<String, String> parametes = new HashMap();
        parametes.put("m_id", iggId);
        parametes.put("m_game_id", gameId);
        parametes.put("check_bind_type", type);

        // This wrapper turns the HTTP result into a single onCheckGuestIsBound call on every path
        // it handles.
        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
    		public void onFinished(IGGSupportException igSGException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
    			// Transport errors are forwarded as they are, with a null type and false.
    			if (igSGException.isOccurred()) {
                    listener.onCheckGuestIsBound(igSGException, null, false);
    				return ;
    			}
    			// Starting from an empty string means a missing body still reaches the JSON
    			// parser, fails there, and ends in the -1 branch.
    			String responseString = "";
    			if (httpResponse != null && httpResponse.getBody() != null) {
    				responseString = httpResponse.getBody().getString();
    			}

                LogUtils.i(TAG, "checkIsBound: " + responseString);

                try {
                    JSONObject resultObject = new JSONObject(responseString);
                    // getInt throws when shortErrCode is absent or not a number, and that also
                    // routes to the -1 branch.
                    int code = resultObject.getInt("shortErrCode");
                    if (code == 0) {
                        // The flag sits at result.0.return. Only the exact string "1" counts as
                        // bound, so "0", "true" or an empty value all give false.
                        String result = resultObject.getJSONObject("result").getJSONObject("0").getString("return");
                        listener.onCheckGuestIsBound(IGGSupportException.noneException(), type, "1".equals(result));
                    }else{
                        // A nonzero shortErrCode becomes the exception code, for example 5 becomes
                        // "5", and the type is dropped.
                        listener.onCheckGuestIsBound(IGGSupportException.exception("" + code ), null, false);
                    }
                }catch (Exception e){
                    LogUtils.e(TAG, "", e);
                    // Any parse or lookup failure, including a missing result.0 object, is
                    // reported as code "-1".
                    listener.onCheckGuestIsBound(IGGSupportException.exception("-1"), null, false);
                }

            }
        };
        // The short_code=1 query is part of the path itself. The handler above reads shortErrCode
        // instead of the error.code layout that the /client handlers use.
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/public/CheckHasBind?short_code=1")
                .heads(null)
                .parameters(parametes)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Joins the guest, the game id and the secret key with "&" and returns their MD5 string
     * lowercased. Locale.US keeps the case mapping the same on every device locale.
     */
    private String guestLoginPreSignString(IGGGuestLoginInfo bean) {
        String unsign = bean.guest + "&" + IGGSDKSupport.sharedInstance().getGameId() + "&" + IGGSDKSupport.sharedInstance().getSecretKey();
        return new MD5().getMD5ofStr(unsign).toLowerCase(Locale.US);
    }
    /**
     * Produces the igg-fraud-sign header value. It calls Amplifier.loadFish, then passes a JSON
     * object holding method cgi_sign_v2 and the pre-sign string to Amplifier.magnify. Any
     * Throwable is logged and reported through SDKEventHelper and leaves the result empty, so
     * setGuestLoginHeaders still adds the header with an empty value.
     */
    private String guestLoginFinalSignString(IGGGuestLoginInfo bean) {
        String finalSignString = "";
        // The outer catch covers loadFish, and the inner one covers building the JSON and the
        // magnify call. Each is logged with its own label, so the two failures can be told apart.
        try {
            // loadFish
            Amplifier.loadFish();

            // magnify
            try {
                JSONObject guestInfo = new JSONObject();
                guestInfo.put("method", "cgi_sign_v2");
                guestInfo.put("data", guestLoginPreSignString(bean));
                finalSignString = Amplifier.magnify(guestInfo.toString());
            } catch (Throwable e) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "guestLoginFinalSignString(magnify)", e);
                SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(e.getLocalizedMessage());
            }

        } catch (Throwable e) {
            com.syvitia.support.v2.util.LogUtils.e(TAG, "guestLoginFinalSignString(loadLibrary) ", e);
            SDKEventHelper.Companion.guestLoginLoadAlgorithmFail(e.getLocalizedMessage());
        }

        // The value is "" whenever either step threw.
        return finalSignString;
    }

    /**
     * Builds the full GET path for the legacy guest login, with every parameter in the query
     * string.
     */
    private String loginAsGuestLegacyURL(IGGGuestLoginInfo bean) {
        String guest = "";
        // If encoding throws, guest stays empty and the request goes out with an empty m_guest
        // value.
        try {
            guest = URLEncoder.encode(bean.guest, "utf-8");
        } catch (Exception ex) {

        }
        // The m_data digest uses the raw, unencoded guest, the secret key and bean.key joined with
        // no separators, unlike the "&"-joined pre-sign string.
        String signString = bean.guest + IGGSDKSupport.sharedInstance().getSecretKey() + bean.key;
        String dataString = new MD5().getMD5ofStr(signString).toLowerCase(Locale.US);
        String checkBindTypeParam = "";
        // check_bind_type is appended only when it is non-empty, so both null and "" leave it out.
        if(!TextUtils.isEmpty(bean.checkBindType)) {
            checkBindTypeParam = "&check_bind_type=" + bean.checkBindType;
        }
        // m_key, m_device_type and keep_time are inserted as they are, without URL encoding, and
        // version is fixed at 3.3.
        return "/public/guest_user_login_igg?m_guest=" + guest +
                "&m_key=" + bean.key +
                "&m_data=" + dataString +
                "&m_device_type=" + bean.deviceType +
                "&keep_time=" + bean.keepTime +
                "&m_game_id=" + IGGSDKSupport.sharedInstance().getGameId() +
                "&version=3.3" + checkBindTypeParam;
    }

    /**
     * Sends the signed legacy guest login. It checks and strips the trailing signature, parses the
     * JSON, and on success fills a result map for the caller and rebuilds the GPC session as a
     * guest login. On errCode 100020 it retries once through reloginAsGuestLegacy.
     */
    @Override
    public void loginAsGuestLegacy(final IGGGuestLoginInfo guestLoginInfo, final GuestLoginListener listener) {
        // The whole URL becomes the builder path. The same builder object is later changed and
        // resent by reloginAsGuestLegacy.
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder(loginAsGuestLegacyURL(guestLoginInfo));
        builder.method(IGGServiceRequest.RequestMethod.GET);
        // Headers are set after the path but before build, so the signature reflects the current
        // bean.guest.
        setGuestLoginHeaders(guestLoginInfo, builder);
        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            // The flag is a field of this listener instance. Because the retry reuses the
            // instance, the flag is still set when the second response comes back.
            private boolean retried = false;

            @Override
            public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {
                String responseString = "";
                if (response != null && response.getBody() != null) {
                    responseString = response.getBody().getString();
                }
                // Transport errors are passed through unchanged, after logging whatever body came
                // back.
                if (error.isOccurred()) {
                    com.syvitia.support.util.LogUtils.e(TAG, "CGIRequest failed responseString:" + responseString);
                    listener.onLoginFinished(error, null);
                    return;
                }
                // An empty or missing body is reported as 110205.
                if (TextUtils.isEmpty(responseString)) {
                    com.syvitia.support.util.LogUtils.e(TAG, "Can not read response content");
                    listener.onLoginFinished(IGGSupportException.exception("110205"), null);
                    return;
                }
                // the response ends with a 32-character signature
                int SIGN_LENGTH = 32;
                // A body shorter than the signature cannot hold any JSON. For example, a
                // 20-character body is rejected with 110205.
                if (responseString.length() < SIGN_LENGTH) {
                    com.syvitia.support.util.LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
                    listener.onLoginFinished(IGGSupportException.exception("110205"), null);
                    return;
                }
                // Cuts off the trailing 32 characters. For example, a 100-character body leaves
                // its first 68 characters to parse as JSON.
                String result = responseString.substring(0, responseString.length() - SIGN_LENGTH);
                com.syvitia.support.util.LogUtils.i(TAG, "result:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isNull is true both for a missing errCode and for an explicit JSON null, and
                    // either one is treated as a business error.
                    if (jsonObject.isNull("errCode")) {
                        com.syvitia.support.util.LogUtils.e(TAG, "API business error!");
                        listener.onLoginFinished(IGGSupportException.exception("110205"), null);
                        return;
                    }
                    int errCode = jsonObject.getInt("errCode");
                    // Any errCode other than 100020, including a second 100020 after the retry,
                    // falls through to reading result.0. A response without that object throws and
                    // ends in 110205.
                    if (errCode == 100020 && !retried) {
                        com.syvitia.support.util.LogUtils.e(TAG, "API business ILLEGAL_DEVICE_ID!");
                        // The retry reuses this builder, which already carries this listener, so
                        // the retried response comes back here too. Only one retry is made.
                        retried = true;
                        reloginAsGuestLegacy(guestLoginInfo, builder);
                        return;
                    }
                    // The required fields are read with getString, so a missing iggid, login,
                    // access_key, platformUid or hasbind aborts the whole login with 110205.
                    JSONObject resultObject = jsonObject.getJSONObject("result").getJSONObject("0");
                    // The map holds String values and one Long under Lifecycle, so a reader must
                    // cast by key.
                    Map resultMap = new HashMap();
                    resultMap.put("IggId", resultObject.getString("iggid"));
                    resultMap.put("login", resultObject.getString("login"));
                    resultMap.put("AccessKey", resultObject.getString("access_key"));
                    if (resultObject.has("lifecycle")) {
                        resultMap.put("Lifecycle", resultObject.getLong("lifecycle"));
                    } else {
                        // With no lifecycle the default is 30 days in seconds: 30*24*60*60 =
                        // 2,592,000.
                        resultMap.put("Lifecycle", new Long(30 * 24 * 60 * 60));
                    }
                    resultMap.put("platformUid", resultObject.getString("platformUid"));
                    resultMap.put("hasbind", resultObject.getString("hasbind"));
                    // is_new_user and uuid are optional and are simply left out of the map when
                    // they are null or absent.
                    if (!resultObject.isNull("is_new_user")) {
                        resultMap.put("is_new_user", resultObject.getString("is_new_user"));
                    }
                    if (!resultObject.isNull("uuid")) {
                        resultMap.put("uuid", resultObject.getString("uuid"));
                    }
                    // The SSO token fields are optional. A failure is only logged, and keys
                    // already put stay in the map: if expires_at is missing, ssotoken is present
                    // but both time keys are absent.
                    try {
                        resultMap.put("ssotoken", resultObject.getJSONObject("sso_token").getString("token"));
                        resultMap.put("ssotokenExpirationTime", resultObject.getJSONObject("sso_token").getLong("expires_at") + "");
                        resultMap.put("ssotokenCreateTime", "" + resultObject.getJSONObject("sso_token").getLong("created_at"));
                    } catch (Exception e) {
                        com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    }
                    // The session update has its own try, so a failure here is only logged and the
                    // caller still gets success with the map.
                    try {
                        String iggid = (!resultObject.isNull("iggid")) ? resultObject.getString("iggid") : "";
                        String accessKey = (!resultObject.isNull("access_key")) ? resultObject.getString("access_key") : "";
                        // A null hasbind defaults to true. Otherwise only "1" counts as bound.
                        boolean hasBind = (!resultObject.isNull("hasbind")) ? resultObject.getString("hasbind").equals("1") : true;
                        long expirationTime = 0;
                        try {
                            if (resultMap.containsKey("Lifecycle")) {
                                long currentTime = new Date().getTime();
                                // Lifecycle is in the map on both branches above, so expiration is
                                // the current time plus lifecycle seconds in milliseconds. The
                                // 2,592,000 default adds 2,592,000,000 ms.
                                expirationTime = currentTime + (Long) resultMap.get("Lifecycle") * 1000;
                            }
                        } catch (Exception e) {
                            com.syvitia.support.util.LogUtils.e(TAG, "", e);
                        }
                        String thirdPlatformId = (!resultObject.isNull("platformUid")) ? resultObject.getString("platformUid") : "";
                        GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accessKey, resultObject);
                        // The expiration is passed as a string of epoch milliseconds. The guest
                        // login type and the response's platform id are passed with it.
                        GPCSessionManager.sharedInstance().quickCreate(GPCSDKConstant.GPCLoginType.GUEST, iggid, accessKey, hasBind, "" + expirationTime, null, thirdPlatformId, ssoToken);
                        // The new_user_login notification is posted whenever quickCreate returns
                        // without throwing, whatever is_new_user says.
                        GPCNotification notification = new GPCNotification("new_user_login");
                        ModulesManagerInSupport.notificationCenter().postNotification(notification);
                    } catch (Exception e) {
                        com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    }
                    listener.onLoginFinished(IGGSupportException.noneException(), resultMap);
                } catch (Exception e) {
                    // Any JSON failure after the signature check ends in 110205 with a null map.
                    e.printStackTrace();
                    listener.onLoginFinished(IGGSupportException.exception("110205"), null);
                    return;
                }
            }
        };
        // Putting the listener on the builder itself is what lets the retry's build() carry the
        // same listener and its retried flag.
        builder.requestFinishListener(finishListener);

        IGGSDKServiceCall serviceCallWrapper = new IGGSDKServiceCall();
        serviceCallWrapper.call(builder.build());
    }

    /**
     * Adds igg-fraud-sign unless the data center's getEnableAnticheat value is exactly "0"; null
     * or any other value keeps the header. heads is always called, possibly with an empty map.
     */
    private void setGuestLoginHeaders(IGGGuestLoginInfo bean, IGGServiceRequest.Builder requestBuilder) {
        HashMap<String, String> headers = new HashMap<>();
        String closeArg = ModulesManagerInSupport.dataCenterModule().getEnableAnticheat();
        if (closeArg == null || !TextUtils.equals("0", closeArg)) {
            headers.put("igg-fraud-sign", guestLoginFinalSignString(bean));
        }
        requestBuilder.heads(headers);
    }

    /**
     * Retries the legacy guest login after the server answered 100020. The builder's path and
     * headers are replaced in place, so the method and finish listener set by loginAsGuestLegacy stay.
     */
    public void reloginAsGuestLegacy(final IGGGuestLoginInfo bean, final IGGServiceRequest.Builder oldBuilder) {
        // The device id is captured before the change so the event can report both the old and the
        // new id.
        String oriDeviceId = IGGSDKSupport.sharedInstance().getDeviceId();
        // This overwrites bean.guest on the caller's object. Both the new URL and the new header
        // signature below are computed from this value.
        bean.guest = IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
        SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/public/guest_user_login_igg", oriDeviceId, IGGSDKSupport.sharedInstance().getDeviceId());
        IServiceCall serviceCallWrapper = new IGGSDKServiceCall();
        // The path must be rebuilt before the headers, since both read bean.guest.
        oldBuilder.path(loginAsGuestLegacyURL(bean));
        setGuestLoginHeaders(bean, oldBuilder);
        // The builder is built again and sent through a fresh service call, so the response
        // reaches the same listener instance.
        serviceCallWrapper.call(oldBuilder.build());
    }

    /**
     * Checks an access token with a GET. On code 0 it rebuilds the current GPC session from the
     * returned data and passes the raw data JSON to the listener.
     */
    @Override
    public void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener listener) {
        // /client/access_token
        HashMap<String, String> params = new HashMap();
        params.put("access_token", accessKey);

        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
    		@Override
    		public void onFinished(IGGSupportException igSDKException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
    			String responseString = "";
    			if (httpResponse != null && httpResponse.getBody() != null) {
    				responseString = httpResponse.getBody().getString();
    			}
    			com.syvitia.support.util.LogUtils.i(TAG, "(access_token)rawResponse:"+responseString );
    			// Without a listener the response is only logged, and the session is not refreshed
    			// either.
    			if (listener == null) {
    				com.syvitia.support.util.LogUtils.w(TAG, "unset IGGVerifyAccessKeyListener!");
    				return;
                }
    			if (igSDKException.isOccurred()) {
    				// Transport errors are wrapped through REQUEST_VERIFY_ACCESS_KEY_CODE_MAP
    				// together with the code 111901.
    				listener.onComplete(IGGSupportException.createException(igSDKException, IGGErrorCodeMaps.REQUEST_VERIFY_ACCESS_KEY_CODE_MAP, "111901"), false,null);
    				return;
                }
    			try {
    				JSONObject jsonObject = new JSONObject(responseString);
                    // A missing error object or code throws JSONException and is reported as
                    // 111905.
                    JSONObject errObject = jsonObject.getJSONObject("error");
                    int code = errObject.getInt("code");
    				if (code == 0 ) {
    					JSONObject resultObject = jsonObject.getJSONObject("data");
    					// rawData is parsed again below, so a failure during the session refresh
    					// cannot change what the caller receives.
    					String rawData = resultObject.toString();
    					try {
							JSONObject dataObj = new JSONObject(rawData);
							String iggId = dataObj.getString("iggid");
							String loginTypeName = !dataObj.isNull("type") ? dataObj.getString("type") : "";
							String accessKey = dataObj.getString("access_token");
							// getLong throws if lifecycle is missing. That skips the session
							// update but still reports success with rawData.
							long lifecycle = dataObj.getLong("lifecycle");

							long currentTime = System.currentTimeMillis();
							// Converts seconds to an absolute time: a lifecycle of 3600 adds
							// 3,600,000 ms to now.
							long expirationTime = currentTime + lifecycle * 1000;
							GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accessKey , dataObj);

                            // fall back to the current session's login type when the response has none
                            GPCSDKConstant.GPCLoginType type = GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(loginTypeName);
                            if(type == GPCSDKConstant.GPCLoginType.NONE){
                                type = GPCSessionManager.sharedInstance().currentSession().getLoginType();
                            }
                            // hasBind and the third-party id carry over from the current session.
                            // Only the type, id, key, expiration and SSO token come from the
                            // response.
                            GPCSessionManager.sharedInstance().quickCreate(type, iggId, accessKey,
                                            GPCSessionManager.sharedInstance().currentSession().isHasBind(),
                                            "" + expirationTime, null,
                                            GPCSessionManager.sharedInstance().currentSession().getThirdPlatformId(),
                                            ssoToken);

                            com.syvitia.support.util.LogUtils.i(TAG, "after  accesskey expirtion time have updated,Session fetched from local storage is valid:" );
                        } catch (Exception e) {
							com.syvitia.support.util.LogUtils.e(TAG, "", e);
						}
    					listener.onComplete(IGGSupportException.noneException(), true, rawData);
    					return;
    				}
    				// For 915 the device id is force-changed and an event is logged. The caller
    				// still receives the failure below, and no retry is made here.
    				if (code == 915) {
    					String oriDeviceid = IGGSDKSupport.sharedInstance().getDeviceId();
    					IGGDeviceIDRectifier.sharedInstance().forceChangeForAbnormalId();
    					SDKEventHelper.Companion.sdkLoginFailedForAbnormalIDEvent("/client/access_token", oriDeviceid, IGGSDKSupport.sharedInstance().getDeviceId());
    				}
                    // A nonzero server code becomes the underlying exception of 111904: 915, for
                    // example, gives 111904 over "915".
                    IGGSupportException tmpEx = IGGSupportException.exception("111904", "20").underlyingException(IGGSupportException.exception("" + code));
    				listener.onComplete(tmpEx, false, null);
    			} catch (JSONException e) {
    				com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    // A parse failure is reported as 111905 with 5001 underneath.
                    IGGSupportException tmpEx = IGGSupportException.exception("111905", "10").underlyingException(IGGSupportException.exception("5001"));
    				listener.onComplete(tmpEx, false, null);
    			}
    		}
    	};
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/access_token")
                .heads(null)
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Posts the access token and the ticket to unbind_by_ticket. The listener gets no exception on
     * code 0 and a wrapped error otherwise.
     */
    @Override
    public void unbindDevice(String accessToken, String ticket, final IGGReincarnateListener listener) {
        // /client/binding/unbind_by_ticket

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", accessToken);
        parameters.put("ticket", ticket);

        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException igSDKException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
                // The transport error argument is never read. With no body, the empty string fails
                // to parse and the caller gets 116005.
                try {
                    String responseText = "";
                    if (httpResponse != null && httpResponse.getBody() != null) {
                        responseText = httpResponse.getBody().getString();
                    }
                    JSONObject responseObj = new JSONObject(responseText);
                    JSONObject errorObj = responseObj.getJSONObject("error");
                    int code = errorObj.getInt("code");
                    if (code == 0) {
                        listener.onComplete(IGGSupportException.noneException());
                    } else {
                        // 远程返回error
                        IGGSupportException tmpEx = IGGSupportException.exception("116004", "20").underlyingException(IGGSupportException.exception("" + code));
                        listener.onComplete(tmpEx);
                    }
                } catch (Exception e) {
                    com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    // 解析返回值异常的情况
                    IGGSupportException tmpEx = IGGSupportException.exception("116005", "10").underlyingException(IGGSupportException.exception("5001"));
                    listener.onComplete(tmpEx);
                }
            }
        };

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/binding/unbind_by_ticket")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Fetches the account's bindings and hands the listener one JSON string per binding entry.
     */
    @Override
    public void requestBindingProfile(String accessToken, String platformName, final IGGCheckBoundResultListener listener) {
        // /client/member/binding
        HashMap<String, String> params = new HashMap();
        params.put("access_token", accessToken);
        // type is sent only when platformName is non-empty, so both null and "" send the token
        // alone.
        if (!TextUtils.isEmpty(platformName)) {
            params.put("type", platformName);
        }
        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
    		@Override
    		public void onFinished(IGGSupportException igSDKException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
    			String responseString = "";
    			if (httpResponse != null && httpResponse.getBody() != null) {
    				responseString = httpResponse.getBody().getString();
    			}
    			com.syvitia.support.util.LogUtils.i(TAG, "(member/binding)rawResponse:"+responseString );
    			if (listener == null) {
    				com.syvitia.support.util.LogUtils.w(TAG, "unset CheckBoundResultListener!");
    				return;
                }
    			if (igSDKException.isOccurred()) {
    				// Transport errors are wrapped through REQUEST_BINDING_PROFILE_CODE_MAP
    				// together with the code 111501.
    				listener.onComplete(IGGSupportException.createException(igSDKException, IGGErrorCodeMaps.REQUEST_BINDING_PROFILE_CODE_MAP, "111501"), null);
    				return;
                }
    			try {
    				JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject errObject = jsonObject.getJSONObject("error");
                    int code = errObject.getInt("code");
    				if (code == 0 ) {
                        List<String> bindInfoList = new ArrayList<String>();
                        // A missing or null data field gives success with an empty list.
                        if (!jsonObject.isNull("data")) {
                            JSONArray bindArray = jsonObject.getJSONArray("data");
                            int bindArraySize = bindArray.length();
                            for (int i = 0; i < bindArraySize; i++) {
                                // Each element is serialized back to a string. A non-object
                                // element throws JSONException, and the whole call reports 111505.
                                JSONObject bindJson = bindArray.getJSONObject(i);
                                String bindJsonStr = bindJson.toString();
                                bindInfoList.add(bindJsonStr);
                            }
                        }
                        listener.onComplete(IGGSupportException.noneException(), bindInfoList);
                        return;
    				}
                    // Nonzero codes are reported as 111504 with the server code underneath and a
                    // null list.
                    IGGSupportException tmpEx = IGGSupportException.exception("111504", "20").underlyingException(IGGSupportException.exception("" + code));
                    listener.onComplete(tmpEx, null);
    			} catch (JSONException e) {
    				com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    IGGSupportException tmpEx = IGGSupportException.exception("111505", "10").underlyingException(IGGSupportException.exception("5001"));
    				listener.onComplete(tmpEx, null);
    			}
    		};
    	};
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/member/binding")
                .heads(null)
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Posts the token and the platform credentials to bind them to the account. The listener gets
     * a binding profile on success, or the already-bound id on 12204.
     */
    @Override
    public void bindToThirdPartyAccount(String accessToken, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener) {
        // /client/binding/platform

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", accessToken);
        parameters.put("platform_token", profile.toJson());
        parameters.put("type", profile.getPlatform());

        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException igSDKException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
                String responseText = "";
                if (httpResponse != null && httpResponse.getBody() != null) {
                    responseText = httpResponse.getBody().getString();
                }
                com.syvitia.support.util.LogUtils.i(TAG, "(binding/platform)rawResponse:"+responseText );
                if (listener == null) {
                    com.syvitia.support.util.LogUtils.w(TAG, "unset BindResultListener!");
                    return;
                }
                if (igSDKException.isOccurred()) {
                    // Transport errors pass "" as the bound id and a null profile.
                    listener.onComplete(IGGSupportException.createException(igSDKException, IGGErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "111406"), "", null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONObject errObject = jsonObject.getJSONObject("error");
                    int code = errObject.getInt("code");
                    if (code == 0 ) {
                        // Success passes null for the bound id and builds the binding profile from
                        // the whole response object.
                        listener.onComplete(IGGSupportException.noneException(), null, IGGUserBindingProfile.create(jsonObject));
                        return;
                    }
                    // For 12204, data.bound_iggid is reported with 111411. If data or bound_iggid
                    // is missing, the JSONException is caught below and 111410 is reported
                    // instead.
                    if (code == 12204) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String boundIGGID = dataObj.getString("bound_iggid");
                        IGGSupportException tmpEx = IGGSupportException.exception("111411", "20").underlyingException(IGGSupportException.exception("" + code));
                        listener.onComplete(tmpEx, boundIGGID, null);
                    } else {
                        // 远程返回error
                        IGGSupportException tmpEx = IGGSupportException.exception("111409", "20").underlyingException(IGGSupportException.exception("" + code));
                        listener.onComplete(tmpEx, "", null);
                    }
                } catch (JSONException e) {
                    com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    // 解析返回值异常的情况
                    IGGSupportException tmpEx = IGGSupportException.exception("111410", "10").underlyingException(IGGSupportException.exception("5001"));
                    listener.onComplete(tmpEx, "", null);
                }
            }
        };

        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/binding/platform")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }

    /**
     * Same request shape and callbacks as bindToThirdPartyAccount, but it posts to
     * /client/binding/auto with its own code map and 1161xx codes.
     */
    @Override
    public void autoBindToThirdPartyAccount(String accessToken, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener) {
        // /client/binding/auto

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("access_token", accessToken);
        parameters.put("platform_token", profile.toJson());
        parameters.put("type", profile.getPlatform());

        IGGServiceRequest.IGGServiceRequestFinishListener finishListener = new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException igSDKException, HTTPRequest httpRequest, HTTPResponse httpResponse) {
                String responseText = "";
                if (httpResponse != null && httpResponse.getBody() != null) {
                    responseText = httpResponse.getBody().getString();
                }
                com.syvitia.support.util.LogUtils.i(TAG, "(/client/binding/auto)rawResponse:"+responseText );
                if (listener == null) {
                    com.syvitia.support.util.LogUtils.w(TAG, "unset BindResultListener!");
                    return;
                }
                if (igSDKException.isOccurred()) {
                    // Transport errors are wrapped through AUTO_BIND_THIRDPARTY_ACCOUNT_CODE_MAP
                    // together with the code 116101.
                    listener.onComplete(IGGSupportException.createException(igSDKException, IGGErrorCodeMaps.AUTO_BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "116101"), "", null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONObject errObject = jsonObject.getJSONObject("error");
                    int code = errObject.getInt("code");
                    if (code == 0 ) {
                        listener.onComplete(IGGSupportException.noneException(), null, IGGUserBindingProfile.create(jsonObject));
                        return;
                    }
                    // The read of data is guarded here, unlike for 12204 in the manual bind, so
                    // missing fields still report 116111, only with an empty bound id.
                    if (code == 13204) {
                        String boundIGGID = "";
                        try {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // If this getString throws, the fallback below is skipped and
                            // boundIGGID stays empty.
                            boundIGGID = dataObj.getString("bound_iggid");

                            // fall back to bound_user_id when bound_iggid is empty
                            if(TextUtils.isEmpty(boundIGGID)){
                                // The fallback runs for an empty bound_iggid: "" with a
                                // bound_user_id of "42" reports "42".
                                boundIGGID = dataObj.getString("bound_user_id");
                            }
                        } catch (Throwable e) {
                            com.syvitia.support.v2.util.LogUtils.e(TAG, "autoBindToThirdPartyAccount", e);
                        }
                        IGGSupportException tmpEx = IGGSupportException.exception("116111", "20").underlyingException(IGGSupportException.exception("" + code));
                        listener.onComplete(tmpEx, boundIGGID, null);
                    } else {
                        // Any other nonzero code gives 116109 with "" as the bound id.
                        IGGSupportException tmpEx = IGGSupportException.exception("116109", "20").underlyingException(IGGSupportException.exception("" + code));
                        listener.onComplete(tmpEx, "", null);
                    }
                } catch (JSONException e) {
                    com.syvitia.support.util.LogUtils.e(TAG, "", e);
                    // 解析返回值异常的情况
                    IGGSupportException tmpEx = IGGSupportException.exception("116110", "10").underlyingException(IGGSupportException.exception("5001"));
                    listener.onComplete(tmpEx, "", null);
                }
            }
        };

        // The request goes out as a POST with the same three parameters that
        // bindToThirdPartyAccount sends.
        IGGServiceRequest.Builder builder = new IGGServiceRequestUMSBuilder("/client/binding/auto")
                .heads(null)
                .parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(finishListener);
        new IGGSDKServiceCall().call(builder.build());
    }
}
