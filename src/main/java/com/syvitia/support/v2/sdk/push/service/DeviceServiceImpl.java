package com.syvitia.support.v2.sdk.push.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.v2.bridge.IGGDefaultRequestHeaders;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.v2.sdk.service.request.general.LegacyServiceClient;
import com.syvitia.support.v2.util.DeviceUtil;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceServiceImpl implements DeviceService {
    private static final String TAG = "DeviceServiceImpl";

    /**
     * The id argument is put under both "iggid" and "nickname".
     */
    @Override
    public void registerDevice(
            final Context context,
            String gameId,
            String pushType,
            String regId,
            String lastRegId,
            String IGGID,
            String adId,
            final DeviceRegistrationListener listener
    ) {
        HashMap<String, String> params = new HashMap<>();

        params.put("d_type", pushType);
        params.put("iggid", IGGID);
        LogUtils.i(TAG, "g_id value: "+ gameId);
        params.put("g_id", gameId);
        LogUtils.i(TAG, "d_regid value: "+ regId);
        params.put("d_regid", regId);
        LogUtils.d(TAG, "d_old_regid value: "+ lastRegId);
        // An empty or null previous id omits d_old_regid altogether.
        if (!TextUtils.isEmpty(lastRegId)) {
            params.put("d_old_regid", lastRegId);
        }
        LogUtils.i(TAG, "tz_timezone value: "+ DeviceUtil.getTimeZoneOffset());
        params.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        LogUtils.i(TAG, "d_country value: "+ DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        params.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        LogUtils.e(TAG, "d_language: "+ DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        params.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        // This check only logs; it does not stop the method, and context has already been passed
        // to DeviceUtil above.
        if (context == null) {
            LogUtils.e(TAG, "context value: null ");
        }
        LogUtils.i(TAG, "IGGID value: "+ IGGID);
        params.put("nickname", IGGID);
        LogUtils.e(TAG, "d_imei value: "+ DeviceUtil.getImei(context));
        params.put("d_imei", DeviceUtil.getImei(context));
        LogUtils.e(TAG, "d_wifi_address value: "+ DeviceUtil.getLocalMacAddress(context));
        params.put("d_wifi_address", DeviceUtil.getLocalMacAddress(context));
        LogUtils.i(TAG, "d_adid value:"+ adId);
        params.put("d_adid", adId);
        LogUtils.i(TAG, "d_serial_id: "+DeviceUtil.getDeviceSerial());
        params.put("d_serial_id",  DeviceUtil.getDeviceSerial());
        LogUtils.i(TAG, "d_model: "+Build.MODEL);
        params.put("d_model",Build.MODEL);
        // This check uses com.syvitia.support.util.DeviceUtil, not the v2 DeviceUtil imported
        // above; "0" means notifications are enabled.
        if(com.syvitia.support.util.DeviceUtil.isNotificationEnabled(context)){
            params.put("d_push_disabled", "0");
        } else {
            params.put("d_push_disabled", "1");
        }

        // The four values below share one try block: manufacturer and OS version are put first, so
        // if the telephony service or a lookup throws, only the operator keys after that point are
        // skipped.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            LogUtils.i(TAG, "d_manufacturer: "+Build.MANUFACTURER);
            params.put("d_manufacturer", Build.MANUFACTURER);
            LogUtils.i(TAG, "d_os_version: "+Build.VERSION.RELEASE);
            params.put("d_os_version", Build.VERSION.RELEASE);
            // Each telephony getter is called twice, once for the log and once for the map.
            LogUtils.i(TAG, "d_operator_code: "+  tm.getSimOperator());
            params.put("d_operator_code", tm.getSimOperator());
            LogUtils.i(TAG, "d_operator_name: "+tm.getNetworkOperatorName());
            params.put("d_operator_name", tm.getNetworkOperatorName());
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // The relative path is passed through IGGURLHelper to produce the request URL.
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/register_device.php");

        ILegacyServiceClient service = new LegacyServiceClient();
        service.postRequest(url, params, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer httpStatusCode, String responseString) {
                LogUtils.i(TAG, "registerDevice responseString:"+responseString);
                // The listener gets the client's error object unchanged; the response body is only
                // logged.
                listener.onDeviceRegistrationFinished(ex);
            }
        });
    }

    @Override
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        String url = IGGURLHelper.getDeviceRegisterAPI("/api/unregister_device.php");

        HashMap<String, String> params = new HashMap<>();
        // Game id and IGG id are read from global SDK state at call time.
        params.put("g_id", IGGSDK.sharedInstance().getGameId());
        params.put("d_regid", regId);
        params.put("iggid", IGGAccountSession.currentSession.getIGGId());

        ILegacyServiceClient service = new LegacyServiceClient();
        service.postRequest(url, params, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 ex, Integer httpStatusCode, String responseString) {
                // There is no mapping: the listener receives the client's error object directly.
                listener.onDeviceUnregistrationFinished(ex);
            }
        });
    }

    @Override
    public void markMessage(String messageId, String messageStatus, final MessageMarkingListener listener) {
        LogUtils.i(TAG, String.format("Mark state of message %s with %s", messageId, messageStatus));

        // The discard id returns before any request and without a listener call.
        if (TextUtils.equals(DISCARD_MESSAGE_ID, messageId)) {
            return;
        }

        String url = IGGURLHelper.getDeviceRegisterAPI("/api/set_msg_opened.php");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("qid", messageId);
        headers.put("q_status", messageStatus);

        ILegacyServiceClient service = new LegacyServiceClient();
        service.postRequest(url, headers, new IGGDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCExceptionV2 error, Integer httpStatusCode, String responseString) {
                try {
                    LogUtils.i(TAG, "responseString: "+responseString);
                    // Expected reply shape, e.g.
                    // {"errCode":"0","result":{"return":{"success":"1"}}}, gives true; any other
                    // errCode or success value gives false.
                    JSONObject json = new JSONObject(responseString);

                    // getString and getJSONObject throw when a key is missing, which lands in the
                    // catch and reports false.
                    if (json.getString("errCode").equals("0")) {
                        if (json.getJSONObject("result").getJSONObject("return").getString("success").equals("1")) {
                            // In every branch the listener gets the transport error object
                            // unchanged; only the boolean differs.
                            listener.onMessageMarkingFinished(error, true);
                        } else {
                            listener.onMessageMarkingFinished(error, false);
                        }
                    } else {
                        listener.onMessageMarkingFinished(error, false);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    listener.onMessageMarkingFinished(error, false);
                }
            }
        });
    }

}
