/*
 * Builds a payment QR-code web URL whose query parameters are chosen by a rule item delivered in
 * the primary app config. onPreInit registers an observer. When a LoadedPrimaryAppConfigEvent
 * arrives, the observer parses the metadata JSON and keeps the "payment_qrcode_web" entry under
 * "urls_ph". getPaymentQrcodeWebURL runs a chain of resolvers over that item's placeholder tags: a
 * common resolver for game, user, device, session, character, server and SSO values, then a
 * payment resolver for the caller's trade values. The pairs they return become query parameters on
 * the item's base URL. The stored item is the state shared between the observer and the URL
 * method.
 */
package com.syvitia.support.v2.sdk.utils.modules.urlsph;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.syvitia.support.sdk.IGGIdsManager;
import com.syvitia.support.v2.sdk.GPCConfiguration;
import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.GPCIdsManager;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenDefaultCompatProxy;
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.notification.GPCNotification;
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter;
import com.syvitia.support.v2.sdk.notification.bean.LoadedPrimaryAppConfigEvent;
import com.syvitia.support.v2.sdk.utils.modules.Module;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据动态参数规则生成URL的通用模块
 */
public class URLGeneratorModule implements Module {

    private static final String TAG = "URLGeneratorModule";
    /**
     * Stays null until a config with a "payment_qrcode_web" entry is received. It is only ever
     * assigned a new item, so a later config without "urls_ph" or without that entry leaves the
     * earlier item in place.
     */
    private URLPlaceholderItem paymentQrcodeWebItem = null;

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // The same observer instance is removed under the same name in onDestroy, so registration
        // and removal must stay paired.
        ModulesManagerInSupport.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onDestroy() {
        ModulesManagerInSupport.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }

    /**
     * Field initializers run when the module is constructed, before any lifecycle call, so this
     * observer already exists when onPreInit registers it.
     */
    private final GPCNotificationCenter.Observer observer = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification notification) {
            if (notification != null && notification.getObject() != null && notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                LoadedPrimaryAppConfigEvent loadedPrimaryAppConfigEvent = (LoadedPrimaryAppConfigEvent) notification.getObject();
                LogUtils.d(TAG, "rec Primary AppConfig notify.");
                GPCPrimaryAppConfig appConfig = loadedPrimaryAppConfigEvent.getPrimaryAppConfig();
                if (appConfig == null) {
                    LogUtils.e(TAG, "appConfig is null");
                    return;
                }
                // A metadata string that is not valid JSON makes the constructor throw. The catch
                // below logs it and keeps the previously stored item.
                String metaDataStr = appConfig.getMetaData();
                try {
                    JSONObject metaDataJson = new JSONObject(metaDataStr);
                    // isNull is true both when the key is absent and when it holds JSON null;
                    // either way nothing is replaced.
                    if (metaDataJson.isNull("urls_ph")) {
                        LogUtils.e(TAG, "urls_ph is null");
                        return;
                    }
                    JSONObject urlsPhJson = metaDataJson.getJSONObject("urls_ph");
                    if (!urlsPhJson.isNull("payment_qrcode_web")) {
                        paymentQrcodeWebItem = URLPlaceholderItem.createFromJson(urlsPhJson.getJSONObject("payment_qrcode_web"));
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }

        }
    };


    /**
     * 拼装请求充值码WebURL
     *
     * @param tradeType       trade_type
     * @param pcId            pc_id
     * @param currencyDisplay currency
     * @param payloadStr      payload
     * @param listener        已经包含请求参数的url
     */
    public void getPaymentQrcodeWebURL(String tradeType, String pcId, String currencyDisplay, String payloadStr, final OnGetReqeustURLResult listener) {
        // With no rule loaded, the listener still gets exactly one call, with an empty string
        // rather than null, so callers must treat "" as unavailable.
        if (paymentQrcodeWebItem == null) {
            listener.OnComplete("");
            return;
        }
        // Common resolver first, payment resolver second, which fixes parameter order. For tags
        // ["TRADE_TYPE","GPC_GAME_ID"], the common pass yields game_id and drops TRADE_TYPE; the
        // payment pass yields trade_type. The URL therefore carries game_id before trade_type.
        URLPlaceHolder commonUrlPH = new CommonURLPlaceHolder(new PaymentQrcodeWebURLPlaceHolder(tradeType, pcId, currencyDisplay, payloadStr, null));
        commonUrlPH.assembleParams(paymentQrcodeWebItem, new OnParamsAssembleResult() {
            @Override
            public void OnComplete(List<Pair<String, String>> paramList) {
                // buildUpon keeps any query already in the configured URL. The parameters below
                // are appended after it with their values encoded.
                Uri.Builder uriBuilder = Uri.parse(paymentQrcodeWebItem.getUrl()).buildUpon();
                if (paramList != null && paramList.size() != 0) {
                    for (Pair<String, String> kv : paramList) {
                        if (kv != null) {
                            // Parameters are appended, not replaced, so a key already in the base
                            // URL ends up repeated. A key produced by both resolvers also ends up
                            // repeated.
                            uriBuilder.appendQueryParameter(kv.first, kv.second);
                        }
                    }
                }
                listener.OnComplete(uriBuilder.build().toString());
            }
        });
    }

    /**
     * 请求URL - 参数占位业务逻辑处理链
     */
    private static abstract class URLPlaceHolder {
        /**
         * The resolver that handles the same tags after this one; null ends the chain.
         */
        protected URLPlaceHolder nextURLPlaceHolder;

        public URLPlaceHolder(URLPlaceHolder nextURLPlaceHolder) {
            this.nextURLPlaceHolder = nextURLPlaceHolder;
        }

        /**
         * Offers every tag of the item to this resolver, then appends the whole list from the next
         * resolver, and calls the listener once with the result. A pair only gets in if its
         * callback runs before get returns, because the list is handed on as soon as this method
         * finishes.
         */
        public void assembleParams(URLPlaceholderItem item, final OnParamsAssembleResult listener) {
            List<Pair<String, String>> ret = new ArrayList<>();
            for (String phTag : item.getParams()) {
                try {
                    // Each tag is wrapped in its own try, so a tag whose lookup throws is logged
                    // and skipped while the remaining tags are still resolved.
                    this.get(phTag, new OnResult() {
                        @Override
                        public void OnComplete(Pair<String, String> keyValue) {
                            // Null answers mean "not my tag" and are dropped. That is how each
                            // resolver ignores the other's tags.
                            if (keyValue != null) {
                                ret.add(keyValue);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                }
            }
            try {
                // A failure anywhere further down the chain is caught here, so this resolver's
                // pairs are still delivered.
                if (nextURLPlaceHolder != null) {
                    nextURLPlaceHolder.assembleParams(item, new OnParamsAssembleResult() {
                        @Override
                        public void OnComplete(List<Pair<String, String>> result) {
                            if (result != null) {
                                ret.addAll(result);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }

            listener.OnComplete(ret);
        }

        /**
         * Every tag reaches every resolver in the chain. An implementation must answer with a pair
         * for the tags it owns and null for all others, or the same tag produces duplicate
         * parameters.
         */
        public abstract void get(String phTag, OnResult listener);

        /**
         * Callback for a single tag: a key/value pair, or null when the tag is not handled.
         */
        protected interface OnResult {
            void OnComplete(Pair<String, String> keyValue);
        }
    }

    /**
     * 生成支付QRCodeWeb请求URL的参数占位符处理器
     */
    private static class PaymentQrcodeWebURLPlaceHolder extends URLPlaceHolder {

        /**
         * Caller-supplied values, sent unchanged as the trade_type, pc_id, currency and payload
         * parameters.
         */
        private String tradeType;
        private String pcId;
        private String currencyDisplay;
        private String payloadStr;

        public PaymentQrcodeWebURLPlaceHolder(String tradeType, String pcId, String currencyDisplay, String payloadStr, URLPlaceHolder nextURLPlaceHolder) {
            super(nextURLPlaceHolder);
            this.tradeType = tradeType;
            this.pcId = pcId;
            this.currencyDisplay = currencyDisplay;
            this.payloadStr = payloadStr;
        }


        @Override
        public void get(String phTag, OnResult listener) {
            // Switching on a null tag throws NullPointerException. assembleParams catches it per
            // tag, so such a tag is simply skipped.
            switch (phTag) {
                case "TRADE_TYPE":
                    listener.OnComplete(new Pair<String, String>("trade_type", tradeType));
                    break;
                case "PC_ID":
                    listener.OnComplete(new Pair<String, String>("pc_id", pcId));
                    break;
                case "CURRENCY":
                    listener.OnComplete(new Pair<String, String>("currency", currencyDisplay));
                    break;
                case "PAYLOAD":
                    listener.OnComplete(new Pair<String, String>("payload", payloadStr));
                    break;
                default:
                    // Unknown tags, including the GPC_ ones, get null so that the common resolver
                    // alone supplies them.
                    listener.OnComplete(null);
            }
        }
    }

    /**
     * 通用参数占位符处理器
     */
    private static class CommonURLPlaceHolder extends URLPlaceHolder {

        public CommonURLPlaceHolder(URLPlaceHolder nextURLPlaceHolder) {
            super(nextURLPlaceHolder);
        }

        @Override
        public void get(String phTag, OnResult listener) {
            // Tags map to fixed parameter names, e.g. GPC_UDID becomes udid. Every branch except
            // the SSO one answers synchronously.
            switch (phTag) {
                case "GPC_GAME_ID":
                    listener.OnComplete(new Pair<String, String>("game_id", getGameId()));
                    break;
                case "GPC_USER_ID":
                    listener.OnComplete(new Pair<String, String>("user_id", getUserId()));
                    break;
                case "GPC_UDID":
                    listener.OnComplete(new Pair<String, String>("udid", IGGIdsManager.sharedInstance().getUDID()));
                    break;
                case "GPC_UIID":
                    listener.OnComplete(new Pair<String, String>("uiid", GPCIdsManager.sharedInstance().getUIID()));
                    break;
                case "GPC_SSO_TOKEN":
                    // The SSO pair is added only if getSSOTokenForWeb calls back before this
                    // method returns. Otherwise assembleParams has already passed its list on
                    // without it.
                    getSSOToken(listener);
                    break;
                case "GPC_ACCESS_KEY":
                    listener.OnComplete(new Pair<String, String>("access_key", getAccessKey()));
                    break;
                case "GPC_CHAR_ID":
                    listener.OnComplete(new Pair<String, String>("char_id", getCharId()));
                    break;
                case "GPC_SERVER_ID":
                    listener.OnComplete(new Pair<String, String>("server_id", getServerId()));
                    break;
                default:
                    listener.OnComplete(null);
            }
        }

        /**
         * Turns a null or empty game id into "" so the parameter is still sent, with an empty
         * value.
         */
        public String getGameId() {
            String gid = "";
            if (TextUtils.isEmpty(GPCConfigurationManager.sharedInstance().configuration().getGameId())) {
                gid = "";
            } else {
                gid = GPCConfigurationManager.sharedInstance().configuration().getGameId();
            }
            return gid;
        }

        /**
         * Reads the current session, giving "" when there is no session or its user id is empty.
         */
        public String getUserId() {
            String uid = "";
            if (GPCSessionManager.sharedInstance().currentSession() == null || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getUserId())) {
                uid = "";
            } else {
                uid = GPCSessionManager.sharedInstance().currentSession().getUserId();
            }
            return uid;
        }

        /**
         * Same rule as getUserId, applied to the session's access key.
         */
        public String getAccessKey() {
            String ak = "";
            if (GPCSessionManager.sharedInstance().currentSession() == null || TextUtils.isEmpty(GPCSessionManager.sharedInstance().currentSession().getAccesskey())) {
                ak = "";
            } else {
                ak = GPCSessionManager.sharedInstance().currentSession().getAccesskey();
            }
            return ak;
        }

        /**
         * Walks configuration, game delegate and character. A null at any step, or an empty id,
         * yields "", so the parameter is always present.
         */
        public String getCharId() {
            String cid = "";
            if (GPCConfigurationManager.sharedInstance().configuration() == null || GPCConfigurationManager.sharedInstance().configuration().getGameDelegate() == null || GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter() == null) {
                cid = "";
            } else {
                if (TextUtils.isEmpty(GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter().getCharId())) {
                    cid = "";
                } else {
                    cid = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getCharacter().getCharId();
                }
            }
            return cid;
        }

        public String getServerId() {
            String sid = "";
            if (GPCConfigurationManager.sharedInstance().configuration() == null || GPCConfigurationManager.sharedInstance().configuration().getGameDelegate() == null || GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getServerInfo() == null) {
                sid = "";
            } else {
                // Concatenating with "" gives the text form of the server id whatever its type, so
                // a numeric 1001 becomes "1001".
                sid = GPCConfigurationManager.sharedInstance().configuration().getGameDelegate().getServerInfo().getServerId() + "";
            }
            return sid;
        }

        public void getSSOToken(final OnResult listener) {
            // Only the token is examined: a null token yields sso_token with an empty value, and
            // the error argument is not checked.
            new GPCSSOTokenDefaultCompatProxy().getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
                @Override
                public void onComplete(GPCExceptionV2 gpcExceptionV2, String token) {
                    String sso_token = "";
                    if (token != null) {
                        sso_token = token;
                        listener.OnComplete(new Pair<String, String>("sso_token", sso_token));
                    } else {
                        listener.OnComplete(new Pair<String, String>("sso_token", ""));
                    }
                }
            });
        }
    }


    /**
     * Receives the combined pairs of a resolver and every resolver after it in the chain.
     */
    private interface OnParamsAssembleResult {
        void OnComplete(List<Pair<String, String>> paramList);
    }
}
