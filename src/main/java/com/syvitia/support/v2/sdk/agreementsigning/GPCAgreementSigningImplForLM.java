/*
 * Wraps GPCAgreementSigningImpl and forwards every call to it unchanged, except the two
 * checkAgreementsPendingSigning variants. Those two intercept the agree and disagree lists on both
 * success and failure. They pass the lists through mergeUserActionResult before the caller sees
 * them. mergeUserActionResult combines the latest user choices with the CMP lists held in
 * AgreementSigningStateRecord. It then filters both lists against the DPS list from the local
 * config manager. Both the wrapped implementation and the state record are created in the
 * constructor and are owned by this instance.
 */
package com.syvitia.support.v2.sdk.agreementsigning;

import com.syvitia.support.v2.sdk.agreementsigning.auth.GuardianVerification;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningFile;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreementSigningStatus;
import com.syvitia.support.v2.sdk.agreementsigning.common.AgreementSigningStateRecord;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCAssignedAgreementsRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCCheckAgreementsPendingSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCGuardianVerificationRequestListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAllAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCRestoreAssignedAgreementsListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCSigningListener;
import com.syvitia.support.v2.sdk.agreementsigning.listener.GPCStatusRequestListener;
import com.syvitia.support.v2.sdk.error.GPCExceptionV2;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GPCAgreementSigningImplForLM implements GPCAgreementSigning, GPCAgreementSigningV2 {

    /**
     * AGREES and DISAGREES are the keys of the map returned by mergeUserActionResult, and the
     * check callbacks read the merged lists back by them.
     */
    public static final String AGREES = "agrees";
    public static final String DISAGREES = "disagrees";
    private static final String TAG = "GPCAgreementSigningImplForLM";
    private GPCAgreementSigningImpl agreementSigning;
    /**
     * Source of the locally cached CMP agree and disagree lists; each merge reads them again.
     */
    private AgreementSigningStateRecord agreementSigningStateRecord;

    /**
     * informType is passed to the wrapped implementation only; this wrapper keeps no copy of it.
     */
    public GPCAgreementSigningImplForLM(String informType) {
        agreementSigning = new GPCAgreementSigningImpl(informType);
        agreementSigningStateRecord = new AgreementSigningStateRecord();
    }

    @Override
    public void setCompatProxy(GPCAgreementSigningCompatProxy compatProxy) {
        agreementSigning.setCompatProxy(compatProxy);
    }

    @Override
    public GPCAgreementSigningController signing() {
        return agreementSigning.signing();
    }

    @Override
    public GPCAgreementTerminationController termination() {
        return agreementSigning.termination();
    }

    @Override
    public void sign(final GPCAgreementSigningFile file, final GPCSigningListener listener) {
        agreementSigning.sign(file, listener);
    }

    @Override
    public void signKRSpecialConditions(GPCAgreementSigningFile agreementSigningFile, int guardianVerifyResult, GPCSigningListener listener) {
        agreementSigning.signKRSpecialConditions(agreementSigningFile, guardianVerifyResult, listener);
    }

    @Override
    public void checkAgreementsPendingSigning(final GPCCheckAgreementsPendingSigningListener listener) {
        // Both callbacks merge before forwarding, so the caller receives merged lists whether the
        // check succeeded or failed.
        agreementSigning.checkAgreementsPendingSigning(new GPCCheckAgreementsPendingSigningListener() {
            @Override
            public void onSuccess(GPCAgreementSigningStatus status, List<String> agrees, List<String> disagrees) {
                Map<String, List<String>> cmpAgreeItems = mergeUserActionResult(agrees, disagrees);
                listener.onSuccess(status, cmpAgreeItems.get(AGREES), cmpAgreeItems.get(DISAGREES));
            }

            @Override
            public void onFailure(GPCExceptionV2 exception, List<String> agrees, List<String> disagrees) {
                Map<String, List<String>> cmpAgreeItems = mergeUserActionResult(agrees, disagrees);
                listener.onFailure(exception, cmpAgreeItems.get(AGREES), cmpAgreeItems.get(DISAGREES));
            }
        });
    }

    @Override
    public void checkAgreementsPendingSigning(Map<String, String> accountIdentifiers, final GPCCheckAgreementsPendingSigningListener listener) {
        // Same merging as the variant above; the account identifiers go to the wrapped
        // implementation untouched.
        agreementSigning.checkAgreementsPendingSigning(accountIdentifiers, new GPCCheckAgreementsPendingSigningListener() {
            @Override
            public void onSuccess(GPCAgreementSigningStatus status, List<String> agrees, List<String> disagrees) {
                Map<String, List<String>> cmpAgreeItems = mergeUserActionResult(agrees, disagrees);
                listener.onSuccess(status, cmpAgreeItems.get(AGREES), cmpAgreeItems.get(DISAGREES));
            }

            @Override
            public void onFailure(GPCExceptionV2 exception, List<String> agrees, List<String> disagrees) {
                Map<String, List<String>> cmpAgreeItems = mergeUserActionResult(agrees, disagrees);
                listener.onFailure(exception, cmpAgreeItems.get(AGREES), cmpAgreeItems.get(DISAGREES));
            }
        });
    }

    @Override
    public void updateUserConsent(List<String> userAgreeItems, List<String> userDisagreeItems, GPCSigningListener listener) {
        agreementSigning.updateUserConsent(userAgreeItems, userDisagreeItems, listener);
    }

    @Override
    public void presignedKRSpecialConditions(GPCAgreementSigningFile file, int guardianVerifyResult) {
        agreementSigning.presignedKRSpecialConditions(file, guardianVerifyResult);
    }

    @Override
    public void presigned(GPCAgreementSigningFile file) {
        agreementSigning.presigned(file);
    }

    @Override
    public void presignedEUSpecialConditions(GPCAgreementSigningFile agreementSigningFile, List<String> agrees, List<String> disagrees) {
        agreementSigning.presignedEUSpecialConditions(agreementSigningFile, agrees, disagrees);
    }

    @Override
    public void sign(GPCSigningListener listener) {
        agreementSigning.sign(listener);
    }

    @Override
    public void requestGuardianVerificationState(GPCGuardianVerificationRequestListener listener) {
        agreementSigning.requestGuardianVerificationState(listener);
    }

    @Override
    public void restoreAssignedAgreements(GPCRestoreAssignedAgreementsListener listener) {
        agreementSigning.restoreAssignedAgreements(listener);
    }

    @Override
    public void restoreAllAgreements(GPCRestoreAllAgreementsListener listener) {
        agreementSigning.restoreAllAgreements(listener);
    }

    @Override
    public void setTimeout(long timeoutInMS) {
        agreementSigning.setTimeout(timeoutInMS);
    }

    @Override
    public void requestStatus(GPCStatusRequestListener listener) {
        agreementSigning.requestStatus(listener);
    }

    /**
     * 将本次用户的同意/不同意结果与本地CMP缓存合并，
     * CMPagree：用户同意文件
     * CMPDisagree：用户不同意文件
     */
    public Map<String, List<String>> mergeUserActionResult(List<String> agreeItems, List<String> disAgreeItems) {

        List<String> agreeItemsLocal = agreementSigningStateRecord.getCMPAgreeItems();
        List<String> disagreeItemsLocal = agreementSigningStateRecord.getCMPDisagreeItems();

        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache agree:" + agreeItemsLocal);
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache disagree:" + disagreeItemsLocal);

        // 1.CMP合并之前，不同任务会冲突的数据先剔除
        List<String> userActionItems = new ArrayList<>();
        if (agreeItems != null && agreeItems.size() > 0) {
            userActionItems.addAll(agreeItems);
        }
        if (disAgreeItems != null && disAgreeItems.size() > 0) {
            userActionItems.addAll(disAgreeItems);
        }
        // Clearing each submitted item from both local lists first means a later choice replaces
        // an earlier opposite one. List.remove drops only the first matching entry, so a value
        // cached twice keeps one copy.
        for (String item : userActionItems) {
            agreeItemsLocal.remove(item);
            disagreeItemsLocal.remove(item);
        }

        // 2.CMP合并同意&不同意 结果
        if (agreeItems != null && agreeItems.size() > 0) {
            // Appending happens after the removal, so a submitted item sits in the list the user
            // chose this time; an item submitted in both new lists lands in both.
            agreeItemsLocal.addAll(agreeItems);
        }
        if (disAgreeItems != null && disAgreeItems.size() > 0) {
            disagreeItemsLocal.addAll(disAgreeItems);
        }
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache agree:" + agreeItemsLocal);
        LogUtils.i(TAG, "[CMP] presignedEUSpecialConditions cache disagree:" + disagreeItemsLocal);


        // 基于DPS过滤
        List<String> dps = ModulesManagerInSupport.getLocalConfigManager().getDps();
        if (dps != null && dps.size() > 0) {

            // 如果本次提交数据在dps中不存在则删除该数据
            List<String> tempAgreeList = new ArrayList<>(agreeItemsLocal);
            if (tempAgreeList.size() > 0) {
                for (String item : tempAgreeList) {
                    if (!dps.contains(item)) {
                        agreeItemsLocal.remove(item);
                    }
                }
            }

            List<String> tempDisagreeList = new ArrayList<>(disagreeItemsLocal);
            if (tempDisagreeList.size() > 0) {
                for (String item : tempDisagreeList) {
                    if (!dps.contains(item)) {
                        disagreeItemsLocal.remove(item);
                    }
                }
            }

        }

        // The map holds the same list objects that were read from the state record and edited
        // above, not new copies.
        Map<String, List<String>> cmpAgreeItems = new HashMap<>();
        cmpAgreeItems.put(AGREES, agreeItemsLocal);
        cmpAgreeItems.put(DISAGREES, disagreeItemsLocal);

        return cmpAgreeItems;
    }

    @Override
    public void requestAssignedAgreements(GPCAssignedAgreementsRequestListener listener) {
        agreementSigning.requestAssignedAgreements(listener);
    }

    @Override
    public void setGuardianVerification(GuardianVerification guardianVerification) {
        agreementSigning.setGuardianVerification(guardianVerification);
    }


}
