/*
 * Checks with the server, through the V2 service, whether agreements wait for signing. It first
 * asks the compat proxy for a web SSO token. It then builds a comma-joined list of the registered
 * ad SDKs and a JSON payload of the caller's params plus its fixed inform type. It hands all three
 * to the service together with the caller's listener. The proxy and the V2 service must be set
 * through their setters before checkAgreementsPendingSigning is called, because it uses both
 * without checks.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import android.text.TextUtils;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningService;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceImplV2;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether agreements wait for signing, for the inform type it was made with.
 */
public class GPCAgreementSigningController {
    /**
     * Fixed per controller and written into every payload under inform_type.
     */
    private final String informType;
    private AgreementSigningService agreementSigningService;
    private AgreementSigningServiceImplV2 agreementSigningServiceV2;
    private GPCAgreementSigningCompatProxy agreementSigningCompatProxy;
    private GuardianVerification guardianVerification;

    public GPCAgreementSigningController(String informType) {
        this.informType = informType;
    }

    public void setAgreementSigningService(AgreementSigningService agreementSigningService) {
        this.agreementSigningService = agreementSigningService;
    }

    public void setAgreementSigningServiceV2(AgreementSigningServiceImplV2 agreementSigningServiceV2) {
        this.agreementSigningServiceV2 = agreementSigningServiceV2;
    }

    public void setAgreementSigningCompatProxy(GPCAgreementSigningCompatProxy agreementSigningCompatProxy) {
        this.agreementSigningCompatProxy = agreementSigningCompatProxy;
    }

    public void setGuardianVerification(GuardianVerification guardianVerification) {
        this.guardianVerification = guardianVerification;
    }

    /**
     * Fetches a web SSO token, then sends the registered ad SDKs and the params (as a JSON payload,
     * with the inform type) to the consent check. Without a token the listener gets 320105.
     */
    public void checkAgreementsPendingSigning(final Map<String, String> params, final GPCStatusRequestListener listener) {
        agreementSigningCompatProxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                // An empty or null token ends the flow here with a null status, passing along the
                // exception the token fetch reported; no request is sent.
                if (TextUtils.isEmpty(webSSOToken)) {
                    listener.onResponse(GPCExceptionV2.exception("320105", null, null, exception), null);
                    return;
                }
                // Example: ad SDKs [a, b] give "a,b", and no ad SDKs give an empty string.
                String dps = TextUtils.join(",", ModulesManagerInSupport.getLocalConfigManager().getDps());
                // Null params give a payload holding only inform_type; for example, {lang=en} with
                // inform type X becomes {"lang":"en","inform_type":"X"}.
                JSONObject payload = new JSONObject(params == null ? new HashMap<String, String>() : params);
                try {
                    // Put last, so a caller's own inform_type key is overwritten by the
                    // controller's value.
                    payload.put("inform_type", informType);
                } catch (JSONException e) {
                    // A failed put is only logged; the request still goes out.
                    LogUtils.e(TAG, "", e);
                }
                agreementSigningServiceV2.checkAgreementsPendingSigning(webSSOToken, dps, payload.toString(), listener);
            }
        });
    }

    private static final String TAG = "GPCAgreementSigningController";
}
