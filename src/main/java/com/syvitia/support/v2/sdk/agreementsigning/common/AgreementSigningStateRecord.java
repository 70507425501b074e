/*
 * Persists the agreement-signing state in a LocalStorage profile named by
 * GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE. It holds sync flags for the device and for each
 * user, presigned flags for each user, a guardian-verification state and an agree type as ints,
 * and the agreed policy lists for the device and for each user as JSON arrays. It also holds the
 * CMP agreed and disagreed item lists as comma-joined strings. Per-user keys are a fixed prefix
 * with the user ID appended. Each has… method checks whether a key was ever written, which the
 * matching getter cannot show.
 */
package com.syvitia.support.v2.sdk.agreementsigning.common;

import android.text.TextUtils;

import com.syvitia.support.v2.sdk.agreementsigning.GPCAgreementSigningImpl;
import com.syvitia.support.v2.sdk.agreementsigning.bean.GPCAgreement;
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport;
import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgreementSigningStateRecord {
    private static final String TAG = "AgreementSigningStateRecord";
    public static final String AGREEMENT_SIGNING_IS_PRESIGNED_KEY = "gpc.sdk.agreementsigning.is.presigned_";

    public static final String AGREEMENT_SIGNING_OPERATION_SYNC_DEVICE_STATE_KEY = "gpc.sdk.agreementsigning.operation.sync.device.state";

    public static final String AGREEMENT_SIGNING_OPERATION_SYNC_USER_STATE_PRE_KEY = "gpc.sdk.agreementsigning.operation.sync.user.state_";

    public static final String AGREEMENT_SIGNING_AGREE_GUARDIAN_VERIFICATION_STATE_KEY = "gpc.sdk.agreementsigning.agree.guardian.verification.state";

    public static final String AGREEMENT_SIGNING_AGREE_TYPE_KEY = "gpc.sdk.agreementsigning.agree.type";

    public static final String AGREEMENT_SIGNING_AGREE_POLICIES_STATE_KEY = "gpc.sdk.agreementsigning.agree.policies.state";

    public static final String AGREEMENT_SIGNING_CMP_AGREE_ITEMS_KEY = "gpc.sdk.agreementsigning.cmp.agree.items";

    public static final String AGREEMENT_SIGNING_CMP_DISAGREE_ITEMS_KEY = "gpc.sdk.agreementsigning.cmp.disagree.items";

    /**
     * Opened in the constructor with the module context; all reads and writes go through this one
     * instance.
     */
    private LocalStorage storage;

    public AgreementSigningStateRecord() {
        storage = new LocalStorage(ModulesManagerInSupport.getContext(), GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE);
    }

    /**
     * Uses keyExists rather than the value, so it can tell "never recorded" apart from a stored
     * false.
     */
    public boolean hasSyncDevice(){
        return storage.keyExists(AGREEMENT_SIGNING_OPERATION_SYNC_DEVICE_STATE_KEY);
    }
    public boolean isSyncDevice(){
        return storage.readBoolean(AGREEMENT_SIGNING_OPERATION_SYNC_DEVICE_STATE_KEY);
    }

    public void setSyncDeviceState(boolean syncDeviceState){
        storage.writeBoolean(AGREEMENT_SIGNING_OPERATION_SYNC_DEVICE_STATE_KEY,syncDeviceState);
    }

    /**
     * 获取监护人验证同意状态
     */
    public int getAgreeGuardianVerificationState(){
        return storage.readInt(AGREEMENT_SIGNING_AGREE_GUARDIAN_VERIFICATION_STATE_KEY);
    }

    public void setAgreeType(int type){
        storage.writeInt(AGREEMENT_SIGNING_AGREE_TYPE_KEY,type);
    }

    public int getAgreeType(){
        return  storage.readInt(AGREEMENT_SIGNING_AGREE_TYPE_KEY);
    }

    /**
     * 设置监护人验证同意状态
     */
    public void setAgreeGuardianVerificationState(int state){
        storage.writeInt(AGREEMENT_SIGNING_AGREE_GUARDIAN_VERIFICATION_STATE_KEY,state);
    }

    /**
     * Never returns null: a missing or empty value gives an empty list, and elements for which
     * createFromJson returns null are skipped.
     */
    private List<GPCAgreement> getAgreePoliciesStateInternal(String key){
        String value=storage.readString(key);
        LogUtils.i(TAG,"getAgreePoliciesState:"+value);
        List<GPCAgreement> policies=new ArrayList<GPCAgreement>();
        try
        {
            if (!TextUtils.isEmpty(value)) {
                JSONArray array=new JSONArray(value);
                if(array.length()>0){
                    for(int i=0;i<array.length();i++){
                        GPCAgreement policy=GPCAgreement.createFromJson(array.getJSONObject(i));
                        if(policy!=null){
                            policies.add(policy);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If parsing fails partway, the elements added before the failure are still returned.
            LogUtils.e(TAG,"getAgreePoliciesState",e);
        }
        return policies;
    }

    /**
     * Only id, version and innerVersion are stored for each policy, so any other GPCAgreement data
     * is lost on the round trip through getAgreePoliciesStateInternal.
     */
    private void setAgreePoliciesStateInternal(String key, List<GPCAgreement> agreePolicys){
        JSONArray array=new JSONArray();
        try {
            // A null or empty list still writes "[]", which reads back as an empty list.
            if(agreePolicys!=null&&agreePolicys.size()>0) {
                for (GPCAgreement policy : agreePolicys) {
                    JSONObject object = new JSONObject();
                    object.put("id", policy.getId());
                    object.put("version", policy.getVersion());
                    object.put("innerVersion", policy.getInnerVersion());
                    array.put(object);
                }
            }
            String value=array.toString();
            LogUtils.i(TAG,"setAgreePoliciesState:"+value);
            storage.writeString(key,value);
        } catch (Exception e) {
            LogUtils.e(TAG,"setAgreePoliciesState",e);
        }
    }

    /**
     * 获取用户同意的政策信息
     */
    public List<GPCAgreement> getAgreePoliciesState(){
        return getAgreePoliciesStateInternal(AGREEMENT_SIGNING_AGREE_POLICIES_STATE_KEY);
    }

    /**
     * 设置用户同意的政策信息
     */
    public void setAgreePoliciesState(List<GPCAgreement> policies){
       setAgreePoliciesStateInternal(AGREEMENT_SIGNING_AGREE_POLICIES_STATE_KEY,policies);
    }

    /**
     * 设置指定用户同意的政策信息
     */
    public void setAgreePoliciesStateForUser(String userID, List<GPCAgreement> policies){
        // The key gets "_" plus the user ID; for "u7" it is
        // "gpc.sdk.agreementsigning.agree.policies.state_u7".
        setAgreePoliciesStateInternal(AGREEMENT_SIGNING_AGREE_POLICIES_STATE_KEY+"_"+userID,policies);
    }

    /**
     * 获取指定用户同意的政策信息
     */
    public List<GPCAgreement> getAgreePoliciesStateForUser(String userID){
        return getAgreePoliciesStateInternal(AGREEMENT_SIGNING_AGREE_POLICIES_STATE_KEY+"_"+userID);
    }

    /**
     * 是否有用户已同意项列表
     */
    public boolean hasCMPAgreeItems(){
        return storage.keyExists(AGREEMENT_SIGNING_CMP_AGREE_ITEMS_KEY);
    }

    /**
     * 保存用户已同意项列表
     */
    public void setCMPAgreeItems(List<String> items){
        // Items are joined with commas, so ["a","b"] is stored as "a,b"; an item that itself
        // contains a comma is split into two when read back.
        if(items!=null&&items.size()>0){
            storage.writeString(AGREEMENT_SIGNING_CMP_AGREE_ITEMS_KEY,TextUtils.join(",",items));
        }else{
            // Writing an empty string still creates the key, so hasCMPAgreeItems returns true
            // afterwards while getCMPAgreeItems returns an empty list.
            storage.writeString(AGREEMENT_SIGNING_CMP_AGREE_ITEMS_KEY,"");
        }
    }

    /**
     * 获取用户已同意项列表
     */
    public List<String> getCMPAgreeItems(){
        List<String> datas=new ArrayList<String>();
        String data=storage.readString(AGREEMENT_SIGNING_CMP_AGREE_ITEMS_KEY);
        if(!TextUtils.isEmpty(data)){
            // Wrapped in a new ArrayList so the caller gets a list it can resize, unlike the
            // fixed-size view from Arrays.asList.
            datas=new ArrayList<String>(Arrays.asList(data.split(",")));
        }
        return datas;
    }

    /**
     * 是否有用户不同意项列表
     */
    public boolean hasCMPDisagreeItems(){
        return storage.keyExists(AGREEMENT_SIGNING_CMP_DISAGREE_ITEMS_KEY);
    }

    /**
     * 保存用户不同意项列表
     */
    public void setCMPDisagreeItems(List<String> items){
        // Same storage rule as the agreed items: joined with commas, and an empty string written
        // for a null or empty list, which still makes hasCMPDisagreeItems true.
        if(items!=null&&items.size()>0){
            storage.writeString(AGREEMENT_SIGNING_CMP_DISAGREE_ITEMS_KEY,TextUtils.join(",",items));
        }else{
            storage.writeString(AGREEMENT_SIGNING_CMP_DISAGREE_ITEMS_KEY,"");
        }
    }

    /**
     * 获取用户不同意项列表
     */
    public List<String> getCMPDisagreeItems(){
        List<String> datas=new ArrayList<String>();
        String data=storage.readString(AGREEMENT_SIGNING_CMP_DISAGREE_ITEMS_KEY);
        if(!TextUtils.isEmpty(data)){
            datas=new ArrayList<String>(Arrays.asList(data.split(",")));
        }
        return datas;
    }

    /**
     * The prefix already ends in "_", so uid "u7" gives
     * "gpc.sdk.agreementsigning.operation.sync.user.state_u7".
     */
    public boolean hasSyncUser(String uid){
        return storage.keyExists(AGREEMENT_SIGNING_OPERATION_SYNC_USER_STATE_PRE_KEY+uid);
    }

    public boolean isSyncUser(String uid){
        return storage.readBoolean(AGREEMENT_SIGNING_OPERATION_SYNC_USER_STATE_PRE_KEY+uid);
    }

    public void setSyncUserState(String uid,boolean syncUserState){
        storage.writeBoolean(AGREEMENT_SIGNING_OPERATION_SYNC_USER_STATE_PRE_KEY+uid,syncUserState);
    }

    /**
     * The key is the presigned prefix followed by the user ID; the result for a user never written
     * is whatever readBoolean returns for a missing key.
     */
    public boolean isPresigned(String userID){
        return storage.readBoolean(AGREEMENT_SIGNING_IS_PRESIGNED_KEY+userID);
    }

    public void setPresigned(String userID, boolean isPresigned){
        storage.writeBoolean(AGREEMENT_SIGNING_IS_PRESIGNED_KEY+userID,isPresigned);
    }
}
