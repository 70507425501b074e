/*
 * Coordinates agreement signing and consent (the "CMP" items) for the current game user, and
 * serves both the controller-based and the flat V2 interfaces. Requests first get a web SSO token
 * from the compat proxy, then go to serviceV2 (or to the older service for guardian state and
 * assigned agreements). Presign calls made before or after login record policies, an agree type
 * and per-user or device-wide sync flags in agreementSigningStateRecord; sign(listener) later
 * reads them to choose signNormal, signKO or signEU. Successful signing writes a per-game,
 * per-user timestamp to local storage, and requestStatus trusts it for one day.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import android.text.TextUtils;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.support.sdk.IGGSDKSupport;
import com.syvitia.support.sdk.account.IGGSupportSession;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.syvitia.support.v2.sdk.agreementsigning.auth.GPCGuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.auth.GPCGuardianVerificationCompatProxy;
import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningGuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningInSetting;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAssignedAgreements;
import com.syvitia.support.v2.sdk.agreementsigning.common.AgreementSigningDataCacher;
import com.syvitia.support.v2.sdk.agreementsigning.common.AgreementSigningStateRecord;
import com.syvitia.support.v2.sdk.agreementsigning.common.AgreementSigningTools;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCCheckAgreementsPendingSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAllAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAssignedAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningService;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceAGImpl;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceImplV2;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper;
import com.syvitia.support.v2.sdk.utils.factory.MiscFactory;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one service, one serviceV2 and lazily built controllers; setCompatProxy replaces both
 * services and pushes them into any controllers already built, so the controllers and this object
 * use the same pair.
 */
public class GPCAgreementSigningImpl implements GPCAgreementSigning, GPCAgreementSigningV2 {
    /**
     * Accepted values for informType, which is handed unchanged to the signing controller built by
     * signing().
     */
    public static String INFORM_TYPE_ASAP = "asap";
    public static String INFORM_TYPE_KINDLY = "kindly";

    private GPCAgreementSigningCompatProxy proxy;
    private AgreementSigningService service;
    private AgreementSigningServiceImplV2 serviceV2;
    private String informType;
    private GPCAgreementSigningController signingController;
    private GPCAgreementTerminationController terminationController;
    private GuardianVerification guardianVerification;
    /**
     * Holds presign, consent and sync flags that link the presign calls,
     * checkAgreementsPendingSigning and sign(listener) across calls.
     */
    private AgreementSigningStateRecord agreementSigningStateRecord;
    /**
     * The same cacher is passed to every serviceV2 built here, so replacing serviceV2 in
     * setCompatProxy keeps its cached data.
     */
    private AgreementSigningDataCacher cacher;
    /**
     * SIGNING_STATUS_PROFILE is static and so is already set when this instance field runs, even
     * though it is declared below.
     */
    private LocalStorage storage = new LocalStorage(ModulesManagerInSupport.getContext(), SIGNING_STATUS_PROFILE);
    public static final String TAG = "GPCAgreementSigning";
    public static String SIGNING_STATUS_PROFILE = "_signing_status.profile";

    public static String LAST_SIGNING_TIMESTAMP = "last_signing_timestamp";

    /**
     * Builds the storage key from the proxy's game and user, e.g. game "G" and user "U" give
     * "last_signing_timestamp_G_U", so each user of each game has its own one-day window.
     */
    public static String lastSigningTimestampKey(GPCAgreementSigningCompatProxy proxy) {
        return LAST_SIGNING_TIMESTAMP + "_" + proxy.getGameId() + "_" + proxy.getUserID();
    }

    /**
     * Starts with the default compat proxy and a factory-made service; setCompatProxy later swaps
     * in an AgreementSigningServiceAGImpl built from the supplied proxy.
     */
    public GPCAgreementSigningImpl(String informType) {
        this.informType = informType;
        proxy = new GPCAgreementSigningDefaultCompatProxy();
        AgreementSigningService service = MiscFactory.getAgreementSigningService(proxy.getGameId(), proxy.getSecretKey());
        agreementSigningStateRecord = new AgreementSigningStateRecord();
        this.cacher = new AgreementSigningDataCacher();
        this.service = service;
        this.serviceV2 = new AgreementSigningServiceImplV2(cacher);
        this.guardianVerification = new GPCGuardianVerification();
    }

    @Override
    public void setCompatProxy(GPCAgreementSigningCompatProxy proxy) {
        // A null proxy leaves the current proxy, services and controllers untouched.
        if (proxy == null) {
            return;
        }
        LogUtils.d(TAG, "setCompatProxy");

        this.proxy = proxy;

        String gameId = proxy.getGameId();
        // The service always gets a non-null secret key, using an empty string when the proxy has
        // none.
        String secretKey = proxy.getSecretKey() != null ? proxy.getSecretKey() : "";

        service = new AgreementSigningServiceAGImpl(gameId, secretKey);
        serviceV2 = new AgreementSigningServiceImplV2(cacher);

        // Controllers not yet built need no update here, because signing() and termination() read
        // the current fields when they first build them.
        if (signingController != null) {
            signingController.setAgreementSigningService(service);
            signingController.setAgreementSigningServiceV2(serviceV2);
            signingController.setAgreementSigningCompatProxy(proxy);
            // Pushes whatever guardianVerification is held now; a later setGuardianVerification
            // reaches an existing signing controller only if setCompatProxy runs again.
            signingController.setGuardianVerification(guardianVerification);
        }

        if (terminationController != null) {
            terminationController.setAgreementSigningService(service);
            terminationController.setAgreementSigningServiceV2(serviceV2);
            terminationController.setAgreementSigningCompatProxy(proxy);
        }

        // The anonymous proxy reads the method parameter rather than the field, so it keeps
        // answering from the proxy passed in this call.
        guardianVerification.setGuardianVerificationCompatProxy(new GPCGuardianVerificationCompatProxy() {
            @Override
            public String getUserId() {
                return proxy.getUserID();
            }

            @Override
            public String getGameId() {
                return proxy.getGameId();
            }

            @Override
            public void getSSOTokenForWeb(final GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener listener) {
                proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
                    @Override
                    public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                        listener.onComplete(exception, webSSOToken);
                    }
                });
            }
        });
    }

    @Override
    public GPCAgreementSigningController signing() {
        if (signingController == null) {
            signingController = new GPCAgreementSigningController(this.informType);
            signingController.setAgreementSigningService(service);
            signingController.setAgreementSigningServiceV2(serviceV2);
            signingController.setAgreementSigningCompatProxy(this.proxy);
            signingController.setGuardianVerification(this.guardianVerification);
        }
        return signingController;
    }

    @Override
    public GPCAgreementTerminationController termination() {
        if (terminationController == null) {
            terminationController = new GPCAgreementTerminationController();
            terminationController.setAgreementSigningService(service);
            terminationController.setAgreementSigningServiceV2(serviceV2);
            terminationController.setAgreementSigningCompatProxy(this.proxy);
        }

        return terminationController;
    }

    /**
     * The timestamp is written only when a token arrives without error and signNormal then
     * succeeds, so the one-day window in requestStatus starts only after a successful signing.
     * An empty token ends the call with error "320205", which wraps the token error.
     */
    @Override
    public void sign(final GPCAgreementSigningFile file, final GPCSigningListener listener) {
        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    exception = GPCExceptionV2.exception("320205", null, null, exception);
                    exception.printReadableUniqueCode();
                    listener.onSigned(exception);
                } else {
                    final boolean tokenOk = exception.isNone();
                    serviceV2.signNormal(webSSOToken, AgreementSigningTools.listToJsonArray(file.getAgreements()), new GPCSigningListener() {
                        @Override
                        public void onSigned(GPCExceptionV2 ex) {
                            if (tokenOk && ex.isNone()) {
                                LogUtils.i(TAG, "[CMP] sign update lastsining time");
                                storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis());
                            }
                            listener.onSigned(ex);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void signKRSpecialConditions(final GPCAgreementSigningFile file, final int guardianVerificationValue, final GPCSigningListener listener) {
        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    exception = GPCExceptionV2.exception("320205", null, null, exception);
                    exception.printReadableUniqueCode();
                    listener.onSigned(exception);
                } else {
                    final boolean tokenOk = exception.isNone();
                    serviceV2.signKO(webSSOToken, AgreementSigningTools.listToJsonArray(file.getAgreements()), guardianVerificationValue, new GPCSigningListener() {
                        @Override
                        public void onSigned(GPCExceptionV2 ex) {
                            if (tokenOk && ex.isNone()) {
                                LogUtils.i(TAG, "[CMP] signKRSpecialConditions update lastsining time");
                                storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis());
                            }
                            listener.onSigned(ex);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void requestGuardianVerificationState(final GPCGuardianVerificationRequestListener listener) {
        // Uses the account session's own SSO token, not the web token the other requests fetch,
        // and sends an empty string when there is no session or token.
        IGGSession accountSession = null;
        if (IGGSupportSession.currentSession != null) {
            accountSession = (IGGSession) IGGSupportSession.currentSession.getAccountSession();
        }
        String token = (accountSession != null && accountSession.getSsoToken() != null) ? accountSession.getSsoToken().getSsoToken() : "";
        service.requestGuardianVerificationState(token, new GPCGuardianVerificationRequestListener() {
            @Override
            public void onResponse(GPCExceptionV2 exception, GPCAgreementSigningGuardianVerification response){
                // Attaches the current guardianVerification to the response's childhood data
                // before passing it on.
                response.getChildhood().setGuardianVerification(guardianVerification);
                listener.onResponse(exception,response);
            }
        });
    }

    @Override
    public void requestStatus(final GPCStatusRequestListener listener) {
        // Within a day of the last signing, report the agreements as signed without asking the server
        if ((System.currentTimeMillis() - storage.readLong(lastSigningTimestampKey(proxy))) <= (24*60*60*1000)) {
            // The synthesized answer uses popUp 0 and status value 3, the same values the
            // postponed consent path builds.
            GPCAgreementSigningStatus status = new GPCAgreementSigningStatus();
            status.setPopUp(0);
            status.setAgreementSigningStatusValue(3);
            listener.onResponse(GPCExceptionV2.noneException(), status);
            return;
        }

        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    // A missing token here uses code "320105" (the signing calls use "320205"),
                    // wraps the token error and gives the listener a null status.
                    exception = GPCExceptionV2.exception("320105", null, null, exception);
                    exception.printReadableUniqueCode();
                    listener.onResponse(exception, null);
                } else {
                    // The registered dps list is sent as one comma-joined string, e.g. ["a","b"]
                    // becomes "a,b".
                    String dps = TextUtils.join(",", ModulesManagerInSupport.getLocalConfigManager().getDps());
                    serviceV2.checkAgreementsPendingSigning(webSSOToken, dps, null, new GPCStatusRequestListener() {
                        @Override
                        public void onResponse(GPCExceptionV2 ex, GPCAgreementSigningStatus status) {
                            // Logs a check-result event for an error or a missing status but still
                            // forwards both values unchanged.
                            if (ex.isOccurred() || status == null) {
                                SDKEventHelper.Companion.logAgreementsigningConsentmodeCheckResult(ex.getReadableUniqueCode(), ex.getSituation());
                            }

                            // A status value of 1 writes the timestamp, so a call within the next
                            // day takes the short path above.
                            if (status != null && status.getAgreementSigningStatusValue() == 1) {
                                LogUtils.i(TAG, "[CMP] request status update lastsining time");
                                storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis());
                            }

                            // Attaches guardianVerification only when the whole chain down to
                            // childhood is present.
                            if (status != null && status.getGuardianVerification() != null && status.getGuardianVerification().getChildhood() != null) {
                                status.getGuardianVerification().getChildhood().setGuardianVerification(guardianVerification);
                            }

                            listener.onResponse(ex, status);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cached result of requestAssignedAgreements; it is kept only if it holds at least one
     * agreement, otherwise the next call asks again.
     */
    private GPCAssignedAgreements assignedAgreements;
    @Override
    public void requestAssignedAgreements(final GPCAssignedAgreementsRequestListener listener) {
        // Answers from the cache with no error when it holds a non-empty list, so later server
        // changes are not seen by this instance.
        if (assignedAgreements != null && assignedAgreements.getAgreements() != null && assignedAgreements.getAgreements().size() > 0) {
            listener.onResponse(GPCExceptionV2.noneException(), assignedAgreements);
        } else {
            service.requestAssignedAgreementsForSetting(new GPCAssignedAgreementsRequestListener() {
                @Override
                public void onResponse(GPCExceptionV2 exception, GPCAssignedAgreements data) {
                    // Stores the response even when an exception came with it; an empty or null
                    // result simply causes a new request next time.
                    assignedAgreements = data;
                    listener.onResponse(exception, data);
                }
            });
        }
    }

    @Override
    public void setGuardianVerification(GuardianVerification guardianVerification) {
        // Replaces the object only for later attachments and controllers; setCompatProxy is what
        // hands it the compat proxy and pushes it to an existing signing controller.
        LogUtils.d(TAG, "setGuardianVerification");
        this.guardianVerification = guardianVerification;
    }

    /**
     * Answers a pending-signing check without the server, using the synthesized status (popUp 0,
     * value 3) and the recorded consent items, falling back to the registered dps as all agreed.
     */
    private void checkAgreementsPendingSigningForShouldRenewButPostponed(GPCCheckAgreementsPendingSigningListener listener) {
        GPCAgreementSigningStatus status = new GPCAgreementSigningStatus();
        status.setPopUp(0);
        status.setAgreementSigningStatusValue(3);

        List<String> agreeItems;
        // Recorded agree items win; otherwise every registered dps item counts as agreed.
        if (agreementSigningStateRecord.hasCMPAgreeItems()) {
            agreeItems = agreementSigningStateRecord.getCMPAgreeItems();
        } else {
            agreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
        }

        List<String> disagreeItems;
        if (agreementSigningStateRecord.hasCMPDisagreeItems()) {
            disagreeItems = agreementSigningStateRecord.getCMPDisagreeItems();
        } else {
            // With no recorded disagree items this stays null, and if agree items came from dps
            // and dps is not null, the listener gets null for disagreements because neither
            // fallback below applies.
            disagreeItems = null;
        }

        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning postphoned status popup:" + status.getPopUp());
        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning postphoned status value:" + status.getAgreementSigningStatusValue());
        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning postphoned agrees:" + agreeItems);
        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning postphoned disagrees:" + disagreeItems);

        // Both lists null (no records and a null dps) becomes dps as agreed with an empty disagree
        // list.
        if (agreeItems == null && disagreeItems == null) {
            agreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
            disagreeItems = new ArrayList<String>();
        }

        // Two empty lists are also replaced by dps agreed and nothing disagreed.
        if (agreeItems != null && agreeItems.size() == 0 && disagreeItems != null && disagreeItems.size() == 0) {
            agreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
            disagreeItems = new ArrayList<String>();
        }

        listener.onSuccess(status, agreeItems, disagreeItems);
    }

    @Override
    public void checkAgreementsPendingSigning(GPCCheckAgreementsPendingSigningListener listener) {
        checkAgreementsPendingSigning(null, listener);
    }

    @Override
    public void checkAgreementsPendingSigning(Map<String, String> params, final GPCCheckAgreementsPendingSigningListener listener) {
        // A device sync record that says "not synced" means something was presigned without login,
        // so the local postponed answer is used and the server is not asked.
        if (agreementSigningStateRecord.hasSyncDevice() && !agreementSigningStateRecord.isSyncDevice()) {
            LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning:The user has already performed operations without logging in");
            checkAgreementsPendingSigningForShouldRenewButPostponed(listener);
            return;
        }

        final IGGSupportSession session = IGGSupportSession.currentSession;

        // The same holds for a logged-in user whose record exists but is not synced.
        if (session != null && !TextUtils.isEmpty(session.getIGGId())
                && agreementSigningStateRecord.hasSyncUser(session.getIGGId()) && !agreementSigningStateRecord.isSyncUser(session.getIGGId())) {
            LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning:The user has logged in and has performed operations");
            checkAgreementsPendingSigningForShouldRenewButPostponed(listener);
            return;
        }

        // Goes through signing() so the controller is built if needed and uses the current
        // services and proxy.
        signing().checkAgreementsPendingSigning(params, new GPCStatusRequestListener() {
            @Override
            public void onResponse(GPCExceptionV2 ex, GPCAgreementSigningStatus status) {
                List<String> agreeItems;
                List<String> disagreeItems;
                if (ex.isOccurred() || status == null) {
                    LogUtils.e(TAG, "[CMP] checkAgreementsPendingSigning:" + ex.getReadableUniqueCode());
                    SDKEventHelper.Companion.logAgreementsigningConsentmodeCheckResult(ex.getReadableUniqueCode(), ex.getSuggestion());

                    // On failure, any existing sync record lets the local postponed answer (via
                    // onSuccess) stand in; with no record the listener gets onFailure with every
                    // dps item as agreed.
                    if (agreementSigningStateRecord.hasSyncDevice() || (session != null && agreementSigningStateRecord.hasSyncUser(session.getIGGId()))) {
                        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning:The user hasSyncDevice || hasSyncUser");

                        checkAgreementsPendingSigningForShouldRenewButPostponed(listener);
                    } else {
                        agreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
                        disagreeItems = new ArrayList<>();

                        listener.onFailure(ex, agreeItems, disagreeItems);
                    }
                } else {
                    LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning status:" + status);

                    // Server consents replace the recorded agree and disagree items, which later
                    // calls and sign(listener) read.
                    if (status.getConsents() != null) {
                        agreementSigningStateRecord.setCMPAgreeItems(status.getConsents().getAgrees());
                        agreementSigningStateRecord.setCMPDisagreeItems(status.getConsents().getDisagrees());
                    }

                    // Defaults: no agree list and an empty disagree list, changed by the branches
                    // below.
                    agreeItems = null;
                    disagreeItems = new ArrayList<>();
                    // Recorded items are used only when both agree and disagree items exist.
                    if (agreementSigningStateRecord.hasCMPAgreeItems() && agreementSigningStateRecord.hasCMPDisagreeItems()) {
                        LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning hasCMPAgreeItems && hasCMPDisagreeItems");
                        agreeItems = agreementSigningStateRecord.getCMPAgreeItems();
                        disagreeItems = agreementSigningStateRecord.getCMPDisagreeItems();
                    } else if ("EU".equals(status.getUserRegion())) {
                        disagreeItems = null;
                    } else {
                        // Other regions without recorded items agree to every dps item with
                        // nothing disagreed.
                        agreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
                    }

                    // A status value of 1 caches signing data for the logged-in user under the
                    // SDK's game id; without a session nothing is cached.
                    if (status.getAgreementSigningStatusValue() == 1) {
                        if (session != null) {
                            cacher.cacheAgreementSigningDataForUser(IGGSDKSupport.sharedInstance().getGameId(), session.getIGGId());
                        }
                    }

                    LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning agrees:" + agreeItems);
                    LogUtils.i(TAG, "[CMP] checkAgreementsPendingSigning disagrees:" + disagreeItems);

                    // Unlike the postponed path, these fallbacks mark dps items as disagreed
                    // rather than agreed.
                    if (agreeItems == null && disagreeItems == null) {
                        agreeItems = new ArrayList<String>();
                        disagreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
                    }

                    // Two empty lists, e.g. an empty dps outside "EU", become an empty agree list
                    // and the dps list as disagreed.
                    if (agreeItems != null && agreeItems.size() == 0 && disagreeItems != null && disagreeItems.size() == 0) {
                        agreeItems = new ArrayList<String>();
                        disagreeItems = ModulesManagerInSupport.getLocalConfigManager().getDps();
                    }

                    listener.onSuccess(status, agreeItems, disagreeItems);
                }
            }
        });
    }

    @Override
    public void updateUserConsent(final List<String> agrees, final List<String> disagrees, final GPCSigningListener listener) {
        LogUtils.i(TAG, "[CMP] updateUserConsent agrees:" + agrees);
        LogUtils.i(TAG, "[CMP] updateUserConsent disagrees:" + disagrees);

        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    exception = GPCExceptionV2.exception("320205", null, null, exception);
                    exception.printReadableUniqueCode();
                    LogUtils.e(TAG, "[CMP] updateUserConsent webSSOToken error.");
                    listener.onSigned(exception);
                } else {
                    // Reads the logged-in user's IGG id to pick the policies saved for that user
                    // by restoreAssignedAgreements.
                    final String iggId = IGGSupportSession.currentSession.getIGGId();
                    serviceV2.updateCMP(webSSOToken, AgreementSigningTools.listToJsonArray(agreementSigningStateRecord.getAgreePoliciesStateForUser(iggId)), AgreementSigningTools.getAds(agrees, disagrees), new GPCSigningListener() {
                        @Override
                        public void onSigned(GPCExceptionV2 ex) {
                            if (ex.isNone()) {
                                LogUtils.i(TAG, "[CMP] updateUserConsent success.");

                                // Reads the IGG id again when the reply arrives, so the flags go
                                // to whoever is logged in at that moment.
                                String iggId2 = IGGSupportSession.currentSession.getIGGId();
                                storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis());
                                agreementSigningStateRecord.setCMPAgreeItems(agrees);
                                agreementSigningStateRecord.setCMPDisagreeItems(disagrees);
                                // Marks this user synced and no longer presigned, so later checks
                                // go to the server and sign(listener) does not resend a presign.
                                agreementSigningStateRecord.setSyncUserState(iggId2, true);
                                agreementSigningStateRecord.setPresigned(iggId2, false);
                            }

                            listener.onSigned(ex);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void presignedKRSpecialConditions(GPCAgreementSigningFile file, int value) {
        LogUtils.i(TAG, "[CMP] presignedKRSpecialConditions file:" + file.toString());
        LogUtils.i(TAG, "[CMP] presignedKRSpecialConditions value:" + value);

        agreementSigningStateRecord.setAgreePoliciesState(file.getAgreements());
        agreementSigningStateRecord.setAgreeGuardianVerificationState(value);
        // The agree type chooses the sign call in sign(listener): 2 is signKO, 3 is signEU,
        // anything else is signNormal.
        agreementSigningStateRecord.setAgreeType(2);
        SDKEventHelper.Companion.logAgreementsigningPresigned("2", AgreementSigningTools.listToJsonArray(file.getAgreements()), "", String.valueOf(value));
        presignedCacheCommonState();
    }

    @Override
    public void presigned(GPCAgreementSigningFile file) {
        LogUtils.i(TAG, "[CMP] presigned file:" + file.toString());

        agreementSigningStateRecord.setAgreePoliciesState(file.getAgreements());
        agreementSigningStateRecord.setAgreeType(1);
        SDKEventHelper.Companion.logAgreementsigningPresigned("1", AgreementSigningTools.listToJsonArray(file.getAgreements()), "", "");
        presignedCacheCommonState();
    }

    @Override
    public void presignedEUSpecialConditions(GPCAgreementSigningFile file, List<String> agrees, List<String> disagrees) {
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions file:" + file.toString());
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions agrees:" + agrees);
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions disagrees:" + disagrees);

        agreementSigningStateRecord.setAgreePoliciesState(file.getAgreements());

        List<String> oldAgreeItems = agreementSigningStateRecord.getCMPAgreeItems();
        List<String> oldDisagreeItems = agreementSigningStateRecord.getCMPDisagreeItems();

        List<String> allCurrentItems = new ArrayList<>();
        if (agrees != null && agrees.size() > 0) {
            allCurrentItems.addAll(agrees);
        }

        if (disagrees != null && disagrees.size() > 0) {
            allCurrentItems.addAll(disagrees);
        }

        // Each item named in either new list is removed from both old lists, so a choice can move
        // sides. Example: old agree [a,b], old disagree [c], new agrees [c], new disagrees [a]
        // leave [b] and [] before the append, then [b,c] and [a].
        for (String item :
                allCurrentItems) {
            oldAgreeItems.remove(item);
            oldDisagreeItems.remove(item);
        }

        if (agrees != null && agrees.size() > 0) {
            oldAgreeItems.addAll(agrees);
        }

        if (disagrees != null && disagrees.size() > 0) {
            oldDisagreeItems.addAll(disagrees);
        }

        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache agree:" + oldAgreeItems);
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache disagree:" + oldDisagreeItems);

        List<String> registered = ModulesManagerInSupport.getLocalConfigManager().getDps();

        // Drops items that are not registered dps; with registered [a,b] the lists above become
        // [b] and [a]. A null or empty dps list skips this filter.
        if (registered != null && registered.size() > 0) {
            // Loops over a copy because removing from the list being iterated would throw
            // ConcurrentModificationException.
            List<String> oldAgreeItemsCopy = new ArrayList<>(oldAgreeItems);
            if (oldAgreeItemsCopy.size() > 0) {
                for (String item : oldAgreeItemsCopy) {
                    if (!registered.contains(item)) {
                        oldAgreeItems.remove(item);
                    }
                }
            }

            List<String> oldDisagreeItemsCopy = new ArrayList<>(oldDisagreeItems);
            if (oldDisagreeItemsCopy.size() > 0) {
                for (String item : oldDisagreeItemsCopy) {
                    if (!registered.contains(item)) {
                        oldDisagreeItems.remove(item);
                    }
                }
            }
        }

        agreementSigningStateRecord.setCMPAgreeItems(oldAgreeItems);
        agreementSigningStateRecord.setCMPDisagreeItems(oldDisagreeItems);
        agreementSigningStateRecord.setAgreeType(3);
        SDKEventHelper.Companion.logAgreementsigningPresigned("3", AgreementSigningTools.listToJsonArray(file.getAgreements()), AgreementSigningTools.getAds(agrees, disagrees), "");
        presignedCacheCommonState();
    }

    @Override
    public void sign(final GPCSigningListener listener) {
        final IGGSupportSession session = IGGSupportSession.currentSession;

        // Without a valid account session the call ends with error "321001" and no request is
        // made.
        if (session != null && session.getAccountSession().isValid()) {
            LogUtils.i(TAG, "[CMP] sign v2:" + session.getIGGId());
            // No device or user record means nothing was presigned, so this succeeds at once
            // (condition 1).
            if (agreementSigningStateRecord.hasSyncDevice() || agreementSigningStateRecord.hasSyncUser(session.getIGGId())) {
                // A device presign made before login is taken over here: the device is marked
                // synced and this user unsynced, so the send below goes ahead.
                if (!agreementSigningStateRecord.isSyncDevice()) {
                    LogUtils.i(TAG, "[CMP] sign v2:isSyncDevice.");
                    agreementSigningStateRecord.setSyncDeviceState(true);
                    agreementSigningStateRecord.setSyncUserState(session.getIGGId(), false);
                }

                // A user already synced has nothing to send (condition 3).
                if (agreementSigningStateRecord.isSyncUser(session.getIGGId())) {
                    LogUtils.i(TAG, "[CMP] sign v2:isSyncUser.");
                    LogUtils.i(TAG, "[CMP] sign v2:onSigned for the condition 3.");
                    listener.onSigned(GPCExceptionV2.noneException());
                    return;
                }
            } else {
                LogUtils.i(TAG, "[CMP] sign v2:onSigned for the condition 1.");
                listener.onSigned(GPCExceptionV2.noneException());
                return;
            }
        } else {
            listener.onSigned(GPCExceptionV2.exception("321001"));
            return;
        }

        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {
            @Override
            public void onComplete(GPCExceptionV2 exception, String webSSOToken) {
                if (TextUtils.isEmpty(webSSOToken)) {
                    LogUtils.i(TAG, "[CMP] sign v2:onSigned for the condition 2.");
                    exception = GPCExceptionV2.exception("320205", null, null, exception);
                    exception.printReadableUniqueCode();
                    listener.onSigned(exception);
                } else {
                    // Shared by all three sign calls below; on success it restarts the one-day
                    // window, marks the user synced and clears the stored policies, so a repeat
                    // call sends nothing.
                    GPCSigningListener l = new GPCSigningListener() {
                        @Override
                        public void onSigned(GPCExceptionV2 ex) {
                            if (ex.isNone()) {
                                LogUtils.i(TAG, "[CMP] sign v2 update lastsining time");
                                storage.writeLong(lastSigningTimestampKey(proxy), System.currentTimeMillis());
                                LogUtils.i(TAG, "[CMP] sign v2:setSyncUserState " + session.getIGGId());
                                agreementSigningStateRecord.setSyncUserState(session.getIGGId(), true);
                                agreementSigningStateRecord.setAgreePoliciesState(null);
                            }
                            LogUtils.i(TAG, "[CMP] sign v2:onSigned for the condition 4.");
                            listener.onSigned(ex);
                        }
                    };

                    int type = agreementSigningStateRecord.getAgreeType();
                    LogUtils.i(TAG, "[CMP] sign v2:getAgreeType " + type);
                    List<GPCAgreement> agree = agreementSigningStateRecord.getAgreePoliciesState();
                    LogUtils.i(TAG, "[CMP] sign v2:getAgreePoliciesState " + agree);

                    // A presign made before login is moved over to the logged-in user
                    if (agreementSigningStateRecord.isPresigned("")) {
                        LogUtils.i(TAG, "[CMP] agreementSigningStateRecord.IsPresigned");
                        agreementSigningStateRecord.setPresigned("", false);
                        agreementSigningStateRecord.setPresigned(session.getIGGId(), true);
                    }

                    // A user with no presign gets success without any sign request.
                    if (!agreementSigningStateRecord.isPresigned(session.getIGGId())) {
                        LogUtils.i(TAG, "[CMP] !agreementSigningStateRecord.IsPresigned():" + session.getIGGId());
                        listener.onSigned(GPCExceptionV2.noneException());
                        return;
                    }

                    // Caches signing data for the user before the request is sent, whatever its
                    // result.
                    cacher.cacheAgreementSigningDataForUser(IGGSDKSupport.sharedInstance().getGameId(), session.getIGGId());

                    // Type 2 sends the stored guardian value with signKO, type 3 sends the
                    // recorded CMP items with signEU, and any other type, including 1, uses
                    // signNormal.
                    if (type == 2) {
                        int agreeValue = agreementSigningStateRecord.getAgreeGuardianVerificationState();
                        serviceV2.signKO(webSSOToken, AgreementSigningTools.listToJsonArray(agree), agreeValue, l);
                    } else if (type == 3) {
                        List<String> agreeItems = agreementSigningStateRecord.getCMPAgreeItems();
                        List<String> disagreeItems = agreementSigningStateRecord.getCMPDisagreeItems();
                        serviceV2.signEU(webSSOToken, AgreementSigningTools.listToJsonArray(agree), AgreementSigningTools.getAds(agreeItems, disagreeItems), l);
                    } else {
                        serviceV2.signNormal(webSSOToken, AgreementSigningTools.listToJsonArray(agree), l);
                    }
                }
            }
        });
    }

    /**
     * Called by every presign method: with a valid session the presign belongs to that user,
     * otherwise to the empty-string key with the device marked unsynced;
     * checkAgreementsPendingSigning and sign(listener) read these flags.
     */
    private void presignedCacheCommonState() {
        final IGGSupportSession session = IGGSupportSession.currentSession;

        if (session != null && session.getAccountSession().isValid()) {
            agreementSigningStateRecord.setPresigned(session.getIGGId(), true);
            agreementSigningStateRecord.setSyncUserState(session.getIGGId(), false);

            LogUtils.i(TAG, "[CMP] presignedCacheCommonState session valid. the user id:" + session.getIGGId());
        }else {
            LogUtils.i(TAG, "[CMP] presignedCacheCommonState session invalid.");

            agreementSigningStateRecord.setPresigned("", true);
            agreementSigningStateRecord.setSyncDeviceState(false);
        }
    }

    @Override
    public void restoreAssignedAgreements(GPCRestoreAssignedAgreementsListener listener) {
        LogUtils.i(TAG, "[CMP] restoreAssignedAgreements.");

        serviceV2.restoreAssignedAgreements(new GPCRestoreAssignedAgreementsListener() {
            @Override
            public void onSuccess(GPCAgreementSigningInSetting model, List<String> agree, List<String> disagree) {
                LogUtils.i(TAG, "[CMP] restoreAssignedAgreements onsuccess inSetting :" + model);
                LogUtils.i(TAG, "[CMP] restoreAssignedAgreements onsuccess agree :" + agree);
                LogUtils.i(TAG, "[CMP] restoreAssignedAgreements onsuccess disagree :" + disagree);

                if (model != null && model.getAgreementSigningFile() != null && model.getAgreementSigningFile().getAgreements() != null) {
                    // These per-user policies are the ones updateUserConsent sends later.
                    String iggId = IGGSupportSession.currentSession.getIGGId();
                    agreementSigningStateRecord.setAgreePoliciesStateForUser(iggId, model.getAgreementSigningFile().getAgreements());
                }

                listener.onSuccess(model, agreementSigningStateRecord.getCMPAgreeItems(), agreementSigningStateRecord.getCMPDisagreeItems());
            }

            @Override
            public void onFailure(GPCExceptionV2 exception) {
                LogUtils.e(TAG, "[CMP] restoreAssignedAgreements onFailure " + exception.getReadableUniqueCode());
                listener.onFailure(exception);
            }
        });
    }

    @Override
    public void restoreAllAgreements(GPCRestoreAllAgreementsListener listener) {
        LogUtils.i(TAG, "[CMP] restoreAllAgreements.");
        serviceV2.restoreAllAgreements(new GPCRestoreAllAgreementsListener() {
            @Override
            public void onSuccess(List<GPCAgreement> agreements) {
                LogUtils.i(TAG, "[CMP] restoreAssignedAgreements onsuccess :" + agreements);
                listener.onSuccess(agreements);
            }

            @Override
            public void onFailure(GPCExceptionV2 exception) {
                LogUtils.e(TAG, "[CMP] restoreAllAgreements onFailure " + exception.getReadableUniqueCode());
                listener.onFailure(exception);
            }
        });
    }

    @Override
    public void setTimeout(long timeout) {
        LogUtils.i(TAG, "[CMP] setTimeout " + timeout);
        this.serviceV2.setTimeout(timeout);
    }
}
