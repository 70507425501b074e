/*
 * Sends push-device registration, unregistration and message-state requests through the shared
 * service client from the module manager, posting form parameters to relative "/common/push/..."
 * paths. registerDevice gathers device, locale, operator and notification-setting values into one
 * parameter map. unregisterDevice reads the game id and user id from global configuration and the
 * current session. For these two device calls, a private listener base class sorts the request
 * outcome into success or one of three error branches, and each branch wraps the underlying error
 * in its own code pair before calling the caller's listener. markMessage instead parses the
 * response body itself.
 */
package com.syvitia.support.v2.sdk.push.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.GPCConfigurationManager;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.bean.GPCGeneralResponse;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.error.utils.GPCExceptionUtils;
import com.syvitia.support.v2.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

public class DeviceServiceAGImpl implements DeviceService {
    private static final String TAG = "DeviceServiceAGImpl";

    /**
     * Set once in the constructor; every request in this class goes through it.
     */
    protected ILegacyServiceClient service;

    public DeviceServiceAGImpl() {
        service = ModulesManagerInSupport.serviceFactory().getService();
    }

    @Override
    public void registerDevice(
            Context context,
            String gameId,
            String pushType,
            String regId,
            String lastRegId,
            String userId,
            String adId,
            final DeviceRegistrationListener listener
    ) {
        // Every value is a string; a null argument such as a missing adId is put as a null entry,
        // since HashMap accepts null values.
        HashMap<String, String> params = new HashMap<>();
        params.put("d_type", pushType);
        params.put("user_id", userId);
        LogUtils.d(TAG, "g_id value: "+ gameId);
        params.put("g_id", gameId);
        LogUtils.d(TAG, "d_regid value: "+ regId);
        params.put("d_regid", regId);
        LogUtils.d(TAG, "d_old_regid value: "+ lastRegId);
        // An empty or null previous id leaves the key out rather than sending it blank;
        // MobileDeviceService passes "" when the saved id equals the current one, so d_old_regid
        // appears only when the token changed.
        if (!TextUtils.isEmpty(lastRegId)) {
            params.put("d_old_regid", lastRegId);
        }
        LogUtils.d(TAG, "tz_timezone value: "+ DeviceUtil.getTimeZoneOffset());
        // The offset is turned into a string by concatenation because the map holds only strings.
        params.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        LogUtils.d(TAG, "d_country value: "+ DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        // Upper-casing with Locale.US makes the result independent of the device locale, e.g. "id"
        // stays "ID" even under a Turkish default locale, where it would become "İD".
        params.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        LogUtils.d(TAG, "d_language: "+ DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        LogUtils.d(TAG, "userId value: "+ userId);
        // The user id is sent a second time as the nickname value.
        params.put("nickname", userId);
        LogUtils.d(TAG, "d_adid value:"+ adId);
        params.put("d_adid", adId);
        LogUtils.d(TAG, "d_serial_id: "+DeviceUtil.getDeviceSerial());
        params.put("d_serial_id",  DeviceUtil.getDeviceSerial());
        LogUtils.d(TAG, "d_model: "+Build.MODEL);
        params.put("d_model",Build.MODEL);
        LogUtils.d(TAG, "d_manufacturer: "+Build.MANUFACTURER);
        params.put("d_manufacturer", Build.MANUFACTURER);
        LogUtils.d(TAG, "d_os_version: "+Build.VERSION.RELEASE);
        params.put("d_os_version", Build.VERSION.RELEASE);

        // The context is dereferenced here and in the DeviceUtil calls above, so it must be
        // non-null; the two operator lookups below are guarded separately, so one failing does not
        // block the other.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // These defaults stay empty if a telephony call throws, so both operator keys are still
        // sent.
        String simOperator = "";
        String networkOperatorName = "";
        try
        {
            simOperator = tm.getSimOperator();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }
        LogUtils.d(TAG, "d_operator_code: "+  simOperator);
        params.put("d_operator_code", simOperator);

        try {
            networkOperatorName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }

        // The flag is inverted: "0" means notifications are enabled for the app, "1" means they
        // are disabled.
        if(DeviceUtil.isNotificationEnabled(context)){
            params.put("d_push_disabled", "0");
        } else {
            params.put("d_push_disabled", "1");
        }
        LogUtils.d(TAG, "d_operator_name: "+networkOperatorName);
        params.put("d_operator_name", networkOperatorName);

        // Each error branch below gets a distinct code pair, so callers can tell network,
        // remote-data and other failures apart while the original error is kept as the underlying
        // cause.
        service.postRequest("/common/push/register_device", params, new GPCDefaultRequestHeaders(), new AbstractGeneralRequestListener() {
            @Override
            protected void onSuccess() {
                // Success is reported as the "none" exception object rather than null, which lets
                // MobileDeviceService test ex.isNone() directly.
                listener.onDeviceRegistrationFinished(GPCExceptionV2.noneException());
            }

            @Override
            protected void onErrorForRequestServerNetwork(GPCExceptionV2 underlyingException) {
                listener.onDeviceRegistrationFinished(GPCExceptionV2.exception(
                        "211002",
                        "32"
                ).underlyingException(underlyingException));
            }

            @Override
            protected void onErrorForRemoteData(GPCExceptionV2 underlyingException) {
                listener.onDeviceRegistrationFinished(GPCExceptionV2.exception(
                        "211003",
                        "20"
                ).underlyingException(underlyingException));
            }

            @Override
            protected void onErrorForUnknow(GPCExceptionV2 underlyingException) {
                listener.onDeviceRegistrationFinished(GPCExceptionV2.exception(
                        "211001",
                        "10"
                ).underlyingException(underlyingException));
            }
        });
    }

    /**
     * Unlike registration, game id and user id are not arguments; they are read from global
     * configuration and the current session at call time.
     */
    @Override
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        params.put("d_regid", regId);
        params.put("user_id", GPCSessionManager.sharedInstance().currentSession().getUserId());

        // Same three-way error mapping as registration, with its own code set.
        service.postRequest("/common/push/unregister_device", params, new GPCDefaultRequestHeaders(), new AbstractGeneralRequestListener() {
            @Override
            protected void onSuccess() {
                listener.onDeviceUnregistrationFinished(GPCExceptionV2.noneException());
            }

            @Override
            protected void onErrorForRequestServerNetwork(GPCExceptionV2 underlyingException) {
                listener.onDeviceUnregistrationFinished(GPCExceptionV2.exception(
                        "211102",
                        "32"
                ).underlyingException(underlyingException));
            }

            @Override
            protected void onErrorForRemoteData(GPCExceptionV2 underlyingException) {
                listener.onDeviceUnregistrationFinished(GPCExceptionV2.exception(
                        "211103",
                        "20"
                ).underlyingException(underlyingException));
            }

            @Override
            protected void onErrorForUnknow(GPCExceptionV2 underlyingException) {
                listener.onDeviceUnregistrationFinished(GPCExceptionV2.exception(
                        "211101",
                        "10"
                ).underlyingException(underlyingException));
            }
        });
    }

    /**
     * Reports whether the server accepted the caller-supplied status for the message; the status
     * string is sent unchanged.
     */
    @Override
    public void markMessage(String messageId, String messageStatus, final MessageMarkingListener listener) {
        LogUtils.d(TAG, String.format("Mark state of message %s with %s", messageId, messageStatus));

        // The discard id returns before any request and without calling the listener, so callers
        // get no callback for it.
        if (TextUtils.equals(DISCARD_MESSAGE_ID, messageId)) {
            return;
        }
        // This map holds the request parameters; the header object is the separate
        // GPCDefaultRequestHeaders argument.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("qid", messageId);
        headers.put("q_status", messageStatus);

        // Uses the raw listener instead of the private base class: the transport error argument is
        // not inspected, and the outcome comes from the parsed body alone.
        service.postRequest("/common/push/set_msg_opened", headers, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer httpStatusCode, String responseString) {
                try {
                    LogUtils.d(TAG, "responseString: "+responseString);
                    // Any exception thrown while parsing or reading the response lands in the
                    // catch below, which reports false with a fixed code triple.
                    GPCGeneralResponse response = GPCGeneralResponse.generator(responseString);
                    if(response.isSuccess()) {
                        listener.onMessageMarkingFinished(GPCExceptionV2.noneException(), true);
                    } else {
                        // A body that parses but reports failure passes the server's own error
                        // code into the exception.
                        GPCExceptionV2 code = GPCExceptionUtils.instantiatedException(
                                "211203",
                                "10",
                                response.getError().getCode()
                        );
                        listener.onMessageMarkingFinished(code, false);
                    }
                } catch (Exception e) {
                    LogUtils.e("", "", e);
                    listener.onMessageMarkingFinished(GPCExceptionUtils.instantiatedException(
                            "211202",
                            "20",
                            301
                    ), false);
                }

            }
        });
    }

    /**
     * Base for the registration and unregistration callbacks: it picks which one of four hooks
     * runs, exactly one per response, and subclasses only build the caller-facing result.
     */
    private abstract class AbstractGeneralRequestListener implements ILegacyServiceClient.GeneralRequestListener {

        @Override
        public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer statusCode, String responseString) {
            // Success depends only on the error flag; the status code and the body are not
            // examined.
            if (ex.isOccurred()) {
                // 4000 and 6000 are network failures, 5000 and 5001 are remote data failures
                switch (ex.getCodeInteger()) {
                    case 4000:
                        this.onErrorForRequestServerNetwork(ex);
                        break;
                    case 6000:
                        this.onErrorForRequestServerNetwork(ex);
                        break;
                    case 5000:
                        this.onErrorForRemoteData(ex);
                        break;
                    case 5001:
                        this.onErrorForRemoteData(ex);
                        break;
                    // Any other code, e.g. 4001, goes to the unknown branch.
                    default:
                        this.onErrorForUnknow(ex);
                        break;
                }
            } else {
                this.onSuccess();
            }
        }

        protected abstract void onSuccess();

        protected abstract void onErrorForRequestServerNetwork(GPCExceptionV2 underlyingException);

        protected abstract void onErrorForRemoteData(GPCExceptionV2 underlyingException);

        protected abstract void onErrorForUnknow(GPCExceptionV2 underlyingException);
    }

}
