/*
 * Declares the account operations: guest, device and third-party login or account creation; checks
 * on whether a device, guest code or third-party account is bound; binding and auto-binding to a
 * third-party account; unbinding a device; fetching binding profiles; and verifying an access key.
 * Every method returns void and takes a listener, so results reach the caller only through that
 * listener. Six of the thirteen methods share IGGServiceRequestFinishListener, while the rest take
 * their own listener types.
 */
package com.syvitia.support.sdk.account.service;

import com.syvitia.support.sdk.account.IGGReincarnateListener;
import com.syvitia.support.sdk.account.bean.IGGGuestLoginInfo;
import com.syvitia.support.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;

/**
 * Every method that names a third-party account takes it as an IGGThirdPartyAuthorizationProfile,
 * while binding, auto-binding and unbinding also identify the local account by an iggid string.
 */
public interface AccountService {

    /**
     * 游客登录.
     */
    public void loginAsGuest(IGGServiceRequest.IGGServiceRequestFinishListener listener);

    /**
     * 游客登录（旧版接口）.
     */
    void loginAsGuestLegacy(IGGGuestLoginInfo loginInfo, GuestLoginListener loginListener);

    /**
     * 使用第三方授权创建账号并登录.
     */
    void createAndLoginWithThirdPartyAuthorization(final IGGThirdPartyAuthorizationProfile profile, IGGServiceRequest.IGGServiceRequestFinishListener listener);

    /**
     * 使用第三方账号登录.
     */
    void loginWithThirdPartyAccount(final IGGThirdPartyAuthorizationProfile profile,IGGServiceRequest.IGGServiceRequestFinishListener listener);


    /**
     * 使用设备创建账号并登录.
     */
    void createAndLoginWithDevice(IGGServiceRequest.IGGServiceRequestFinishListener listener);


    /**
     * 检查设备是否已绑定账号.
     */
    public void checkDeviceHasBind(IGGServiceRequest.IGGServiceRequestFinishListener listener);

    /**
     * 检查第三方账号是否已绑定.
     */
    public void checkThirdPartyAccountHasBind(
            final IGGThirdPartyAuthorizationProfile account,
            IGGServiceRequest.IGGServiceRequestFinishListener listener);

    /**
     * 检查游客账号是否已经绑定.
     */
    void checkGuestIsBound(final String code,final CheckGuestIsBoundListener listener);

    /**
     * 绑定到社交平台账号.
     */
    public void bindToThirdPartyAccount(String iggid, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener);

    /**
     * 解绑设备.
     */
    public void unbindDevice(String hash,String iggid,IGGReincarnateListener listener);

    /**
     * 自动绑定到社交平台账号.
     */
    public void autoBindToThirdPartyAccount(String iggid, IGGThirdPartyAuthorizationProfile profile, final IGGBindThirdPartyAccountListener listener);

    /**
     * 请求账号绑定的信息.
     */
    public void requestBindingProfile(
            String account,
            String loginType,
            final IGGCheckBoundResultListener listener);

    /**
     * 校验AccessKey是否有效.
     */
    void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener listener);
}
