/*
 * Fetches the verification state over HTTP and parses the JSON reply into a result and an optional
 * compliance conf. Each instance gets its own client from the factory, with a string-content cache
 * interceptor added in the constructor. requestState sends a GET built from the token and ids,
 * using the custom header delegate. It answers the listener with (result, conf, none) when the
 * reply's error code is 0, and with (null, null, exception) for transport errors, non-zero codes
 * or parse failures. The header delegate adds the id alias and version "2.3" on top of the
 * device-info headers.
 */
package com.syvitia.support.sdk.realname.service;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.IGGDeviceInfoHeaderDelegate;
import com.syvitia.support.sdk.realname.bean.IGGComplianceConf;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.support.sdk.service.interceptors.IGGStringContentCacheInterceptor;
import com.syvitia.support.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.sdk.utils.factory.Factory;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class IGGRealNameVerificationService {
    private static final String TAG = "RealNameVerificationService";
    private ILegacyServiceClient service = Factory.serviceFactory().createService();

    public IGGRealNameVerificationService() {
        // The interceptor is added once per instance; each new service object builds its own
        // client and interceptor.
        service.addHTTPInterceptor(new IGGStringContentCacheInterceptor());
    }

    public void requestState(final String signedKey, final String mID, final String gID, final VerificationStateListener listener) {
        // RealNameVerificationCacheService passes the web SSO token as signedKey.
        String url = IGGURLHelper.getRealNameVerificationURL(signedKey, mID, gID);
        // Timeout: 10s
        service.getRequest(url, null, 10000, 10000, new IGGRealNameVerificationHeaderDelegate(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGSupportException ex, Integer statusCode, String responseString) {
                // With a null listener the reply is ignored entirely.
                if (listener != null) {
                    // Transport errors pass the client's exception on unchanged, with null result
                    // and conf.
                    if (ex.isOccurred()) {
                        listener.onResult(null, null, ex);
                        return;
                    }

                    try {
                        JSONObject responseJsonObject = new JSONObject(responseString);
                        IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();
                        // A missing error object or code throws and ends in the 110004 path. A
                        // non-zero code becomes an exception whose code is that number as text,
                        // for example 5 becomes "5".
                        int errcode = responseJsonObject.getJSONObject("error").getInt("code");
                        if (errcode == 0) {
                            JSONObject data = responseJsonObject.getJSONObject("data");
                            // State mapping: -2 Exempted, -1 Unauthorized, 0 Submitted, 1
                            // Authorized, 2 Denied. Any other value, for example 3, becomes
                            // Unknown.
                            int state = data.getInt("state");
                            result.setState(
                                    state == -2 ? IGGRealNameVerificationState.IGGRealNameVerificationExempted :
                                            state == -1 ? IGGRealNameVerificationState.IGGRealNameVerificationUnauthorized :
                                                    state == 0 ? IGGRealNameVerificationState.IGGRealNameVerificationSumbitted :
                                                            state == 1 ? IGGRealNameVerificationState.IGGRealNameVerificationAuthorized :
                                                                    state == 2 ? IGGRealNameVerificationState.IGGRealNameVerificationDenied : IGGRealNameVerificationState.IGGRealNameVerificationUnknown
                            );
                            // is_adult is checked with has() rather than isNull(), so a present
                            // JSON null reaches getInt, throws, and sends the whole reply to the
                            // 110004 path.
                            if (data.has("is_adult")) {
                                int isMinor = data.getInt("is_adult");
                                result.setMinor(isMinor == 0);
                            }
                            // Absent or null optional fields keep their defaults: pi null, level
                            // 0, holiday false.
                            if (!data.isNull("pi")) {
                                result.setPi(data.getString("pi"));
                            }
                            if (!data.isNull("juveniles_level")) {
                                result.setJuvenilesLevel(data.getInt("juveniles_level"));
                            }
                            if (!data.isNull("extra")) {
                                JSONObject extra = data.getJSONObject("extra");
                                if (!extra.isNull("today_is_legal_holiday")) {
                                    // Any non-zero value counts as a holiday, so 1 and 2 both give
                                    // true.
                                    result.setHoliday(extra.getInt("today_is_legal_holiday") != 0);
                                }
                            }
                            if (!data.isNull("cache")) {
                                JSONObject cacheJSONObject = data.getJSONObject("cache");
                                if (!cacheJSONObject.isNull("duration")) {
                                    result.setDuration(cacheJSONObject.getLong("duration"));
                                }
                                if (!cacheJSONObject.isNull("expires_at")) {
                                    result.setExpiresAt(cacheJSONObject.getLong("expires_at"));
                                }
                            }

                            IGGComplianceConf conf = null;
                            // The conf keeps the conf object's JSON text, is marked as not local,
                            // and has backup timestamp 0. Its timestamp field is required: if it
                            // is missing, the whole parse fails.
                            if (!data.isNull("conf")) {
                                conf = new IGGComplianceConf();
                                conf.setRawString(data.getString("conf"));
                                conf.setLocalConfig(false);
                                conf.setBackupsTimeStamp(0L);

                                JSONObject rootConf = data.getJSONObject("conf");
                                conf.setServerTimeStamp(rootConf.getLong("timestamp"));
                            }

                            // Only this path reports no exception; the cache service writes a
                            // backup only when it sees that.
                            listener.onResult(result, conf, IGGSupportException.noneException());
                        } else {
                            listener.onResult(null, null, IGGSupportException.exception("" + errcode));
                        }

                    } catch (Exception ee) {
                        LogUtils.e(TAG, "onGeneralRequestFinished", ee);
                        listener.onResult(null, null, IGGSupportException.exception("110004"));
                    }

                }
            }
        });
    }

    private static final int REALNAME_VERIFICATION_REQUEST_ERROR = 110004;

    /**
     * Starts from the device-info headers, or an empty map if the parent returns null. It then
     * puts x-gpc-family and x-gpc-ver, replacing any parent entries with the same names.
     */
    public static class IGGRealNameVerificationHeaderDelegate extends IGGDeviceInfoHeaderDelegate {
        static final String TAG = "IGGRealNameVerificationHeaderDelegate";

        @Override
        public HashMap<String, String> getHeaders() {
            HashMap<String, String> headers = super.getHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }
            com.syvitia.support.util.LogUtils.i(TAG, "put(\"x-gpc-ver\", \"2.3\")");
            headers.put("x-gpc-family", ModulesManagerInSupport.getLocalConfigManager().getIdAlias());
            headers.put("x-gpc-ver", "2.3");
            return headers;
        }
    }
}
