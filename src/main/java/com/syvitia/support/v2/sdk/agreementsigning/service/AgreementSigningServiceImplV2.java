/*
 * Checks, submits and restores a user's agreement-signing (consent) state against a remote policy
 * API, running each request or cache read on the NetworkExcutor pool and reporting each result
 * through a listener callback. checkAgreementsPendingSigning sends a GET to the check endpoint,
 * stores the raw response through the shared AgreementSigningDataCacher and turns its data block
 * into a GPCAgreementSigningStatus. The four public signing calls each build a parameter map and
 * hand it to the private sign method, which posts it to the submit endpoint.
 * restoreAssignedAgreements and restoreAllAgreements make no request; they re-parse whatever
 * response text the cacher returns for the current valid session. Failures become GPCExceptionV2
 * values whose codes are chosen by the failure kind and the raw client code.
 */
package com.syvitia.support.v2.sdk.agreementsigning.service;

import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningInSetting;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningOption;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCCacheConsents;
import com.syvitia.support.v2.sdk.agreementsigning.common.AgreementSigningDataCacher;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAllAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAssignedAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.error.utils.GPCExceptionUtils;
import com.syvitia.support.v2.sdk.service.network.NetworkExcutor;
import com.syvitia.support.v2.sdk.service.request.client.IServiceClient;
import com.syvitia.support.v2.sdk.service.request.client.ServiceClientResponseListener;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses two network clients: the API-gateway cache client taken when the instance is created, for
 * checks, and a plain service client fetched lazily, for submissions.
 */
public class AgreementSigningServiceImplV2 implements AgreementSigningServiceV2 {
    private static final String TAG = "AgreementSigningServiceImplV2";

    /**
     * Milliseconds applied to both the connect and the read timeout of the check request; 5000
     * until setTimeout replaces it with half of its capped argument.
     */
    private int timeout = 5000;
    /**
     * Its timeouts are reset from the timeout field inside every check request, so a setTimeout
     * call takes effect at the next check.
     */
    private IServiceClient apiGatewayCacheClient = ModulesManagerInSupport.serviceFactory().getApiGatewayCacheClient();

    /**
     * Shared store between the check path, which writes the raw response, and the two restore
     * methods, which read and re-parse it.
     */
    private AgreementSigningDataCacher cacher;
    /**
     * Null until the first sign call runs; it is then fetched once from the service factory on an
     * executor thread and reused.
     */
    private IServiceClient serviceClient;

    /**
     * A null cacher makes a successful check throw out of its callback, because the caching call
     * is only guarded against JSONException, and makes each restore report its generic failure
     * code.
     */
    public AgreementSigningServiceImplV2(final AgreementSigningDataCacher cacher) {
        this.cacher = cacher;
    }

    @Override
    public void checkAgreementsPendingSigning(final String ssoToken, final String ads,
                                              final String payload, final GPCStatusRequestListener listener) {
        // The whole request, timeout updates included, is queued on the executor, so this method
        // returns at once and the listener is invoked later from the response callback.
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // sso_token and ad_sdk_list are always put into the map, even when null or empty;
                // payload is added only when non-empty.
                HashMap<String, String> params = new HashMap<>();
                params.put("sso_token", ssoToken);
                params.put("ad_sdk_list", ads);
                if (!TextUtils.isEmpty(payload)) {
                    params.put("payload", payload);
                }
                // Both timeouts get the same halved value, so after setTimeout(8000) the check
                // allows 4000 ms for connecting and 4000 ms for reading.
                apiGatewayCacheClient.updateReadTimeout(timeout);
                apiGatewayCacheClient.updateConnectTimeout(timeout);
                apiGatewayCacheClient.get("/ums/policy/consent_mode/check",
                        params, null,
                        new ServiceClientResponseListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                LogUtils.i(TAG, "checkAgreementsPendingSigning:" + jsonObject.toString());
                                final GPCAgreementSigningStatus agreementSigningStatus = new GPCAgreementSigningStatus();
                                agreementSigningStatus.setAgreementSigningStatusValue(2);
                                try {
                                    // The full raw response is cached before any parsing, so a
                                    // response that later fails to parse is still stored for the
                                    // restore methods.
                                    cacher.cacheAgreementSigningData(jsonObject.toString());
                                    if (jsonObject.has("data")) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        // Once a data object exists the status becomes 1 whenever
                                        // popUp is 0, which optInt also returns when popUp is
                                        // missing or not a number.
                                        int valueOfPopUp = dataObject.optInt("popUp");
                                        agreementSigningStatus.setPopUp(valueOfPopUp);
                                        if (valueOfPopUp == 0) {
                                            agreementSigningStatus.setAgreementSigningStatusValue(1);
                                        }
                                        // popUpType and userRegion fall back to 0 and an empty
                                        // string when absent.
                                        int type = dataObject.optInt("popUpType");
                                        agreementSigningStatus.setType(type);
                                        String userRegion = dataObject.optString("userRegion");
                                        agreementSigningStatus.setUserRegion(userRegion);

                                        // Lookup table from policy id to agreement, used to
                                        // resolve both the displayed policy ids and the checkbox
                                        // options; when two policies share an id the later one
                                        // wins, and entries for which createFromJson returns null
                                        // are dropped.
                                        Map<Integer, GPCAgreement> agreementMap = new HashMap<>();
                                        if (dataObject.has("policies")) {
                                            JSONArray agreements = dataObject.getJSONArray("policies");
                                            for (int i = 0; i < agreements.length(); i++) {
                                                GPCAgreement agreement = GPCAgreement.createFromJson(agreements.getJSONObject(i));
                                                if (agreement != null) {
                                                    agreementMap.put(agreement.getId(), agreement);
                                                }
                                            }
                                        }
                                        if (dataObject.has("consentedData")) {
                                            GPCCacheConsents gpcCacheConsents = new GPCCacheConsents();
                                            JSONObject consentsObject = dataObject.getJSONObject("consentedData");
                                            // Each key of consentedData goes to exactly one list:
                                            // a value of 0, which is also what optInt gives for a
                                            // non-numeric value, means disagree and any other
                                            // number means agree; e.g. {"7":1,"9":0} gives agrees
                                            // [7] and disagrees [9].
                                            Iterator<String> iterator = consentsObject.keys();
                                            while (iterator.hasNext()) {
                                                String key = iterator.next();
                                                int value = consentsObject.optInt(key);
                                                if (value == 0) {
                                                    gpcCacheConsents.getDisagrees().add(key);
                                                } else {
                                                    gpcCacheConsents.getAgrees().add(key);
                                                }
                                            }
                                            // Consents are only set when consentedData exists;
                                            // otherwise the status keeps whatever its own default
                                            // is.
                                            agreementSigningStatus.setConsents(gpcCacheConsents);
                                        }
                                        if (dataObject.has("popUpData")) {
                                            JSONObject popUpDataObject = dataObject.getJSONObject("popUpData");
                                            // 解析文案展示的政策信息
                                            List<GPCAgreement> showAgreementsList = new ArrayList<>();
                                            // Ids are looked up in array order and an id with no
                                            // matching policy is skipped, so policyIds [3,5] with
                                            // only policy 3 defined shows one agreement.
                                            if (popUpDataObject.has("policyIds")) {
                                                JSONArray agreementIds = popUpDataObject.getJSONArray("policyIds");
                                                for (int i = 0; i < agreementIds.length(); i++) {
                                                    GPCAgreement agreement = agreementMap.get(agreementIds.optInt(i));
                                                    if (agreement != null) {
                                                        showAgreementsList.add(agreement);
                                                    }
                                                }
                                            }
                                            // An empty file stands in when displayLabels is
                                            // missing or createFromJson returns null, so whenever
                                            // popUpData exists the status carries a file holding
                                            // the resolved agreements.
                                            GPCAgreementSigningFile agreementSigningFile = new GPCAgreementSigningFile();
                                            if (popUpDataObject.has("displayLabels")) {
                                                GPCAgreementSigningFile displayFile = GPCAgreementSigningFile.createFromJson
                                                        (popUpDataObject.getJSONObject("displayLabels"));
                                                if (displayFile != null) {
                                                    agreementSigningFile = displayFile;
                                                }
                                            }
                                            agreementSigningFile.setAgreements(showAgreementsList);
                                            agreementSigningStatus.setAgreementSigningFile(agreementSigningFile);
                                            // Guardian verification is only set when popUpData
                                            // contains it.
                                            if (popUpDataObject.has("guardianVerification")) {
                                                agreementSigningStatus.setGuardianVerification
                                                        (GPCAgreementSigningGuardianVerification.createFromJsonObject
                                                                (popUpDataObject.getJSONObject("guardianVerification")));
                                            }
                                            // Options are built against the same id map so they
                                            // can refer to policies by id; options whose factory
                                            // returns null are dropped, and setAgreementOptions is
                                            // not called at all when checkboxes is absent.
                                            if (popUpDataObject.has("checkboxes")) {
                                                List<GPCAgreementSigningOption> optionList = new ArrayList<>();
                                                JSONArray checkBoxes = popUpDataObject.getJSONArray("checkboxes");
                                                for (int j = 0; j < checkBoxes.length(); j++) {
                                                    GPCAgreementSigningOption option =
                                                            GPCAgreementSigningOption.createFromJsonObject(checkBoxes.getJSONObject(j), agreementMap);
                                                    if (option != null) {
                                                        optionList.add(option);
                                                    }
                                                }
                                                agreementSigningStatus.setAgreementOptions(optionList);
                                            }
                                        }
                                    }
                                    // Without a "data" object the default status 2 is reported.
                                    listener.onResponse(GPCExceptionV2.noneException(), agreementSigningStatus);
                                } catch (JSONException e) {
                                    LogUtils.e(TAG, "", e);
                                    // A JSON structure error, such as data or popUpData not being
                                    // an object, discards the partial status and reports 320103
                                    // with client code 5001, the same code onFail uses for 5000,
                                    // 5001 and 6000.
                                    GPCExceptionV2 exception = GPCExceptionUtils.instantiatedException(
                                            "320103",
                                            "20", 5001);
                                    listener.onResponse(exception, null);
                                }
                            }

                            @Override
                            public void onBusinessError(int code, JSONObject jsonObject) {
                                // Business errors are tagged 320104 with the server's code;
                                // error.message, when present, is attached as the suggestion, and
                                // parse problems here are only logged, so the listener is still
                                // called exactly once.
                                GPCExceptionV2 exception = GPCExceptionUtils.instantiatedException(
                                        "320104",
                                        "10", code);
                                if (jsonObject != null) {
                                    try {
                                        if (jsonObject.has("error")) {
                                            JSONObject error = jsonObject.getJSONObject("error");
                                            exception.suggestion(error.optString("message"));
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(TAG, "", e);
                                    }
                                }
                                listener.onResponse(exception, null);
                            }

                            @Override
                            public void onFail(int code) {
                                // Transport failures default to 320101; client codes 3000 and 4000
                                // map to 320102 and 5000, 5001 and 6000 to 320103, so onFail(4000)
                                // yields 320102 carrying 4000.
                                GPCExceptionV2 exception = GPCExceptionUtils.instantiatedException(
                                        "320101",
                                        "20", code);
                                switch (code) {
                                    case 3000:
                                    case 4000:
                                        exception = GPCExceptionUtils.instantiatedException(
                                                "320102",
                                                "20", code);
                                        break;
                                    case 6000:
                                    case 5000:
                                    case 5001:
                                        exception = GPCExceptionUtils.instantiatedException(
                                                "320103",
                                                "20", code);
                                        break;
                                }
                                // Each failure path passes a null status, so listeners must check
                                // the exception before using the status.
                                listener.onResponse(exception, null);
                            }
                        }
                );
            }
        });
    }

    /**
     * Submits the ad SDK list with optional policies and, unlike the three sign methods, logs no
     * signing event.
     */
    @Override
    public void updateCMP(final String ssoToken, final String policies, final String ads,
                          final GPCSigningListener listener) {

        // policies is omitted when empty, while ad_sdk_list is always put even when null.
        final HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        if (!TextUtils.isEmpty(policies)) {
            params.put("policies", policies);
        }
        params.put("ad_sdk_list", ads);
        sign(params, listener);
    }

    @Override
    public void signNormal(String ssoToken, String policies, final GPCSigningListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        if (!TextUtils.isEmpty(policies)) {
            params.put("policies", policies);
        }
        // The event is logged before the request is queued, so it is recorded even if the
        // submission later fails.
        SDKEventHelper.Companion.logAgreementsigningSigned(
                "1",
                policies,
                "",
                ""
        );
        sign(params, listener);
    }

    @Override
    public void signEU(String ssoToken, String policies, final String ads,
                       final GPCSigningListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        if (!TextUtils.isEmpty(policies)) {
            params.put("policies", policies);
        }
        params.put("ad_sdk_list", ads);
        SDKEventHelper.Companion.logAgreementsigningSigned(
                "3",
                policies,
                ads,
                ""
        );
        sign(params, listener);
    }

    @Override
    public void signKO(String ssoToken, String policies, int guardianVerification, final GPCSigningListener listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        if (!TextUtils.isEmpty(policies)) {
            params.put("policies", policies);
        }
        params.put("guardian_verification", String.valueOf(guardianVerification));
        SDKEventHelper.Companion.logAgreementsigningSigned(
                "2",
                policies,
                "",
                String.valueOf(guardianVerification)
        );
        sign(params, listener);
    }

    /**
     * Shared submit path for the four signing calls: logs the parameters, posts them on the
     * executor and turns the outcome into a single onSigned call.
     */
    private void sign(final HashMap<String, String> params, final GPCSigningListener listener) {
        // The session token is left out of the log
        HashMap<String, String> loggedParams = new HashMap<>(params);
        // Removal works on the copy, so the posted map still carries sso_token.
        loggedParams.remove("sso_token");
        LogUtils.i(TAG, "[CMP] signv2 network params:" + loggedParams);
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // The timeout field is never applied to this client, so submissions use the
                // client's own timeout settings.
                if (serviceClient == null) {
                    serviceClient = ModulesManagerInSupport.serviceFactory().getServiceClient();
                }
                serviceClient.post("/ums/policy/consent_mode/submit",
                        params, null,
                        new ServiceClientResponseListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // The response body is ignored; any success response counts as
                                // signed.
                                listener.onSigned(GPCExceptionV2.noneException());
                            }

                            @Override
                            public void onBusinessError(int code, JSONObject jsonObject) {
                                // Business errors carry 320204 with the server code; unlike the
                                // check path, the server message is not read.
                                GPCExceptionV2 exception = GPCExceptionUtils.instantiatedException(
                                        "320204",
                                        "10", code);
                                listener.onSigned(exception);
                            }

                            @Override
                            public void onFail(int code) {
                                // Same code mapping as the check path in the 3202xx range: 3000
                                // and 4000 give 320202, and 5000, 5001 and 6000 give 320203.
                                GPCExceptionV2 exception = GPCExceptionUtils.instantiatedException(
                                        "320201",
                                        "20", code);
                                switch (code) {
                                    case 3000:
                                    case 4000:
                                        exception = GPCExceptionUtils.instantiatedException(
                                                "320202",
                                                "20", code);
                                        break;
                                    case 6000:
                                    case 5000:
                                    case 5001:
                                        exception = GPCExceptionUtils.instantiatedException(
                                                "320203",
                                                "20", code);
                                        break;
                                }
                                listener.onSigned(exception);
                            }
                        }
                );
            }
        });
    }

    @Override
    public void restoreAssignedAgreements(final GPCRestoreAssignedAgreementsListener listener) {
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IGGSupportSession session = IGGSupportSession.currentSession;
                    // With no current session, or an invalid account session, the listener gets
                    // 320702 and the cache is not read.
                    if (null == session || !session.getAccountSession().isValid()) {
                        GPCExceptionV2 exception = GPCExceptionV2.exception("320702");
                        listener.onFailure(exception);
                        return;
                    }
                    // The cacher is asked for the text stored under the game id and the session's
                    // getIGGId value; text that is not a JSON object makes the constructor below
                    // throw, which the catch reports as 320701.
                    String agreementJsonContent = cacher.readAgreementSigningData(IGGSDKSupport.sharedInstance().getGameId(), session.getIGGId());
                    GPCAgreementSigningInSetting setting = new GPCAgreementSigningInSetting();
                    JSONObject jsonObject = new JSONObject(agreementJsonContent);
                    if (jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The settings page reads its own keys, and its type defaults to 1 when
                        // popUpTypeForSettingPage is missing, unlike the check path's 0.
                        int type = dataObject.optInt("popUpTypeForSettingPage", 1);
                        setting.setType(type);
                        String userRegion = dataObject.optString("userRegion");
                        setting.setUserRegion(userRegion);

                        // Same id-to-agreement table as in the check path: later duplicates win
                        // and null results are dropped.
                        Map<Integer, GPCAgreement> agreementMap = new HashMap<>();
                        if (dataObject.has("policies")) {
                            JSONArray agreements = dataObject.getJSONArray("policies");
                            for (int i = 0; i < agreements.length(); i++) {
                                GPCAgreement agreement = GPCAgreement.createFromJson(agreements.getJSONObject(i));
                                if (agreement != null) {
                                    agreementMap.put(agreement.getId(), agreement);
                                }
                            }
                        }
                        if (dataObject.has("popUpDataForSettingPage")) {
                            JSONObject agreementsObject = dataObject.getJSONObject("popUpDataForSettingPage");
                            List<GPCAgreement> gpcAgreements = new ArrayList<>();
                            // Ids are resolved in array order and ids without a matching policy
                            // are skipped.
                            if (agreementsObject.has("policyIds")) {
                                JSONArray policies = agreementsObject.getJSONArray("policyIds");
                                for (int i = 0; i < policies.length(); i++) {
                                    GPCAgreement agreement = agreementMap.get(policies.optInt(i));
                                    if (agreement != null) {
                                        gpcAgreements.add(agreement);
                                    }
                                }
                            }
                            GPCAgreementSigningFile agreementSigningFile = new GPCAgreementSigningFile();
                            if (agreementsObject.has("displayLabels")) {
                                JSONObject labelsObject = agreementsObject.getJSONObject("displayLabels");
                                GPCAgreementSigningFile displayFile = GPCAgreementSigningFile.createFromJson(labelsObject);
                                if (displayFile != null) {
                                    agreementSigningFile = displayFile;
                                }
                                // The entry-button label is set only when displayLabels exists,
                                // and it is read even when createFromJson returned null for that
                                // object.
                                String labelForEntryBtn = labelsObject.optString("labelForEntryBtn");
                                setting.setLocalizedForEntryBtn(labelForEntryBtn);
                            }
                            agreementSigningFile.setAgreements(gpcAgreements);
                            setting.setAgreementSigningFile(agreementSigningFile);
                            // Checkbox options are built only for type 2; for any other type the
                            // cached checkboxes are ignored and setAgreementOptions is not called.
                            if (type == 2 && agreementsObject.has("checkboxes")) {
                                List<GPCAgreementSigningOption> options = new ArrayList<>();
                                JSONArray checkboxes = agreementsObject.getJSONArray("checkboxes");
                                for (int i = 0; i < checkboxes.length(); i++) {
                                    GPCAgreementSigningOption option = GPCAgreementSigningOption.
                                            createFromJsonObject(checkboxes.getJSONObject(i), agreementMap);
                                    if (option != null) {
                                        options.add(option);
                                    }
                                }
                                setting.setAgreementOptions(options);
                            }
                        }
                    }
                    // The last two arguments are always null here; because this call sits inside
                    // the try, an exception thrown by the listener's onSuccess is caught and
                    // followed by an onFailure call.
                    listener.onSuccess(setting, null, null);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    // Any exception, JSON errors in the cached text included, yields 320701 and no
                    // setting.
                    GPCExceptionV2 exception = GPCExceptionV2.exception("320701");
                    listener.onFailure(exception);
                }
            }
        });

    }

    @Override
    public void restoreAllAgreements(final GPCRestoreAllAgreementsListener listener) {
        NetworkExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the id map used by the other parsers, this list keeps policies with
                    // duplicate ids; with no data or no policies the empty list is still reported
                    // as success.
                    List<GPCAgreement> agreementList = new ArrayList<>();
                    IGGSupportSession session = IGGSupportSession.currentSession;
                    if (null == session || !session.getAccountSession().isValid()) {
                        // A missing or invalid session gives 320802 before the cache is touched.
                        GPCExceptionV2 exception = GPCExceptionV2.exception("320802");
                        listener.onFailure(exception);
                        return;
                    }
                    String agreementJsonContent = cacher.readAgreementSigningData(IGGSDKSupport.sharedInstance().getGameId(), session.getIGGId());
                    JSONObject jsonObject = new JSONObject(agreementJsonContent);
                    if (jsonObject.has("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("policies")) {
                            JSONArray agreements = dataObject.getJSONArray("policies");
                            for (int i = 0; i < agreements.length(); i++) {
                                GPCAgreement agreement = GPCAgreement.createFromJson(agreements.getJSONObject(i));
                                if (agreement != null) {
                                    agreementList.add(agreement);
                                }
                            }
                        }
                    }
                    // As in the other restore method, a throw from the listener here is caught and
                    // followed by onFailure.
                    listener.onSuccess(agreementList);
                } catch (Exception e) {
                    LogUtils.e(TAG, "", e);
                    // Any exception while reading or parsing the cache gives 320801.
                    GPCExceptionV2 exception = GPCExceptionV2.exception("320801");
                    listener.onFailure(exception);
                }
            }
        });
    }

    /**
     * Caps the argument at 10000 ms and stores half of it, and that half is used for both connect
     * and read of the next check; e.g. 30000 becomes 10000 then 5000, and 7001 becomes 3500 after
     * integer division, while values below the cap, zero or negatives included, are halved as they
     * are.
     */
    public void setTimeout(long timeout) {
        if (timeout >= 10 * 1000) {
            timeout = 10 * 1000;
        }
        this.timeout = (int) timeout / 2;
    }
}
