/*
 * Shares text to Weibo through the Weibo open API and reports the outcome to Unity. The shared
 * instance registers the app with the Weibo API as soon as it is constructed, so the plugin's
 * activity must already be available then. Share sends a text-only message. The result comes back
 * through onActivityResult, which hands it to the Weibo API. The API then calls onComplete,
 * onError or onCancel here, and each one sends its own callback name to Unity with an empty
 * message.
 */
package com.syvitia.iggsdkbusiness.weibo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syvitia.iggsdkbusiness.IGGSDKPlugin;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WeiboShareHelper implements WbShareCallback {
    private static WeiboShareHelper instance;
    private static String TAG = "WeiboShareHelper";
    /**
     * Created in register; Share and onActivityResult both depend on it being set.
     */
    private IWBAPI mWBAPI;

    public WeiboShareHelper() {
        register();
    }

    private static Activity getActivity() {
        return IGGSDKPlugin.instance().getActivity();
    }

    private void CallBack(String methodName, String message) {
        IGGSDKPlugin.instance().SendMessageToUnity(methodName, message);
    }

    /**
     * Called from the constructor; it builds the auth info from the key, redirect URL and scope
     * and registers it against the current activity. Calling it again replaces mWBAPI.
     */
    public void register() {
        Log.d(TAG, "registerApp");
        AuthInfo authInfo = new AuthInfo(getActivity(), APP_KY, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(getActivity());
        mWBAPI.registerApp(getActivity(), authInfo);
        mWBAPI.setLoggerEnable(true);
    }

    public static WeiboShareHelper sharedInstance() {
        if (instance == null)
            instance = new WeiboShareHelper();
        return instance;
    }

    /**
     * Only results with request code 10001 are handed on; all others are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            mWBAPI.doResultIntent(data, this);
        }
    }

    /**
     * The text and URL are joined with no separator, so "Join us" plus a URL yields them run
     * together unless the caller adds a trailing space.
     */
    public void Share(String text, String url){
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text + url;
        weiboMessage.textObject = textObject;
        mWBAPI.shareMessage(weiboMessage, false);
        Log.d(TAG, "do Share");
    }

    private String WeiboShareOnSuccess = "WeiboShareOnSuccess";
    private String WeiboShareOnError = "WeiboShareOnError";
    private String WeiboShareOnCancel = "WeiboShareOnCancel";
    @Override
    public void onComplete() {
        CallBack(WeiboShareOnSuccess, "");
        Log.d(TAG, "Share onComplete");
    }

    @Override
    public void onError(UiError uiError) {
        // The UiError details are not forwarded; Unity receives only the error callback name.
        CallBack(WeiboShareOnError, "");
        Log.d(TAG, "Share onError");
    }

    @Override
    public void onCancel() {
        CallBack(WeiboShareOnCancel, "");
        Log.d(TAG, "Share onCancel");
    }

    private static final String APP_KY = "YOUR_WEIBO_APP_KEY";

    private static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced";

    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
