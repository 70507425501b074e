/*
 * Loads the current user's profile with its third-party bindings, and unbinds the device to
 * reincarnate the account. Both requests go through an AccountService and use the access key from
 * IGGSupportSession.currentSession, so that session must be set before either call. loadUser
 * passes to loadUserFromNetwork, which seeds a fresh IGGUserProfile from the session and hands off
 * to requestBindingProfile. That method sends the proxy's supported login types joined by commas
 * and fills the profile in the response callback. The proxy starts as the default implementation
 * and can be replaced with setCompatProxy.
 */
package com.syvitia.support.sdk.account;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.account.bean.IGGUserBindingProfile;
import com.syvitia.support.sdk.account.bean.IGGUserProfile;
import com.syvitia.support.sdk.account.service.AccountService;
import com.syvitia.support.sdk.account.service.AccountServiceImpl;
import com.syvitia.support.sdk.account.service.IGGCheckBoundResultListener;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建:普通用户的重生实例。
 * 功能：1. 加载用户信息([loadUser])，2. 解绑绑定的设备
 */
public class IGGAccountReincarnation {

    public static final String TAG = "IGGAccountReincarnation";
    private IGGAccountReincarnationCompatProxy proxy;  // 代理，提供支持的登录类型
    private AccountService service ;
    private IGGUserProfile userProfile;

    public IGGAccountReincarnation(){
        proxy = new IGGAccountReincarnationDefaultCompatProxy();
        service = new AccountServiceImpl();
    }

    /**
     * 设置接纳代理，传入null时保持原代理。
     */
    public void setCompatProxy(IGGAccountReincarnationCompatProxy proxy){
        if(proxy == null)
            return;

        this.proxy = proxy;
    }

    /**
     * 获取接纳代理。
     */
    public IGGAccountReincarnationCompatProxy getProxy() {
        return proxy;
    }

    /**
     * 加载用户信息及其第三方平台绑定信息，请求中携带接纳代理
     * [IGGAccountReincarnationCompatProxy.getSupportedLoginTypes]返回的登录类型。
     *
     * @param listener 加载用户信息回调。
     */
    public void loadUser(IGGLoadUserListener listener) {
        loadUserFromNetwork(listener);
    }

    // 发起网络加载绑定信息请求。
    public void loadUserFromNetwork(final IGGLoadUserListener listener){

        // Each call makes a fresh profile; the response callback fills the profile made by its
        // own call, so overlapping calls do not share one profile.
        userProfile = new IGGUserProfile();
        String iggId = IGGSupportSession.currentSession.getIGGId();
        userProfile.setIGGID(iggId);
        userProfile.setLoginType(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSupportSession.currentSession.getLoginType()));

        requestBindingProfile(iggId, listener);
    }

    // 发送请求。
    private void requestBindingProfile(final String IGGId, final IGGLoadUserListener listener) {

        final IGGUserProfile profile = userProfile;
        String accessToken = IGGSupportSession.currentSession.getAccesskey();
        String loginTypes = getLoginTypes(proxy.getSupportedLoginTypes());
        service.requestBindingProfile(accessToken, loginTypes, new IGGCheckBoundResultListener() {
            @Override
            public void onComplete(IGGSupportException error, List<String> bindingProfiles) {

                // A failed request passes the service's own error through with a null profile.
                if(error.isOccurred()){
                    listener.onComplete(error,null);
                    return;
                }

                List<IGGUserBindingProfile> profiles = new ArrayList<IGGUserBindingProfile>();

                // Having no bindings still counts as success: the listener gets the profile with
                // an empty list, not null.
                if(bindingProfiles == null || bindingProfiles.size() == 0){
                    profile.setBindingProfiles(profiles);
                    listener.onComplete(error, profile);
                    return;
                }

                // Each entry is a JSON string. An unparsable entry, or one missing its type, key
                // or label field, throws JSONException and abandons the whole list, so no partly
                // filled profile reaches the listener.
                try {
                    for (int i = 0; i < bindingProfiles.size(); i++) {

                        JSONObject bindItem = new JSONObject(bindingProfiles.get(i));

                        IGGUserBindingProfile bindingProfile = new IGGUserBindingProfile();

                        bindingProfile.setType(bindItem.getString("type"));
                        // Every entry the service returns is marked as bound, since the response
                        // lists only existing bindings.
                        bindingProfile.setHasBound(true);
                        bindingProfile.setKey(bindItem.getString("key"));
                        String displayName = bindItem.getString("label");
                        // An empty label leaves the display name unset rather than storing an
                        // empty string.
                        if(!TextUtils.isEmpty(displayName)){
                            bindingProfile.setDisplayName(displayName);
                        }

                        profiles.add(bindingProfile);
                    }

                    profile.setBindingProfiles(profiles);
                    listener.onComplete(error, profile);

                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    // Parse failures are reported with a fixed code that wraps an inner code, and
                    // with a null profile.
                    listener.onComplete(
                            IGGSupportException
                            .exception("111505", "10")
                            .underlyingException(IGGSupportException.exception("5001")),
                            null);
                    return;
                }
            }
        });
    }

    // 获取登录类型的字符串表示,以逗号分隔,格式如：ggp,facebook
    private String getLoginTypes(List<String> loginTypes){

        String types = "";

        // Each type gets a trailing comma: ["ggp","facebook"] builds "ggp,facebook,", and the
        // substring below trims the last comma to give "ggp,facebook". An empty list stays "".
        for(int i = 0; i < loginTypes.size(); i++){
            types += loginTypes.get(i) + ",";
        }

        if(!types.equals("")){
            types = types.substring(0, types.length() - 1);
        }

        return types;
    }


    /**
     * 重生账号，
     * @param ticket    解绑设备所用的票据
     * @param listener  重生账号回调
     */
    public void reincarnate(String ticket, final IGGReincarnateListener listener){
        String accessToken = IGGSupportSession.currentSession.getAccesskey();
        // The ticket and listener go straight to the service; nothing in this class changes when
        // the request completes.
        service.unbindDevice(accessToken, ticket, listener);
    }

}
