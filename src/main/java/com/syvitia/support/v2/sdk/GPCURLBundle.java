/*
 * Builds the web URLs for the forum, AI guide, customer service, prime membership and live chat
 * pages. It does this for the configured game and the current session. Each public method creates
 * a `URLTask` whose `getURL` assembles one page's URL. `URLTask.get` first asks the current
 * session for a web SSO token, then returns the URL through the listener. With no session, or when
 * the token request fails, the URL is built with an empty token, so the `sso_token` parameter is
 * left out. The host comes from the local config manager, and a single shared instance is used.
 */
package com.syvitia.support.v2.sdk;

import android.text.TextUtils;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.v2.sdk.account.GPCSession;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GPCURLBundle {

	public interface GPCURLBundleListener {
		public void onComplete(IGGSupportException ex, String url);
	}
	
	/**
	 * Created lazily by `sharedInstance` with no locking.
	 */
	private static GPCURLBundle instance = null;
	
	/**
	 * Read once, when the single instance is constructed, so later changes to the local web URL
	 * config are not picked up.
	 */
	private String dnsUrl = ModulesManagerInSupport.getLocalConfigManager().getWebUrlForLMSeparateCN("goto").URL();
	
	private GPCURLBundle() {
		
	}
	
	public static GPCURLBundle sharedInstance() {
		if (instance == null) {
			instance = new GPCURLBundle();
		}
		return instance;
	}
	
	private String forumURL(String ssoToken) {
	
		// For game id "G1" with no token this gives `dnsUrl` +
		// "/game/forum/G1?reset_access_mode=1"; a token is appended with "&".
		String url = this.dnsUrl + "/game/forum/" + GPCConfigurationManager.sharedInstance().configuration().getGameId();
		url += "?reset_access_mode=1";
		
		if (!TextUtils.isEmpty(ssoToken)) {
			url += "&sso_token=" + ssoToken;
		}
		
		return url;
	}
	
	public void forumURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return forumURL(ssoToken);
			}
		}.get(listener);
	}
	
	private String aiGuideURL(String ssoToken) {

		String url = this.dnsUrl + "/game/chat_ai/" + GPCConfigurationManager.sharedInstance().configuration().getGameId();
		
		// This URL has no other query parameters, so the token starts the query with "?" and an
		// empty token leaves no query at all.
		if (!TextUtils.isEmpty(ssoToken)) {
			url += "?sso_token=" + ssoToken;
		}
		
		return url;
	}
	
	public void getAIGuideURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return aiGuideURL(ssoToken);
			}
		}.get(listener);
	}
	
	private String aiGuidePlusURL(String ssoToken) {
	
		// Same query as `serviceURL` but with the payload parameter placed first, so the token and
		// later parameters follow with "&".
		String url = this.dnsUrl + "/game/service/" + GPCConfigurationManager.sharedInstance().configuration().getGameId();

		// open the service page on the AI customer service entry
		url += "?payload={\"app\":\"gsw\",\"to\":\"ai_cs\"}";

		url += "&mobile=1";		
		url += "&login=1";
		
		if (!TextUtils.isEmpty(ssoToken)) {
			url += "&sso_token=" + ssoToken;
		}
		
		url += "&dev_ver=" + android.os.Build.MODEL;
		url += "&game_ver=" + DeviceUtil.getAppVersionName(ModulesManagerInSupport.getContext());
		url += "&game_info=" + getGameInfo();
		
		url += "&l=";
		
		url += "&reset_access_mode=1";
		
		return url;
	}
	
	public void getAIGuidePlusURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return aiGuidePlusURL(ssoToken);
			}
		}.get(listener);
	}
	
	private String primeMembershipURL(String ssoToken) {
		
		// The "?" is always added, so with no token the URL ends in a bare "?".
		String url = this.dnsUrl + "/game/prime/" + GPCConfigurationManager.sharedInstance().configuration().getGameId() + "?";

		if (!TextUtils.isEmpty(ssoToken)) {
			url += "sso_token=" + ssoToken;
		}
		
		return url;
	}
	
	public void getPrimeMembershipURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return primeMembershipURL(ssoToken);
			}
		}.get(listener);
	}

	private String livechatURL(String ssoToken) {
		String url = this.dnsUrl + "/game/livechat/" + GPCConfigurationManager.sharedInstance().configuration().getGameId();
		url += "?reset_access_mode=1";
        if (!TextUtils.isEmpty(ssoToken)) {
            url += "&sso_token=" + ssoToken;
        }
		url += "&game_info=" + getGameInfo();
		return url;
	}
	
	public void livechatURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return livechatURL(ssoToken);
			}
		}.get(listener);
	}

	private String paymentLivechatURL(String ssoToken) {
		// Same as `livechatURL` except for the "/payment" path suffix.
		String url = this.dnsUrl + "/game/livechat/" + GPCConfigurationManager.sharedInstance().configuration().getGameId() + "/payment";
		url += "?reset_access_mode=1";
		if (!TextUtils.isEmpty(ssoToken)) {
			url += "&sso_token=" + ssoToken;
		}
		url += "&game_info=" + getGameInfo();
		return url;
	}

	public void paymentLivechatURL(final GPCURLBundleListener listener) {

		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return paymentLivechatURL(ssoToken);
			}
		}.get(listener);
	}

	private String serviceURL(String ssoToken) {
		
		String url = this.dnsUrl + "/game/service/" + GPCConfigurationManager.sharedInstance().configuration().getGameId();
		
		url += "?mobile=1";		
		url += "&login=1";
		
		if (!TextUtils.isEmpty(ssoToken)) {
			url += "&sso_token=" + ssoToken;
		}
		
		url += "&dev_ver=" + android.os.Build.MODEL;
		url += "&game_ver=" + DeviceUtil.getAppVersionName(ModulesManagerInSupport.getContext());
		url += "&game_info=" + getGameInfo();
		
		url += "&l=";
		
		url += "&reset_access_mode=1";
		
		return url;
	}
	
	public void serviceURL(final GPCURLBundleListener listener) {
		
		new URLTask() {
			@Override
			protected String getURL(String ssoToken) {
				return serviceURL(ssoToken);
			}
		}.get(listener);
	}
	
	/**
	 * Yields an empty string when there is no current session.
	 */
	private String readUserId() {
		if (GPCSessionManager.sharedInstance().currentSession() == null) {
			return "";
		} else {
			return GPCSessionManager.sharedInstance().currentSession().getUserId();
		}
	}
	
	private String readAccessKey() {
		if (GPCSessionManager.sharedInstance().currentSession() == null) {
			return "";
		} else {
			return GPCSessionManager.sharedInstance().currentSession().getAccesskey();
		}
	}
	
	/**
	 * Builds "version:NAME#CODE;device:MAKER,MODEL,DISPLAY;os:android,RELEASE;network:STATE" and
	 * URL-encodes it as UTF-8, so for example ";" becomes "%3B" and "#" becomes "%23"; if encoding
	 * throws, the result is an empty string.
	 */
	private String getGameInfo() {
		
		String gameinfo = "";
		gameinfo += "version:" + DeviceUtil.getAppVersionName(ModulesManagerInSupport.getContext()) + "#" + DeviceUtil.getAppVersionCode(ModulesManagerInSupport.getContext()) + ";";
		gameinfo += "device:" + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL + "," + DeviceUtil.getDeviceDisplay(ModulesManagerInSupport.getContext()) + ";";
		gameinfo += "os:android," + android.os.Build.VERSION.RELEASE + ";";
		gameinfo += "network:" + DeviceUtil.getNetworkState(ModulesManagerInSupport.getContext());
		
		LogUtils.e("getGameInfo", "info:" + gameinfo);
		String en = "";
		try {
			en = URLEncoder.encode(gameinfo, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
		}
		
		return en;
	}
	
	interface GPCURLBundleErrorCode {
		public static final String URL_BUNDLE_ERROR_FOR_UNKNOW = "340101";
		public static final String URL_BUNDLE_ERROR_FOR_SSO_TOKEN = "340102";
	}
	
	/**
	 * Each subclass supplies only the URL format; `get` handles the session and token steps and
	 * always gives the listener a URL.
	 */
	private abstract class URLTask {
		
		protected abstract String getURL(String ssoToken);
		
		protected void get(final GPCURLBundleListener listener) {

			// Without a session no token is requested and the listener is called at once, on the
			// calling thread, with a URL built from an empty token.
			if (GPCSessionManager.sharedInstance().currentSession() == null) {
				listener.onComplete(IGGSupportException.noneException(), this.getURL(""));
				return;
			}
			
			GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("GPCSDK_URL_BUNDLE", new GPCSession.GPCRequestSSOTokenForWebListener() {
				
				@Override
				public void onComplete(GPCExceptionV2 ex, String ssiToken) {

					if (ex.isOccurred()) {
						// A token failure still yields a usable URL without the token; the session
						// error is wrapped under the `URL_BUNDLE_ERROR_FOR_SSO_TOKEN` code.
						listener.onComplete(new IGGSupportException(GPCExceptionV2.exception(GPCURLBundleErrorCode.URL_BUNDLE_ERROR_FOR_SSO_TOKEN, null, "20", ex)), getURL(""));
					} else {
						listener.onComplete(IGGSupportException.noneException(), getURL(ssiToken));
					}
				}
			});
		}
	}
	
}
