/*
 * Wraps the third-party account requests of AccountService: checking whether a third-party
 * identity is already bound, logging in, creating an account and logging in, and binding or
 * auto-binding. The check, login and create calls each parse the raw HTTP body themselves. A
 * request error is mapped through an IGGErrorCodeMaps table, a nonzero error.code in the JSON is
 * wrapped under a fixed code, and a JSON failure is wrapped under another. On success, login and
 * createAndLogin call createSessionFromJson, which registers a session with GPCSessionManager and
 * returns a new IGGSession. bind and autoBind read the access key from
 * IGGSupportSession.currentSession and forward only the error and IGGId.
 */
package com.syvitia.support.sdk.account;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.service.AccountService;
import com.syvitia.support.sdk.account.service.AccountServiceImpl;
import com.syvitia.support.sdk.account.service.IGGBindThirdPartyAccountListener;
import com.syvitia.support.sdk.error.IGGErrorCodeMaps;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建：第三方平台账号实例。
 * 功能：1. 检查候选登录身份，2. 登录，3. 创建并登录，4. 绑定，5. 自动绑定
 */
public class IGGThirdPartyAccount {

    public static final String TAG = "IGGThirdPartyAccount";

    private AccountService service;

    public IGGThirdPartyAccount() {
        service = new AccountServiceImpl();
    }

    /**
     * 检查第三方平台的身份信息是否已经被绑定过用户信息，如果已经被绑定，则可以请求登录。
     * @param profile 第三方平台的身份
     * @param listener 检查身份的回调接口
     */
    public void checkCandidate(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCheckListener listener) {

        service.checkThirdPartyAccountHasBind(profile, new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {

                // Starts empty, so a missing response or body reaches the JSON parser as "", which
                // then fails with JSONException.
                String rawResponse = "";

                //获取网络数据
                if (response != null && response.getBody() != null) {
                    rawResponse = response.getBody().getString();
                }

                LogUtils.i(TAG, "(binding/platform)rawResponse:" + rawResponse);

                // A null listener only logs; the response has already been read and logged above.
                if (listener == null) {
                    LogUtils.w(TAG, "unset IGGCheckAccountBindStateListener!");
                    return;
                }
                // Request errors go through createException with the bind-state code map and
                // 110501. They report not bound with an empty IGGId.
                if (error.isOccurred()) {
                    listener.onComplete(IGGSupportException.createException(error, IGGErrorCodeMaps.CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP, "110501"), false, "");
                    return;
                }
                try {
                    JSONObject handledResponseInJson = new JSONObject(rawResponse);
                    // The server's own result sits in error.code. 0 means success, and any other
                    // value, for example 40001, becomes the underlying exception "40001" under
                    // 110504.
                    int errorCode = handledResponseInJson.getJSONObject("error").getInt("code");

                    if (errorCode == 0) {//错误码为0表示成功
                        JSONObject dataJSON = handledResponseInJson.getJSONObject("data");
                        // An iggid of 0 means not bound. iggid 0 gives (false, "0"), so the IGGId
                        // is "0" rather than empty, and iggid 123 gives (true, "123").
                        long iggid = dataJSON.getLong("iggid");
                        //返回不为0表示已经绑定，返回为0则未绑定
                        listener.onComplete(IGGSupportException.noneException(), iggid != 0, iggid + "");
                    } else {
                        // A server-side failure passes a null IGGId, while a request error above
                        // passes "".
                        listener.onComplete(IGGSupportException.exception("110504", "20").underlyingException(IGGSupportException.exception("" + errorCode)), false, null);
                    }

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    // A malformed body, including the empty string from a missing response, is
                    // reported as 110505 wrapping 5001.
                    listener.onComplete(IGGSupportException.exception("110505", "10").underlyingException(IGGSupportException.exception("5001")), false, null);
                }
            }
        });
    }

    /**
     * 登录第三方平台的账号。
     *
     * @param profile  第三方平台账号的身份
     * @param listener 登录第三方平台账号的回调
     */
    public void login(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountLoginListener listener) {

        service.loginWithThirdPartyAccount(profile, new IGGServiceRequest.IGGServiceRequestFinishListener() {

            @Override
            public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {

                String rawResponse = "";

                //获取网络数据
                if (response != null && response.getBody() != null) {
                    rawResponse = response.getBody().getString();
                }

                LogUtils.i(TAG, "(access_token/platform)rawResponse:" + rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset IGGLoginListener!");
                    return;
                }
                // Follows the same pattern as checkCandidate, with codes 110401, 110404 and
                // 110405, and a null session on every failure.
                if (error.isOccurred()) {
                    listener.onComplete(IGGSupportException.createException(error, IGGErrorCodeMaps.THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP, "110401"), null);
                    return;
                }

                try {
                    //返回解析后的数据
                    JSONObject handledResponseInJson = new JSONObject(rawResponse);
                    int errorCode = handledResponseInJson.getJSONObject("error").getInt("code");
                    if (errorCode == 0) {
                        // false marks the account as existing rather than newly created.
                        // createSessionFromJson can itself throw JSONException, which lands in the
                        // catch below and becomes 110405.
                        IGGSession session = createSessionFromJson(handledResponseInJson, false);
                        listener.onComplete(IGGSupportException.noneException(), session);
                    } else {
                        listener.onComplete(IGGSupportException.exception("110404", "20").underlyingException(IGGSupportException.exception("" + errorCode)), null);
                    }

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onComplete(IGGSupportException.exception("110405", "10").underlyingException(IGGSupportException.exception("5001")), null);
                }

            }
        });
    }

    /**
     * 第一次用该第三方平台的账号登录。
     *
     * @param profile  第三方平台的身份
     * @param listener 创建并登录第三方平台账号的回调
     */
    public void createAndLogin(IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountCreateAndLoginListener listener) {

        service.createAndLoginWithThirdPartyAuthorization(profile, new IGGServiceRequest.IGGServiceRequestFinishListener() {
            @Override
            public void onFinished(IGGSupportException error, HTTPRequest request, HTTPResponse response) {

                String rawResponse = "";

                //获取网络数据
                if (response != null && response.getBody() != null) {
                    rawResponse = response.getBody().getString();
                }

                LogUtils.i(TAG, "(member/platform)rawResponse:" + rawResponse);

                if (listener == null) {
                    LogUtils.w(TAG, "unset IGGLoginListener!");
                    return;
                }

                if (error.isOccurred()) {
                    listener.onComplete(IGGSupportException.createException(error, IGGErrorCodeMaps.CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP, "111201"), null);
                    return;
                }

                try {
                    // 返回解析后的数据
                    JSONObject handledResponseInJson = new JSONObject(rawResponse);
                    int errorCode = handledResponseInJson.getJSONObject("error").getInt("code");

                    if (errorCode == 0) {
                        // true flags the session as newly created. Apart from that, this follows
                        // login exactly, with codes 111201, 111204 and 111205.
                        IGGSession session = createSessionFromJson(handledResponseInJson, true);
                        listener.onComplete(IGGSupportException.noneException(), session);
                    } else {
                        listener.onComplete(IGGSupportException.exception("111204", "20").underlyingException(IGGSupportException.exception("" + errorCode)), null);
                    }

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onComplete(IGGSupportException.exception("111205", "10").underlyingException(IGGSupportException.exception("5001")), null);
                }
            }
        });

    }

    /**
     * 绑定第三方平台账号。
     *
     * @param profile  第三方身份
     * @param listener 绑定第三方平台账号的回调
     */
    public void bind(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountBindListener listener) {

        // Needs IGGSupportSession.currentSession to be set. The binding profile the service
        // returns is dropped, and only the error and IGGId reach the listener.
        service.bindToThirdPartyAccount(IGGSupportSession.currentSession.getAccesskey(), profile, new IGGBindThirdPartyAccountListener() {
            @Override
            public void onComplete(IGGSupportException error, String IGGId, IGGUserBindingProfile userProfile) {

                listener.onComplete(error, IGGId);
            }
        });
    }

    /**
     * 自动绑定第三方平台账号。
     *
     * @param profile  第三方平台的身份
     * @param listener 自动绑定第三方平台账号的回调
     */
    public void autoBind(final IGGThirdPartyAuthorizationProfile profile, final IGGThirdPartyAccountBindListener listener) {

        // Same as bind, except that it calls the service's auto-bind request.
        service.autoBindToThirdPartyAccount(IGGSupportSession.currentSession.getAccesskey(), profile, new IGGBindThirdPartyAccountListener() {
            @Override
            public void onComplete(IGGSupportException error, String IGGId, IGGUserBindingProfile userProfile) {
                listener.onComplete(error, IGGId);
            }
        });
    }


    /**
     * 第三方平台登录成功后，根据返回的用户信息创建会话。
     * isAccountNewlyCreated this account is created by login (true) or just login(false) .
     *
     * @param jsonResponse 网络请求返回的用户信息
     * @return the igg session of created.
     * @throws JSONException 如果解析数据发生异常，则抛出该异常。
     */
    private IGGSession createSessionFromJson(JSONObject jsonResponse, boolean isAccountNewlyCreated) throws JSONException {


        String loginType = null;
        String iggid = null;
        String accessKey = null;
        long expiredTime = 0;
        long ssoTokenExpirtionTime = 0;
        long ssoTokenCreateTime = 0;
        String tokenData = null;
        LogUtils.d(TAG, "createSessionFromJson isAccountNewlyCreated: " + isAccountNewlyCreated);

        // data.iggid, data.access_token, and the type, lifecycle and key in token_info are all
        // required. Any missing one throws JSONException before any session is created.
        JSONObject data = jsonResponse.getJSONObject("data");
        iggid = data.getString("iggid");
        accessKey = data.getString("access_token");
        JSONObject token_info = data.getJSONObject("token_info");
        loginType = token_info.getString("type");
        long lifecycle;
        lifecycle = token_info.getLong("lifecycle");
        // lifecycle is in seconds and becomes an absolute expiry in milliseconds: a lifecycle of
        // 3600 gives the current time plus 3,600,000 ms.
        expiredTime = System.currentTimeMillis() + lifecycle * 1000;
        tokenData = token_info.getString("key");

        // sso_token 解析失败时保留已解析的值
        String ssoTokenValue = "";
        // Unlike the fields above, a missing or malformed sso_token does not fail the login;
        // values not yet read stay "" or 0.
        try {
            JSONObject ssoTokenInfoJson = data.getJSONObject("sso_token");
            ssoTokenValue = ssoTokenInfoJson.getString("token");
            ssoTokenExpirtionTime = ssoTokenInfoJson.getLong("expires_at");
            ssoTokenCreateTime = ssoTokenInfoJson.getLong("created_at");
            LogUtils.i(TAG, "get ssotokenExpirationTime:" + ssoTokenExpirtionTime + " when login");
            LogUtils.i(TAG, "get ssotokenCreateTime:" + ssoTokenCreateTime + " when login");
        } catch (Exception e) {
            LogUtils.e(TAG, "parse ssotoken error!!", e);
        }

        // Runs the overload that parses the same JSON again, posts the new_user_login notification
        // and registers a manager session. All of this happens before the IGGSession below is
        // created, so a throw there leaves no IGGSession.
        createSessionFromJson(jsonResponse);

        // Builds and returns the IGGSession from the values parsed above, passing the expiry as a
        // long, whereas the manager receives it as a string.
        IGGSession session = (IGGSession) IGGSession.quickCreate(
                loginType,
                iggid,
                accessKey,
                true,
                expiredTime,
                null,
                tokenData,
                isAccountNewlyCreated,
                ssoTokenValue,
                ssoTokenExpirtionTime,
                ssoTokenCreateTime);

        return session;
    }

    /**
     * Registers the login with GPCSessionManager: it re-reads the same fields as the caller,
     * builds the SSO token from the access key and the data object, and posts new_user_login
     * before quickCreate runs.
     */
    private void createSessionFromJson(JSONObject jsonResponse) throws JSONException {

        String loginType = null;
        String iggid = null;
        String accessKey = null;
        long expiredTime = 0;
        String tokenData = null;

        JSONObject data = jsonResponse.getJSONObject("data");
        iggid = data.getString("iggid");
        accessKey = data.getString("access_token");
        JSONObject token_info = data.getJSONObject("token_info");
        loginType = token_info.getString("type");
        long lifecycle;
        lifecycle = token_info.getLong("lifecycle");
        // Computed again from the current time, so it can differ by a few milliseconds from the
        // expiry the caller passes to IGGSession.
        expiredTime = System.currentTimeMillis() + lifecycle * 1000;
        tokenData = token_info.getString("key");

        GPCSSOToken ssoToken = GPCSSOToken.createFormJsonForAccessKeyReponse(accessKey, data);
        //通知消息中心
        GPCNotification notification = new GPCNotification("new_user_login");
        ModulesManagerInSupport.notificationCenter().postNotification(notification);

        // expiredTime goes to the manager as its decimal string, so 1000 becomes "1000".
        GPCSessionManager.sharedInstance().quickCreate(
                GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(loginType),
                iggid,
                accessKey,
                true,
                expiredTime + "",
                null,
                tokenData,
                ssoToken);
    }

}
