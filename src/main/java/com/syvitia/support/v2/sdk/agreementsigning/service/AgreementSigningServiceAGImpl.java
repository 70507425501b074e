/*
 * Each public request fills a query map starting with the game id, then calls get with a path and
 * a four-digit error prefix. get hands NetworkExcutor a task that issues a GET through the shared
 * service client. That task reduces the three client outcomes to an exception plus either the
 * reply's data object or null. A per-request DataListener then turns that object into the
 * listener's bean, or passes null on with the error.
 */
package com.syvitia.support.v2.sdk.agreementsigning.service;

import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAssignedAgreements;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.error.utils.GPCExceptionUtils;
import com.syvitia.support.v2.sdk.service.network.NetworkExcutor;
import com.syvitia.support.v2.sdk.service.request.client.ServiceClientResponseListener;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the gateway for the guardian verification state of the user and for the agreements the
 * game assigns (shown on its settings page). Errors: 3204xx for the guardian state, 3205xx for the
 * assigned agreements (01 transport, 03 unreadable data, 04 business error).
 */
public class AgreementSigningServiceAGImpl implements AgreementSigningService {
    private static final String TAG = "AgreementSigningServiceAGImpl";

    /**
     * Sent as game_id with both requests.
     */
    private final String gameId;

    /**
     * The gateway client signs the requests itself, so the secret key is not needed here.
     */
    public AgreementSigningServiceAGImpl(String gameId, String secretKey) {
        this.gameId = gameId;
    }

    @Override
    public void requestGuardianVerificationState(String ssoToken, final GPCGuardianVerificationRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The token goes out as given; it is not checked for null or empty here.
        params.put("sso_token", ssoToken);
        params.put("game_id", gameId);
        get("/ums/policy/guardian_verification/state", params, "3204", new DataListener() {
            @Override
            public void onData(GPCExceptionV2 exception, JSONObject data) {
                // Data is null on every failure from get, so the bean is built only from a data
                // object that is present.
                listener.onResponse(exception, data == null ? null : GPCAgreementSigningGuardianVerification.createFromJsonObject(data));
            }
        });
    }

    @Override
    public void requestAssignedAgreementsForSetting(final GPCAssignedAgreementsRequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        get("/ums/policy/assigned", params, "3205", new DataListener() {
            @Override
            public void onData(GPCExceptionV2 exception, JSONObject data) {
                // On failure the listener gets the error and no bean.
                if (data == null) {
                    listener.onResponse(exception, null);
                    return;
                }
                List<GPCAgreement> agreements = new ArrayList<>();
                JSONArray policies = data.optJSONArray("policies");
                // A missing policies array leaves the list empty, and success is still reported.
                for (int i = 0; policies != null && i < policies.length(); i++) {
                    GPCAgreement agreement = GPCAgreement.createFromJson(policies.optJSONObject(i));
                    // Entries for which createFromJson returns null are dropped, so three policies
                    // with one unreadable entry give a list of two.
                    if (agreement != null) {
                        agreements.add(agreement);
                    }
                }
                GPCAssignedAgreements assignedAgreements = new GPCAssignedAgreements();
                assignedAgreements.setAgreements(agreements);
                listener.onResponse(exception, assignedAgreements);
            }
        });
    }

    /**
     * Lets get hand the unwrapped data to each request's own conversion.
     */
    private interface DataListener {
        void onData(GPCExceptionV2 exception, JSONObject data);
    }

    /**
     * Hands the reply's "data" object on, or null with an error carrying the given code prefix.
     */
    private void get(final String path, final HashMap<String, String> params, final String codePrefix, final DataListener listener) {
        LogUtils.d(TAG, "request " + path);
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                ModulesManagerInSupport.serviceFactory().getServiceClient().get(path, params, null, new ServiceClientResponseListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // optJSONObject yields null when data is missing or is not an object, and
                        // both cases count as unreadable data.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            // With prefix 3205 this gives code 320503.
                            listener.onData(GPCExceptionUtils.instantiatedException(codePrefix + "03", "20", 5001), null);
                        } else {
                            listener.onData(GPCExceptionV2.noneException(), data);
                        }
                    }

                    @Override
                    public void onBusinessError(int code, JSONObject jsonObject) {
                        // The server's business code is passed along; with prefix 3204 the error
                        // code becomes 320404.
                        listener.onData(GPCExceptionUtils.instantiatedException(codePrefix + "04", "10", code), null);
                    }

                    @Override
                    public void onFail(int code) {
                        // Transport failure; the client's code is passed along, and the error code
                        // becomes the prefix plus 01, for example 320501.
                        listener.onData(GPCExceptionUtils.instantiatedException(codePrefix + "01", "20", code), null);
                    }
                });
            }
        });
    }
}
