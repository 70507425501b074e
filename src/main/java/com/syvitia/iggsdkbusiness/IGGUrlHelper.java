/*
 * Gives the game layer the support, forum, policy and payment web pages, either as a URL it can
 * use or by opening the page directly. The methods that take a listener pass it straight to the
 * GPCURLBundle singleton, while their no-argument counterparts supply their own listener that
 * opens whatever URL comes back. Fixed pages come from literal strings, and the payment page is
 * built from the game id and the current session's access key. Every page opens through OpenUrl,
 * which needs IGGSDKPlugin to hold an activity, and FaceBookLike also reports FacebookLikeCallBack
 * to the game.
 */
package com.syvitia.iggsdkbusiness;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.GPCURLBundle;

public class IGGUrlHelper {
    /**
     * Created on the first sharedInstance call and reused after that.
     */
    private static IGGUrlHelper instance;
    /**
     * Message name sent to the game after FaceBookLike opens its page.
     */
    String FacebookLikeCallBack = "FacebookLikeCallBack";

    /**
     * Forwards a message name and a string payload to the game through the plugin singleton.
     */
    void CallBack(String name,String data){
        IGGSDKPlugin.instance().SendMessageToUnity(name, data);
    }

    //执行callback

    public void GetForumLink(GPCURLBundle.GPCURLBundleListener listener){
        // Returns at once; the URL reaches the listener later through onComplete, together with
        // the error object.
        GPCURLBundle.sharedInstance().forumURL(listener);
    }

    public void GetSupportLiveOnLogin(GPCURLBundle.GPCURLBundleListener listener){
        GPCURLBundle.sharedInstance().livechatURL(listener);
    }

    public void GetSupportLiveOnShop(GPCURLBundle.GPCURLBundleListener listener){
        GPCURLBundle.sharedInstance().paymentLivechatURL(listener);
    }

    public void GetSendTicket(GPCURLBundle.GPCURLBundleListener listener){
        GPCURLBundle.sharedInstance().serviceURL(listener);
    }

    //直接给url
    public  String GetFaceBookLike(){
        return "https://fanpage.example/ExampleGame";
    }
    public  String GetTermsofService(){
        return "http://portal.example/member/agreement.php";
    }
    public  String GetPrivacyPolicy(){
        return  "http://portal.example/about/privacy_policy.php";
    }
    public String GetThirdPartPayment(){
        // currentSession is dereferenced here, so this needs an existing account session or it
        // throws NullPointerException.
        return String.format("https://shop.example/shop.php?g_id=%s&signed_key=%s", IGGSDK.sharedInstance().getGameId(), IGGAccountSession.currentSession.getAccesskey());
    }


    ///open web
    public void FaceBookLike(){
        OpenUrl("https://fanpage.example/ExampleGame");
        // Sent right after the view intent is started, not after the user does anything on the
        // page; the payload is empty.
        CallBack(FacebookLikeCallBack,"");
    }
    public void SupportLiveOnLogin()
    {
        // The anonymous listener opens the URL that the bundle hands back.
        GPCURLBundle.sharedInstance().livechatURL(new GPCURLBundle.GPCURLBundleListener() {
            @Override
            public void onComplete(IGGSupportException e, String result) {
                e.isOccurred();

                OpenUrl(result);
            }
        });
    }
    public void SupportLiveOnShop()
    {
        GPCURLBundle.sharedInstance().paymentLivechatURL(new GPCURLBundle.GPCURLBundleListener() {
            @Override
            public void onComplete(IGGSupportException e, String result) {
                e.isOccurred();

                OpenUrl(result);
            }
        });
    }
    public void ForumLink()
    {
        GPCURLBundle.sharedInstance().forumURL(new GPCURLBundle.GPCURLBundleListener() {
            @Override
            public void onComplete(IGGSupportException e, String result) {
                e.isOccurred();

                OpenUrl(result);
            }
        });
    }
    public void SendTicket(){
        GPCURLBundle.sharedInstance().serviceURL(new GPCURLBundle.GPCURLBundleListener() {
            @Override
            public void onComplete(IGGSupportException e, String result) {
                e.isOccurred();

                OpenUrl(result);
            }
        });
    }




    public void TermsofService(){
            OpenUrl("http://portal.example/member/agreement.php");
    }
    public  void PrivacyPolicy(){
        OpenUrl("http://portal.example/about/privacy_policy.php");
    }
    public void ThirdPartPayment(){
        // Same URL that GetThirdPartPayment returns, with the same session requirement.
        OpenUrl(String.format("https://shop.example/shop.php?g_id=%s&signed_key=%s", IGGSDK.sharedInstance().getGameId(), IGGAccountSession.currentSession.getAccesskey()));
    }



    /**
     * ACTION_VIEW lets the system choose an app that handles the parsed URI, and it is started
     * from the plugin's activity.
     */
    private void OpenUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }
    public static IGGUrlHelper sharedInstance() {
        if(instance == null)
        {
            instance = new IGGUrlHelper();
        }
        return instance;
    }
    private Activity getActivity()
    {
        return IGGSDKPlugin.instance().getActivity();
    }
}
