/*
 * Sends payment-related requests to the server and turns the JSON replies into callbacks. Each
 * public request method builds a parameter map and sends it in one of two ways: through a request
 * builder passed to IGGSDKServiceCall, or through the legacy client held in service. Replies
 * arrive through one of two finish adapters. IGGNormalServiceRequestFinishListener forwards the
 * status code and body. IGGServiceRequestFinishWithCacheListener also stores successful bodies in
 * the shared paymentServiceCacher and returns the body stored before, which loadItems uses as a
 * fallback. loadItemsAndUserLimit runs loadItems and the list form of requestLimitState in
 * parallel, and CombinedRequest merges the two once both have called back. Most parse failures are
 * reported as PAYMENT_RETURN_HANDLE_ERROR rather than thrown.
 */
package com.syvitia.support.sdk.service;

import com.syvitia.support.sdk.payment.service.listener.ApprovalAppNotifyListener;
import com.syvitia.support.sdk.service.listener.PaymentLimitStateWithPriorityListener;
import com.syvitia.support.sdk.service.listener.IGGPaymentLimitStateListener;
import com.syvitia.support.sdk.service.listener.PaymentOrdersNoListener;
import com.syvitia.support.sdk.service.listener.PaymentAdvanceOrderDataListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsOrdersSerialListener;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGConfigurationManager;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.sdk.bean.IGGGeneralResponse;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.error.utils.IGGSupportExceptionUtils;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentLimitStateResult;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.support.sdk.payment.bean.IGGPurchaseRestriction;
import com.syvitia.support.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.support.sdk.payment.service.IGGNewPaymentGateway;
import com.syvitia.support.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.support.sdk.service.bean.AntiAddictionRestriction;
import com.syvitia.support.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.support.sdk.service.listener.IGGPaymentAntiAddictionRestrictionListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.support.sdk.service.listener.PaymentItemsListener;
import com.syvitia.support.sdk.service.network.http.request.HTTPRequest;
import com.syvitia.support.sdk.service.network.http.response.HTTPResponse;
import com.syvitia.support.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestPHMSBuilder;
import com.syvitia.support.sdk.service.request.cgi.builder.IGGServiceRequestPMSBuilder;
import com.syvitia.support.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.support.sdk.service.request.prefixe.IServiceCall;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.sdk.utils.factory.Factory;
import com.syvitia.support.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request methods return nothing and report their outcome only through their listener argument.
 */
@Deprecated
public class IGGPaymentService {

    private static String TAG = "IGGPaymentService";

    /**
     * Legacy client used only by the getRequest call in getOrdersSerialNumber; every other request
     * here goes through a builder and IGGSDKServiceCall.
     */
    private ILegacyServiceClient service;

    /**
     * Second client from the service factory's refactor method; the constructor gives it the same
     * kind of cache interceptor, and it is protected, so subclasses can reach it.
     */
    protected ILegacyServiceClient serviceRefactor;

    /**
     * Error code for failed return.
     */
    private static final int PAYMENT_RETURN_HANDLE_ERROR = 100001;

    /**
     * Error code for failed request.
     */
    private static final int PAYMENT_REQUEST_HANDLE_ERROR = 100002;

    /**
     * Shared by all loadItems calls through IGGServiceRequestFinishWithCacheListener, which reads
     * from it by request URL and writes each 200 or 304 body to it.
     */
    protected IPaymentServiceCacher paymentServiceCacher = new PaymentServiceHttpReponseCacher();

    /**
     * The finish adapter reads this field when a response arrives. Replacing the cacher while a
     * loadItems request is in flight therefore also affects that request.
     */
    public void setPaymentServiceCacher(IPaymentServiceCacher paymentServiceCacher) {
        this.paymentServiceCacher = paymentServiceCacher;
    }

    public IGGPaymentService() {
        this.service = Factory.serviceFactory().createService();
        // Each client gets its own IGGStringContentCacheInterceptor instance before any request
        // can go through it.
        this.service.addHTTPInterceptor(new IGGStringContentCacheInterceptor());

        this.serviceRefactor = Factory.serviceFactory().createServiceRefactor();
        this.serviceRefactor.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
    }


    /**
     * Adapts the raw finish callback into the four-argument cache form used by loadItems. The
     * stored body is read before the new one is written, so the fourth callback argument always
     * holds the cache as it stood before this response.
     */
    private class IGGServiceRequestFinishWithCacheListener implements IGGServiceRequest.IGGServiceRequestFinishListener {

        private ILegacyServiceClient.GeneralCacheRequestListener generalCacheRequestListener;

        public IGGServiceRequestFinishWithCacheListener(ILegacyServiceClient.GeneralCacheRequestListener generalCacheRequestListener) {
            this.generalCacheRequestListener = generalCacheRequestListener;
        }

        @Override
        public void onFinished(IGGSupportException exception, HTTPRequest request, HTTPResponse httpResponse) {
            // request.getUrl() is dereferenced even when httpResponse is null, so this adapter
            // needs a non-null request object on every path.
            String cache = paymentServiceCacher.read(request.getUrl().toString());
            // A null response maps to -1, which falls to the failure branch. For example, a null
            // response yields code -1, a null response string and the previously cached string.
            int code = httpResponse == null ? -1 : httpResponse.getCode();
            // Both 200 and 304 count as success; any other code, including -1, reports an
            // exception with code "6000" and a null response string.
            if (code == 200 || code == 304) {
                final String responseString = httpResponse.getBody().getString();
                // The fresh body is stored before the callback runs, so it stays cached even if
                // the callback later fails to parse it.
                paymentServiceCacher.write(responseString);
                if (generalCacheRequestListener != null) {
                    generalCacheRequestListener.onGeneralRequestFinished(IGGSupportException.noneException(), code, responseString, cache);
                }
            } else {
                if (generalCacheRequestListener != null) {
                    generalCacheRequestListener.onGeneralRequestFinished(IGGSupportException.exception("6000"), code, null, cache);
                }
            }
        }
    }

    /**
     * Plain finish adapter used by every builder-based request in this class except loadItems.
     */
    public static class IGGNormalServiceRequestFinishListener implements IGGServiceRequest.IGGServiceRequestFinishListener {
        private ILegacyServiceClient.GeneralRequestListener generalRequestListener;

        public IGGNormalServiceRequestFinishListener(ILegacyServiceClient.GeneralRequestListener listener) {
            this.generalRequestListener = listener;
        }

        @Override
        public void onFinished(IGGSupportException exception, HTTPRequest request, HTTPResponse httpResponse) {
            // The status becomes -1 when there is no response at all, matching the cache adapter's
            // convention.
            int code = httpResponse == null ? -1 : httpResponse.getCode();
            if (this.generalRequestListener != null) {
                // The response and its body are each checked for null, so either one missing gives
                // a null string instead of a NullPointerException.
                String body = httpResponse == null || httpResponse.getBody() == null ? null : httpResponse.getBody().getString();
                // The incoming exception is not forwarded; noneException() is passed in every
                // case. A missing response therefore reaches the callback only as status -1 with a
                // null body.
                this.generalRequestListener.onGeneralRequestFinished(IGGSupportException.noneException(), code, body);
            }
        }
    }

    private boolean needRetryForWeChat = true;

    private boolean needRetryForAlipay = true;

    /**
     * GETs /restriction/antiAddiction with device-info headers. It reports an
     * AntiAddictionRestriction filled from data.restriction, data.used_quota and
     * data.remaining_quota. A non-zero error.code becomes an exception carrying that code, and any
     * parsing failure becomes PAYMENT_RETURN_HANDLE_ERROR.
     */
    public void requestAntiAddictionRestriction(final String ssoToken, int pcId, final String payMethod,
                                                double singleQuota, double dailyQuota, double monthlyQuota, final String currency,
                                                final IGGPaymentAntiAddictionRestrictionListener listener) {
        HashMap<String, String> submitParams = new HashMap<String, String>();
        submitParams.put("sso_token", ssoToken);
        // A negative pcId leaves pc_id out entirely; 0 is still sent as "0".
        if (pcId >= 0) {
            submitParams.put("pc_id", pcId + "");
        }
        if (!TextUtils.isEmpty(payMethod)) {
            submitParams.put("pay_method", payMethod);
        }
        // Quotas are appended as doubles, so a dailyQuota of 0 is sent as "0.0" and 12.5 as
        // "12.5"; only negative values leave daily_quota and monthly_quota out.
        if (dailyQuota >= 0) {
            submitParams.put("daily_quota", dailyQuota + "");
        }

        // singleQuota uses a strict test, unlike the other two quotas: 0 leaves single_quota out,
        // while 0 for daily or monthly is still sent.
        if (singleQuota > 0) {
            submitParams.put("single_quota", singleQuota + "");
        }

        if (monthlyQuota >= 0) {
            submitParams.put("monthly_quota", monthlyQuota + "");
        }

        // TextUtils.isEmpty treats null and "" alike, so currency is sent only when it has at
        // least one character.
        if (!TextUtils.isEmpty(currency)) {
            submitParams.put("currency", currency + "");
        }
        // This only describes the request; nothing is sent until the builder is built and handed
        // to IGGSDKServiceCall at the end of the method.
        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPHMSBuilder("/restriction/antiAddiction")
                .heads(new IGGDeviceInfoHeaderDelegate().getHeaders())
                .parameters(submitParams)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                        // With a null listener the response is dropped unparsed.
                        if (listener != null) {
                            if (exception.isOccurred()) {
                                // The exception is rebuilt from its code alone rather than passed
                                // through as the same object.
                                listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception(exception.getCode()), null);
                                return;
                            }
                            LogUtils.i(TAG, "responseString:" + responseString);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // The response must hold an error object with an integer code;
                                // anything else throws into the catch block below.
                                int code = jsonObject.getJSONObject("error").getInt("code");
                                // The message is read and discarded. Reading it still makes a
                                // missing message throw, so such a response is reported as
                                // PAYMENT_RETURN_HANDLE_ERROR instead of the server's code.
                                jsonObject.getJSONObject("error").getString("message");
                                if (code == 0) {
                                    AntiAddictionRestriction restriction = new AntiAddictionRestriction();
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    AntiAddictionRestriction.Restriction restriction1 = new AntiAddictionRestriction.Restriction();
                                    // Every nested key read here is required; one absent or
                                    // mistyped field fails the whole result rather than leaving a
                                    // default.
                                    restriction1.daily = dataJsonObject.getJSONObject("restriction").getBoolean("daily");
                                    restriction1.monthly = dataJsonObject.getJSONObject("restriction").getBoolean("monthly");
                                    restriction1.single = dataJsonObject.getJSONObject("restriction").getBoolean("single");
                                    restriction.restriction = restriction1;

                                    AntiAddictionRestriction.UsedQuota usedQuota = new AntiAddictionRestriction.UsedQuota();
                                    // Quota values arrive as JSON numbers and are narrowed to
                                    // float. A value such as 100.25 survives exactly, while values
                                    // needing more than float precision are rounded.
                                    usedQuota.daily = (float) dataJsonObject.getJSONObject("used_quota").getDouble("daily");
                                    usedQuota.monthly = (float) dataJsonObject.getJSONObject("used_quota").getDouble("monthly");
                                    restriction.usedQuota = usedQuota;

                                    AntiAddictionRestriction.RemainingQuota remainingQuota = new AntiAddictionRestriction.RemainingQuota();
                                    remainingQuota.daily = (float) dataJsonObject.getJSONObject("remaining_quota").getDouble("daily");
                                    remainingQuota.monthly = (float) dataJsonObject.getJSONObject("remaining_quota").getDouble("monthly");
                                    restriction.remainingQuota = remainingQuota;
                                    listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.noneException(), restriction);
                                } else {
                                    // The server's integer code is carried as a string; for
                                    // example code 3 becomes exception code "3".
                                    listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception("" + code), null);
                                }
                            } catch (Exception e) {
                                LogUtils.e("", "", e);
                                // Malformed JSON and a null response string both end here.
                                listener.onPaymentAntiAddictionRestrictionFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                            }
                        }
                    }
                }));
        // A fresh IGGSDKServiceCall is created for each request, without the extra interceptor
        // that loadItems adds.
        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }

    /**
     * Request current limit state of specified user
     *
     * @param iggId        IGG Id of the user
     * @param gameId       game Id of current game
     * @param pcId         PC id of the user's device
     * @param channel      payment channel
     * @param aaq          purchase restriction, its monthly value is sent as threshold
     * @param isUseStandby unused
     * @param listener     PaymentLimitStateWithPriorityListener
     */
    public void requestLimitState(String iggId, String gameId, int pcId, String channel, IGGPurchaseRestriction aaq, boolean isUseStandby,
                                  final PaymentLimitStateWithPriorityListener listener) {
        // aaq is dereferenced for its monthly value, so it must be non-null. This overload always
        // asks for the anti-addiction check with a monthly time range.
        HashMap<String, String> submitParams = new HashMap<String, String>();
        submitParams.put("m_id", iggId);
        submitParams.put("g_id", gameId);
        // pcId is sent as given, negatives included, unlike requestAntiAddictionRestriction, which
        // leaves out negative ids.
        submitParams.put("pc_id", pcId + "");
        submitParams.put("pay_method", channel);
        submitParams.put("anti_addiction_enabled", "1"); //默认都检查防沉迷
        submitParams.put("anti_addiction_time_range", "month");
        submitParams.put("anti_addiction_pcq", aaq.getMonthly() + ""); // 月限制

        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPHMSBuilder("/api/get_user_limit.php")
                .heads(new IGGDeviceInfoHeaderDelegate().getHeaders())
                .parameters(submitParams)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                        // A null listener ends the callback before any logging or parsing.
                        if (listener == null) {
                            return;
                        }

                        if (exception.isOccurred()) {
                            // Unlike requestAntiAddictionRestriction, the incoming exception
                            // object is forwarded unchanged.
                            listener.onPaymentLimitStateFinished(exception, null);
                            return;
                        }

                        LogUtils.i(TAG, "responseString:" + responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int code = jsonObject.getJSONObject("error").getInt("code");
                            jsonObject.getJSONObject("error").getString("message");
                            if (code == 0) {
                                JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                                int count = dataJsonArray.length();
                                // Entries are scanned in server order, and the first with limit
                                // true is reported at once; entries after it are never read.
                                // Example: data [{type 10, limit false}, {type 20, limit true}]
                                // reports a result with the Device limitation and limit true.
                                for (int i = 0; i < count; i++) {
                                    JSONObject jb = dataJsonArray.getJSONObject(i);
                                    IGGPaymentLimitStateResult paymentLimitStateResult = new IGGPaymentLimitStateResult();
                                    int type = jb.getInt("type");
                                    // Map the server's limit type to a limitation
                                    IGGPaymentPurchaseLimitation limitation;
                                    // Types 10, 11 and 20 map to User, RunOutOfQuota and Device.
                                    // Any other type, for example 30, becomes None but keeps its
                                    // own limit flag and message.
                                    if (type == 10) {
                                        limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser;
                                    } else if (type == 11) {
                                        limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota;
                                    } else if (type == 20) {
                                        limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice;
                                    } else {
                                        limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;
                                    }
                                    paymentLimitStateResult.setLimitation(limitation);
                                    paymentLimitStateResult.setLimit(jb.getBoolean("limit"));
                                    paymentLimitStateResult.setMessage(jb.getString("message"));
                                    if (paymentLimitStateResult.isLimit()) {
                                        listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), paymentLimitStateResult);
                                        return;
                                    }
                                }

                                // Reached when no entry is limited, including an empty data array.
                                // The listener then gets an unlimited None result with an empty
                                // message rather than null.
                                IGGPaymentLimitStateResult paymentLimitStateResult = new IGGPaymentLimitStateResult();
                                paymentLimitStateResult.setLimitation(IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone);
                                paymentLimitStateResult.setLimit(false);
                                paymentLimitStateResult.setMessage("");
                                listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), paymentLimitStateResult);
                            } else {
                                // Only a non-zero error.code lands here; the result is null and
                                // the exception carries the code as text.
                                listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + code), null);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "", e);
                            listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                        }
                    }
                }));
        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }

    /**
     * Request current limit state of specified user
     *
     * @param iggId      IGG Id of the user
     * @param gameId     game Id of current game
     * @param pcId       PC id of the user's device
     * @param channel    payment channel
     * @param aaEnabled  控制开关标识
     * @param aaq        控制阈值
     */
    public void requestLimitState(String iggId, String gameId, int pcId, String channel, int aaEnabled, float aaq, boolean isUseStandby,
                                  final IGGPaymentLimitStateListener listener) {
        // Unlike the overload above, the anti-addiction switch and threshold come straight from
        // the caller and no time range is sent. Every entry is returned as a list, not just the
        // first limited one.
        HashMap<String, String> submitParams = new HashMap<String, String>();
        submitParams.put("m_id", iggId);
        submitParams.put("g_id", gameId);
        submitParams.put("pc_id", pcId + "");
        submitParams.put("pay_method", channel);
        submitParams.put("anti_addiction_enabled", aaEnabled + "");
        // aaq is a float, so -1.0F is sent as "-1.0". CombinedRequest.request2 calls this with
        // pcId -1, aaEnabled 0 and aaq -1.0F, producing pc_id "-1", anti_addiction_enabled "0" and
        // anti_addiction_pcq "-1.0".
        submitParams.put("anti_addiction_pcq", aaq + "");


        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPHMSBuilder("/api/get_user_limit.php")
                .heads(new IGGDeviceInfoHeaderDelegate().getHeaders())
                .parameters(submitParams)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                        if (listener != null) {
                            if (exception.isOccurred()) {
                                listener.onPaymentLimitStateFinished(exception, null);
                                return;
                            }
                            LogUtils.i(TAG, "responseString:" + responseString);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                int code = jsonObject.getJSONObject("error").getInt("code");
                                jsonObject.getJSONObject("error").getString("message");
                                if (code == 0) {
                                    // The list keeps server order and includes unlimited entries.
                                    // An empty data array yields an empty list, not null.
                                    List<IGGPaymentLimitStateResult> paymentLimitStateResults = new ArrayList<IGGPaymentLimitStateResult>();
                                    JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                                    int count = dataJsonArray.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jb = dataJsonArray.getJSONObject(i);
                                        IGGPaymentLimitStateResult paymentLimitStateResult = new IGGPaymentLimitStateResult();
                                        int type = jb.getInt("type");
                                        // Map the server's limit type to a limitation
                                        IGGPaymentPurchaseLimitation limitation;
                                        if (type == 10) {
                                            limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser;
                                        } else if (type == 11) {
                                            limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationRunOutOfQuota;
                                        } else if (type == 20) {
                                            limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice;
                                        } else {
                                            limitation = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone;
                                        }
                                        paymentLimitStateResult.setLimitation(limitation);
                                        paymentLimitStateResult.setLimit(jb.getBoolean("limit"));
                                        paymentLimitStateResult.setMessage(jb.getString("message"));
                                        paymentLimitStateResults.add(paymentLimitStateResult);
                                    }
                                    listener.onPaymentLimitStateFinished(IGGSupportException.noneException(), paymentLimitStateResults);
                                } else {
                                    // A non-zero error.code yields a null list, which combind
                                    // treats the same as no limits.
                                    listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + code), null);
                                }
                            } catch (Exception e) {
                                LogUtils.e("", "", e);
                                listener.onPaymentLimitStateFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                            }
                        }
                    }
                }));
        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }


    /**
     * Get payment items from server
     *
     * @param listener PaymentItemsListener
     * @param iggid    unused, the IGG Id of the current session is sent
     * @param channel  Payment channel of the user
     */
    public void loadItems(String iggid, String channel, final PaymentItemsListener listener) {
        loadItems(iggid, channel, null, true, listener);
    }

    /**
     * Get payment items from server
     *
     * @param listener PaymentItemsListener
     * @param iggid    unused, the IGG Id of the current session is sent
     * @param channel  Payment channel of the user
     */
    public void loadItems(final String iggid, String channel, String label, boolean isUseStandby, final PaymentItemsListener listener) {
        // The id sent comes from the current session and the game id from IGGSDKSupport, not from
        // the arguments. IGGSupportSession.currentSession must therefore already be set when this
        // runs.
        String currentIggId = IGGSupportSession.currentSession.getIGGId();
        String gameId = IGGSDKSupport.sharedInstance().getGameId();
        HashMap<String, String> submitParams = new HashMap<String, String>();

        submitParams.put("m_id", currentIggId);
        submitParams.put("g_id", gameId);
        submitParams.put("p_name", channel);
        // limitcheck and version are fixed values on every call; only label is optional.
        submitParams.put("limitcheck", "1");
        submitParams.put("version", "3");
        if (!TextUtils.isEmpty(label)) {
            submitParams.put("label", label);
        }

        // The fallback to cache below relies on the cache adapter, which hands over the body
        // stored by the previous successful call.
        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPHMSBuilder("/api/get_game_card.php")
                .heads(new IGGDeviceInfoHeaderDelegate().getHeaders())
                .parameters(submitParams)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGServiceRequestFinishWithCacheListener(new ILegacyServiceClient.GeneralCacheRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString, String catchResultString) {
                        if (listener != null) {
                            List<IGGGameItem> card = null;
                            List<IGGGameItem> subCard = null;

                            // Any status other than 200 or 304 comes here with the adapter's
                            // exception and falls back to the cache.
                            if (exception.isOccurred()) {
                                onCacheData(exception, catchResultString);
                                return;
                            }
                            LogUtils.d(TAG, "responseString:" + responseString);
                            try {

                                // IGGGeneralResponse wraps the envelope; its data part is parsed
                                // again as an object holding card_data and sub_card.
                                IGGGeneralResponse igGeneralResponse = IGGGeneralResponse.generator(responseString);
                                if (igGeneralResponse.isSuccess()) {
                                    JSONObject data = new JSONObject(igGeneralResponse.getData());
                                    card = parseInAppItems(data);
                                    subCard = parseSubsItems(data);
                                    // Both lists are non-null here, because the parse helpers
                                    // return an empty list for a missing or null key.
                                    LogUtils.d(TAG, "card:" + card.size());
                                    LogUtils.d(TAG, "subCard:" + subCard.size());
                                    // The adapter passed noneException() on this path, so a fresh
                                    // success is reported with no error set.
                                    listener.onComplete(exception, card, subCard);
                                } else {
                                    // A server-side failure still tries the cache and carries the
                                    // server's exception alongside any cached items.
                                    onCacheData(igGeneralResponse.createException(), catchResultString);
                                }
                            } catch (Throwable t) {
                                LogUtils.e(TAG, "", t);
                                // Catching Throwable means runtime errors during parsing also fall
                                // back to the cache, with a fixed exception built by
                                // IGGSupportExceptionUtils.
                                onCacheData(IGGSupportExceptionUtils.instantiatedIGGException("120103", "20"), catchResultString);
                            }
                        }
                    }

                    // Cache fallback. Usable cached items go to onCompleteCacheData with the
                    // original failure exception. A null, unsuccessful or unparsable cache string
                    // ends in onComplete(exception, null, null), either through isSuccess()
                    // returning false or through the catch.
                    public void onCacheData(IGGSupportException exception, String catchResultString) {
                        // Logs only the cached length, 0 when nothing was read.
                        LogUtils.d(TAG, "onCacheData:" + (catchResultString == null ? 0 : catchResultString.length()));
                        try {
                            IGGGeneralResponse igGeneralResponse = IGGGeneralResponse.generator(catchResultString);
                            if (igGeneralResponse.isSuccess()) {
                                JSONObject data = new JSONObject(igGeneralResponse.getData());
                                List<IGGGameItem> card = parseInAppItems(data);
                                List<IGGGameItem> subCard = parseSubsItems(data);
                                listener.onCompleteCacheData(exception, card, subCard);
                            } else {
                                listener.onComplete(exception, null, null);
                            }
                        } catch (Throwable t) {
                            LogUtils.e(TAG, "", t);
                            listener.onComplete(exception, null, null);
                        }
                    }
                }));

        // Unlike the other builder-based calls, this one adds an IGGStringContentCacheInterceptor
        // to the IServiceCall itself before sending.
        IServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }


    /**
     * Parse card_data item.
     *
     * @param data card data object
     */
    protected List<IGGGameItem> parseInAppItems(JSONObject data) throws JSONException {
        // isNull is true both for a missing key and for JSON null, and either gives an empty list.
        // Otherwise getString returns a nested array's JSON text or a string's content, and
        // parseCards parses that text again.
        List<IGGGameItem> inAppItems = null;
        if (data.isNull("card_data")) {
            inAppItems = new ArrayList<IGGGameItem>();
        } else {
            String card_data = data.getString("card_data");
            inAppItems = parseCards(card_data);
        }
        return inAppItems;
    }

    /**
     * Parse sub_card item.
     *
     * @param data card data object
     */
    protected List<IGGGameItem> parseSubsItems(JSONObject data) throws JSONException {
        // Same rules as parseInAppItems, applied to the sub_card key.
        List<IGGGameItem> subsItems = null;
        if (data.isNull("sub_card")) {
            subsItems = new ArrayList<IGGGameItem>();
        } else {
            String sub_card = data.getString("sub_card");
            subsItems = parseCards(sub_card);
        }
        return subsItems;
    }

    /**
     * Parse cards.
     *
     * @param cardData JSON array of cards
     */
    protected List<IGGGameItem> parseCards(String cardData) throws JSONException {
        // Throws JSONException if the text is not an array or an element is not an object. One bad
        // card therefore fails the whole list, and loadItems then falls back to the cache.
        JSONArray cardJson = new JSONArray(cardData);
        List<IGGGameItem> cards = new ArrayList<IGGGameItem>();
        for (int i = 0; i < cardJson.length(); i++) {
            // Order is preserved, and each array element becomes exactly one IGGGameItem.
            IGGGameItem card = IGGGameItem.createFromJSON(cardJson.getJSONObject(i));
            cards.add(card);
        }
        return cards;
    }

    /**
     * Get order number from server
     *
     * @param listener PaymentItemsOrdersSerialListener
     * @param iggid    IGG Id of the user
     * @param itemId   Item Id of user selected
     * @param currency Currency of current payment
     * @param chaId    Character id of current login user
     * @param serverId Server id of current login user
     * @param payload  Optional payload of game
     * @param channel  Payment channel
     */
    public void getOrdersSerialNumber(String channel, String iggid, int itemId, int amount, String currency, String chaId, String serverId, String payload, final PaymentItemsOrdersSerialListener listener) {
        // The endpoint URL depends on channel through IGGURLHelper. The request goes through the
        // legacy service client with default headers instead of a request builder.
        String url = IGGURLHelper.getProductOrderNumberAPI(channel);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("u_id", iggid);
        // The game id comes from IGGConfigurationManager here, not from IGGSDKSupport as in
        // loadItems.
        params.put("g_id", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        params.put("item_id", itemId + "");
        params.put("amount", amount + "");
        params.put("currency", currency);
        params.put("cha_id", chaId);
        params.put("server_id", serverId);
        params.put("payload", payload);
        IGGDefaultRequestHeaders iggDefaultRequestHeaders = new IGGDefaultRequestHeaders();
        service.getRequest(url, params, iggDefaultRequestHeaders, new ILegacyServiceClient.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseStr) {
                if (exception.isOccurred()) {
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                    return;
                }
                try {
                    LogUtils.i(TAG, "responseString:" + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // code is read with getString, so a numeric 0 in the reply also matches "0".
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        String orderNo = jsonObject.getString("sn");
                        // On this path and the two below, the incoming exception is passed and it
                        // is not occurred here. Callers tell success from failure only by whether
                        // the order number is null.
                        listener.onPaymentItemsOrdersSerialFinished(exception, orderNo);
                    } else {
                        listener.onPaymentItemsOrdersSerialFinished(exception, null);
                    }
                } catch (Exception e) {
                    LogUtils.e("", "", e);
                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                }
            }
        });
    }

    public void getBlueOrdersSerialNumber(final String iggid, int itemId, int amount, final String currency, final String chaId, final String serverId, String payload, final PaymentItemsOrdersSerialListener listener) {
        // Delegates with a fixed channel name, so the URL is whatever IGGURLHelper gives for that
        // channel.
        String channel = "BlueMobile";
        getOrdersSerialNumber(channel, iggid, itemId, amount, currency, chaId, serverId, payload, listener);
    }

    public void getSamsungOrdersSerialNumber(final String iggid, String itemId, final String chaId, final String serverId, final PaymentItemsOrdersSerialListener listener) {
        // Unlike getOrdersSerialNumber, this goes through a request builder with default headers.
        // itemId is already a string, and the game id is sent under the key gameid.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", IGGConfigurationManager.sharedInstance().configuration().getGameId());
        params.put("u_id", iggid);
        params.put("item_id", itemId);
        params.put("characterId", chaId);
        params.put("serverId", serverId);

        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPMSBuilder("/samsung/app/create")
                .heads(new IGGDefaultRequestHeaders().getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.GET)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(
                        new ILegacyServiceClient.GeneralRequestListener() {
                            @Override
                            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                                if (exception.isOccurred()) {
                                    listener.onPaymentItemsOrdersSerialFinished(exception, null);
                                    return;
                                }
                                try {
                                    LogUtils.i(TAG, "responseString:" + responseString);
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String code = jsonObject.getString("code");
                                    // On "0" the order number is the data field; any other code
                                    // becomes an exception carrying that exact code string.
                                    if (code.equals("0")) {
                                        String orderNo = jsonObject.getString("data");
                                        listener.onPaymentItemsOrdersSerialFinished(exception, orderNo);
                                    } else {
                                        listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception(code), null);
                                    }

                                } catch (Exception e) {
                                    LogUtils.e(TAG, "", e);
                                    listener.onPaymentItemsOrdersSerialFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), null);
                                }
                            }
                        }));

        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }

	/**
     * Get wechat order for pay.
     *
     * @param iggid    IGG Id
     * @param itemId   Item Id for pay
     * @param subject  Item Name for pay
     * @param number   Unit price
     * @param quantity Quantity
     * @param payload  Optional payload of game
     */
    public void getWeChatOrder(final String iggid, final String itemId, final String subject, String number, String quantity, final String payload, final PaymentAdvanceOrderDataListener listener) {

        // POSTs to the create-order endpoint set below, with default headers. On success the
        // listener gets true and the data field as text; failures give false.
        String gid = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("iggid", iggid);
        params.put("itemId", itemId);
        params.put("itemName", subject);
        params.put("unitPrice", number);
        params.put("quantity", quantity);
        params.put("payload", payload);

        ILegacyServiceClient.GeneralRequestListener getWeChatOrderListener = new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseStr) {
                if (exception.isOccurred()) {
                    listener.onPaymentLoadDataFinished(exception, false, null);
                    return;
                }
                try {
                    LogUtils.i(TAG, "responseString:" + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // The code is read as a string from the nested error object, so a numeric 0
                    // also matches "0".
                    String code = jsonObject.getJSONObject("error").getString("code");
                    if (code.equals("0")) {
                        // data is passed on as raw text; if it is an object, getString gives its
                        // JSON serialisation.
                        String result = jsonObject.getString("data");
                        listener.onPaymentLoadDataFinished(IGGSupportException.noneException(), true, result);
                    } else {
                        // On a non-zero code, msg is the whole error object serialised as text,
                        // not only its message.
                        String msg = jsonObject.getString("error");
                        listener.onPaymentLoadDataFinished(IGGSupportException.exception(code), false, msg);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    listener.onPaymentLoadDataFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), false, null);
                }
            }
        };
        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPMSBuilder("/wechat/create_order.php")
                .heads(new IGGDefaultRequestHeaders().getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(getWeChatOrderListener));

        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }

    /**
     * 获取支付宝的下订单数据
     *
     * @param listener  PaymentOrdersNoListener
     * @param iggid     IGG Id
     * @param itemId    Item Id for pay
     * @param subject   Item Name for pay
     * @param number    Unit price
     * @param quantity  Quantity
     * @param payload   Optional payload of game
     * @param orderInfo Order information of game
     */
    public void getAlipayOrder(final String iggid, final String itemId, String subject, String number, String quantity, final String orderInfo, final String payload, final PaymentOrdersNoListener listener) {
        // On success the listener receives the order number, the URL-encoded signature and the
        // notify URL. Every failure path passes empty strings rather than null.
        String gid = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        params.put("iggid", iggid);
        params.put("itemId", itemId);
        params.put("itemName", subject);
        params.put("unitPrice", number);
        params.put("quantity", quantity);
        params.put("orderInfo", orderInfo);
        params.put("payload", payload);
        ILegacyServiceClient.GeneralRequestListener getAlipayOrderListener = new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGSupportException exception, Integer statusCode, String responseString) {
                LogUtils.d(TAG, "responseString:" + responseString);
                if (exception.isOccurred()) {
                    listener.onPaymentOrdersNoLoadFinished(exception, "", "", "");
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    String code = jsonObj.getJSONObject("error").getString("code");
                    if (code != null && code.equals("0")) {
                        JSONObject dataJsonObject = jsonObj.getJSONObject("data");
                        String sign = dataJsonObject.getString("sign");
                        LogUtils.d(TAG, "返回签名(JSONObject):" + sign);
                        try {
                            // The signature is percent-encoded as UTF-8, so '+' becomes %2B and
                            // '=' becomes %3D. UTF-8 support is required on every Java platform,
                            // so this catch has nothing to catch in practice.
                            sign = URLEncoder.encode(sign, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.e("", "", e);
                        }
                        String orderNo = dataJsonObject.getString("orderNo");
                        String notifyUrl = dataJsonObject.getString("notifyUrl");
                        // orderInfo is read only for logging, but if it is absent the read still
                        // throws and the result becomes PAYMENT_RETURN_HANDLE_ERROR.
                        String retOrderInfo = dataJsonObject.getString("orderInfo");

                        LogUtils.d(TAG, "返回签名(encode):" + sign);
                        LogUtils.d(TAG, "返回订单号:" + orderNo);
                        LogUtils.d(TAG, "接口返回的orderInfo:" + retOrderInfo);
                        listener.onPaymentOrdersNoLoadFinished(IGGSupportException.noneException(), orderNo, sign, notifyUrl);
                    } else {
                        listener.onPaymentOrdersNoLoadFinished(IGGSupportException.exception(code), "", "", "");
                    }
                } catch (Exception e) {
                    LogUtils.e("", "", e);
                    listener.onPaymentOrdersNoLoadFinished(IGGSupportException.exception("" + PAYMENT_RETURN_HANDLE_ERROR), "", "", "");
                }
            }
        };
        IGGServiceRequest.Builder serviceRequestBuilder = new IGGServiceRequestPMSBuilder("/alipay_mobile/create_order.php")
                .heads(new IGGDefaultRequestHeaders().getHeaders())
                .parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGNormalServiceRequestFinishListener(getAlipayOrderListener));

        IGGSDKServiceCall igGSDKServiceCall = new IGGSDKServiceCall();
        igGSDKServiceCall.call(serviceRequestBuilder.build());
    }

    public void getApprovalAppNotify(final String code, final String iggId, final String itemId, final String quantity, final String currency, final String payload, final ApprovalAppNotifyListener listener) {
        // Forwards to IGGNewPaymentGateway and passes its completion exception unchanged to
        // listener through a new wrapper.
        new IGGNewPaymentGateway().getApprovalAppNotify(code, iggId, itemId, quantity, currency, payload, new ApprovalAppNotifyListener() {
            @Override
            public void onComplete(IGGSupportException exception) {
                listener.onComplete(exception);
            }
        });
    }

    public void loadItemsAndUserLimit(String iggId, String channelName, String label, boolean isUseStandby, final PaymentItemsAndUserLimitListener listener) {
        // Both requests start without waiting for each other, and CombinedRequest reports once
        // both have called back. The game id fetched here is used only by the limit-state request.
        CombinedRequest request = new CombinedRequest(channelName, listener);
        String gameId = IGGConfigurationManager.sharedInstance().configuration().getGameId();
        request.request1(this, iggId, channelName, label, isUseStandby);
        request.request2(this, iggId, gameId);
    }

    /**
     * One instance per loadItemsAndUserLimit call holds both partial results and the final
     * listener. Every write happens under the instance's monitor, so the second callback sees the
     * first callback's data whichever thread it runs on.
     */
    protected static class CombinedRequest {

        /**
         * use to store result for loadItems(request 1)
         */
        private CombinedResult<IGGSupportException, List<IGGGameItem>, List<IGGGameItem>> result1 = new CombinedResult<IGGSupportException, List<IGGGameItem>, List<IGGGameItem>>();

        /**
         * use to store result for requestLimitState (request 2)
         */
        private CombinedResult<IGGSupportException, List<IGGPaymentLimitStateResult>, Void> result2 = new CombinedResult<IGGSupportException, List<IGGPaymentLimitStateResult>, Void>();

        public CombinedRequest(String channelName, PaymentItemsAndUserLimitListener listener) {
            this.listener = listener;
            // channelName is used only by request2, as the payment method of the limit-state
            // request.
            this.channelName = channelName;
        }

        private PaymentItemsAndUserLimitListener listener;
        private String channelName;

        void request1(final IGGPaymentService service, String iggid, String channel, String label, boolean isUseStandby) {
            // Fresh and cached outcomes both mark result1 as arrived; isCache tells them apart
            // when combind decides which callback to fire.
            service.loadItems(iggid, channel, label, isUseStandby, new PaymentItemsListener() {
                @Override
                public void onComplete(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard) {
                    // CombinedRequest.this is the same monitor combind synchronises on. Setting
                    // the fields and the check in combind therefore happen as one step.
                    synchronized (CombinedRequest.this) {
                        result1.setFlag(true);
                        result1.setCache(false);
                        result1.setParam1(exception);
                        result1.setParam2(card);
                        result1.setParam3(subCard);
                        combind();
                    }
                }

                @Override
                public void onCompleteCacheData(IGGSupportException exception, List<IGGGameItem> card, List<IGGGameItem> subCard) {
                    LogUtils.d(TAG, "loadItems finish with cache.");
                    synchronized (CombinedRequest.this) {
                        result1.setFlag(true);
                        result1.setCache(true);
                        result1.setParam1(exception);
                        result1.setParam2(card);
                        result1.setParam3(subCard);
                        combind();
                    }
                }
            });
        }

        void request2(IGGPaymentService service, String iggid, String gameId) {
            // Asks for the full limit list with pcId -1, anti-addiction disabled (0) and threshold
            // -1.0F, on the channel given at construction.
            service.requestLimitState(iggid, gameId, -1, channelName, 0, -1.0F, false, new IGGPaymentLimitStateListener() {
                @Override
                public void onPaymentLimitStateFinished(IGGSupportException exception, List<IGGPaymentLimitStateResult> results) {
                    synchronized (CombinedRequest.this) {
                        result2.setFlag(true);
                        result2.setCache(false);
                        result2.setParam1(exception);
                        result2.setParam2(results);
                        combind();
                    }
                }
            });
        }

        /**
         * Delivers only when both flags are set; the call made by whichever callback arrives first
         * finds a flag still false and does nothing.
         */
        synchronized void combind() {
            if (result1.flag && result2.flag) {
                // Merge the limitation values of all limited results into one flag
                int flag = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
                // A failed or null limit list leaves flag at None, so items are still delivered as
                // unlimited.
                if (result2.param2 != null && !result2.param1.isOccurred()) {
                    for (IGGPaymentLimitStateResult r : result2.param2) {
                        if (r.isLimit()) {
                            LogUtils.i(TAG, "limit:" + r.getLimitation().getValue() + ", message:" + r.getMessage());
                            // Values are combined with bitwise OR. If two limited results carried
                            // values 1 and 4, flag would become 5; a repeated limitation changes
                            // nothing, since x|x is x.
                            flag |= r.getLimitation().getValue();
                        }
                    }
                }
                // The constructor receives subCard (param3) before card (param2).
                IGGGameItemAndUserLimit mGameItemAndUserLimit = new IGGGameItemAndUserLimit(result1.param3, result1.param2, flag);

                // A cache-sourced result goes out through the cache callback even when an
                // exception is set. Otherwise a failed item load reports null, and a fresh success
                // reports the items with the merged flag. A limit-state failure alone never stops
                // items from being delivered.
                if (result1.isCache) {
                    listener.onPaymentItemsLoadFinishedWithCache(result1.param1, mGameItemAndUserLimit);
                } else if (result1.param1.isOccurred()) {
                    listener.onPaymentItemsLoadFinished(result1.param1, null);
                } else {
                    listener.onPaymentItemsLoadFinished(result1.param1, mGameItemAndUserLimit);
                }
            }
        }

        /**
         * Holds one request's outcome: param1 the exception, param2 and param3 the payloads, flag
         * marking arrival and isCache marking a payload read from cache. combind reads the fields
         * directly instead of through the getters.
         */
        public static class CombinedResult<T, M, N> {
            private T param1;
            private M param2;
            private N param3;
            /**
             * Starts false and is only ever set to true by a callback, never reset.
             */
            private boolean flag = false;
            private boolean isCache = false;

            public boolean isFlag() {
                return flag;
            }

            public void setFlag(boolean flag) {
                this.flag = flag;
            }

            public boolean isCache() {
                return isCache;
            }

            public void setCache(boolean cache) {
                isCache = cache;
            }

            public T getParam1() {
                return param1;
            }

            public void setParam1(T param1) {
                this.param1 = param1;
            }

            public M getParam2() {
                return param2;
            }

            public void setParam2(M param2) {
                this.param2 = param2;
            }

            public N getParam3() {
                return param3;
            }

            public void setParam3(N param3) {
                this.param3 = param3;
            }
        }
    }

    /**
     * Callback that reports a single item list together with the exception.
     */
    public interface PaymentItemsListListener {
        void onPaymentItemsLoadFinished(IGGSupportException exception, List<IGGGameItem> list);
    }

}
