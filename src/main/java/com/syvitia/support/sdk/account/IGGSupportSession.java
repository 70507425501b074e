/*
 * Holds the support-side copy of the logged-in session in the static currentSession. duplicate
 * builds that copy from an IGGAccountSession, and restoreAsCurrent pushes it into
 * GPCSessionManager. duplicate copies each field, converts the login type through change, and then
 * replaces currentSession with the copy. restoreAsCurrent acts only when currentSession has a
 * non-empty access key and IGGId, and creates a manager session only when none exists or the
 * existing one is invalid. invalidate clears the identifying fields here and also invalidates the
 * manager's session. The access key and IGGId are guarded by a read-write lock, while most other
 * fields use the object's monitor.
 */
package com.syvitia.support.sdk.account;

import android.text.TextUtils;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.util.LogUtils;
import com.syvitia.support.v2.sdk.GPCSDKConstant;
import com.syvitia.support.v2.sdk.account.GPCSessionManager;
import com.syvitia.support.v2.sdk.account.ssotoken.GPCSSOToken;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IGGSupportSession {

    public final static String TAG = "IGGSession";
    /**
     * In this file only duplicate assigns it, always to a newly built object rather than by
     * changing the existing one.
     */
    public static IGGSupportSession currentSession;

    private String accessKey;
    private boolean hasBind;
    private String IGGId;
    private long timeToVerify;
    private IGGSDKConstant.IGGLoginType loginType;
    private IGGAccountSession accountSession;
    private Map<String,String> extras;//extras to be saved in session
    private String thirdPlatformId;

    /**
     * Guards only accessKey and IGGId. The synchronized methods use the instance monitor instead,
     * so holding one of these locks does not exclude the other.
     */
    private ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();

    public IGGSupportSession() {
        super();
    }

    public String getAccesskey() {
        try {
            reentrantReadWriteLock.readLock().lock();
            return accessKey;
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
    }

    public void setAccesskey(String accesskey) {
        try {
            reentrantReadWriteLock.writeLock().lock();
            // Null is stored as an empty string, so a value set through this setter is never null.
            if (null == accesskey) {
                accesskey = "";
            }
            this.accessKey = accesskey;
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }


    public synchronized long getTimeToVerify() {
        return timeToVerify;
    }

    public synchronized void setTimeToVerify(long timeToVerify) {
        this.timeToVerify = timeToVerify;
    }

    public IGGAccountSession getAccountSession() {
        return accountSession;
    }

    public void setAccountSession(IGGAccountSession accountSession) {
        this.accountSession = accountSession;
    }

    public synchronized boolean isHasBind() {
        return hasBind;
    }

    public synchronized void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public synchronized IGGSDKConstant.IGGLoginType getLoginType() {
        return loginType;
    }

    public synchronized void setLoginType(IGGSDKConstant.IGGLoginType loginType) {
        this.loginType = loginType;
    }

    public String getIGGId() {
        try {
            reentrantReadWriteLock.readLock().lock();
            return IGGId;
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
    }

    public void setIGGId(String IGGId) {
        try {
            reentrantReadWriteLock.writeLock().lock();
            // As with the access key, null is turned into an empty string before it is stored.
            if (null == IGGId) {
                IGGId = "";
            }
            this.IGGId = IGGId;
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    public synchronized String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public synchronized void setThirdPlatformId(String thirdPlatformId) {
        // Null is turned into an empty string here too, matching the access key and IGGId setters.
        if (null == thirdPlatformId) {
            thirdPlatformId = "";
        }
        this.thirdPlatformId = thirdPlatformId;
    }

    public synchronized Map<String, String> getExtra() {
        return extras;
    }

    public synchronized void setExtra(Map<String, String> extras) {
        // Stores the caller's map reference, so later changes to that map show through getExtra.
        this.extras = extras;
    }


    static public void duplicate(IGGAccountSession theNewSession) {
        LogUtils.i(TAG, "duplicate");
        // Fields are written directly instead of through the setters, so null values from
        // theNewSession stay null rather than becoming empty strings.
        IGGSupportSession session = new IGGSupportSession();
        session.accountSession = theNewSession;
        session.accessKey = theNewSession.getAccesskey();
        session.IGGId = theNewSession.getIGGId();
        session.extras = theNewSession.getExtra();
        session.hasBind = theNewSession.isHasBind();
        // A null login type makes the switch in change throw. Any failure in the conversion is
        // logged and leaves loginType null, and the rest of the copy still goes ahead.
        try {
            session.loginType = change(theNewSession.getLoginType());
        } catch (Throwable e) {
            LogUtils.e(TAG, "getLoginType error.", e);
        }
        session.thirdPlatformId = theNewSession.getThirdPlatformId();
        session.timeToVerify = theNewSession.getTimeToVerify();

        // The new object becomes currentSession only after every field has been copied.
        IGGSupportSession.currentSession = session;

        LogUtils.d(TAG, "iggid:"+IGGSupportSession.currentSession.getIGGId());
        // Logs the access key's length, never its value.
        if(IGGSupportSession.currentSession.getAccesskey() != null){
            LogUtils.d(TAG, "access size:"+IGGSupportSession.currentSession.getAccesskey().length());
        }else{
            LogUtils.i(TAG, "access is null.");

        }

    }

    public void invalidate() {
        LogUtils.i(TAG, "invalidate");
        // Only the login type, IGGId, access key and bind flag are reset. The extras,
        // thirdPlatformId, timeToVerify and accountSession keep their values.
        setLoginType(IGGSDKConstant.IGGLoginType.NONE);
        setIGGId("");
        setAccesskey("");
        setHasBind(false);
        GPCSessionManager.sharedInstance().invalidateCurrentSession();
    }

    static public void restoreAsCurrent(){
        LogUtils.i(TAG, "restoreAsCurrent");

        // TextUtils.isEmpty counts null as empty, so a duplicated session with a null access key
        // or IGGId also returns here without touching the manager.
        if(IGGSupportSession.currentSession == null ||
                TextUtils.isEmpty(IGGSupportSession.currentSession.accessKey)
                || TextUtils.isEmpty(IGGSupportSession.currentSession.getIGGId())){

            LogUtils.d(TAG, "currentSession is invalid");
            return;
        }

        try {
            LogUtils.d(TAG, "restoreAsCurrent currentSession is valid");

            IGGSupportSession session = IGGSupportSession.currentSession;

            LogUtils.d(TAG, "iggid:"+IGGSupportSession.currentSession.getIGGId());

            if(IGGSupportSession.currentSession.getAccesskey() != null){

                LogUtils.d(TAG, "access size:"+IGGSupportSession.currentSession.getAccesskey().length());
            }else{
                LogUtils.i(TAG, "access is null.");

            }

            // Here the SSO token is built from the access key alone.
            GPCSSOToken ssoToken = new GPCSSOToken(session.accessKey);

            // An existing valid manager session is left in place, so calling this again does not
            // replace it.
            if(GPCSessionManager.sharedInstance().currentSession() == null
                    || !GPCSessionManager.sharedInstance().currentSession().isValid()){
                LogUtils.i(TAG, "IGGSupportSession restoreAsCurrent");
                // The login type is turned from the enum into its string value and then into the
                // GPC type by name. timeToVerify is sent as its decimal string, so 120 becomes
                // "120", and an empty string fills the argument after it.
                GPCSessionManager.sharedInstance().quickCreate(
                        GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(IGGSDKConstant.IGGLoginType.getLoginTypeValue(session.loginType)),
                        session.IGGId, session.accessKey, session.hasBind,
                        session.timeToVerify + "","",session.thirdPlatformId,ssoToken);

            }
        } catch (Exception e) {
            // Any exception during the restore is logged and not rethrown.
            LogUtils.e(TAG, "IGGSupportSession restoreAsCurrent", e);
        }

    }


    /**
     * Maps the other package's login type enum onto this package's. Both FACEBOOK and Facebook map
     * to FACEBOOK, and any constant not listed becomes NONE.
     */
    private static IGGSDKConstant.IGGLoginType change (com.syvitia.sdk.IGGSDKConstant.IGGLoginType loginType){
        switch (loginType){
            case IGG:
                return IGGSDKConstant.IGGLoginType.IGG;
            case IGG_PASSPORT:
                return IGGSDKConstant.IGGLoginType.IGG_PASSPORT;
            case FACEBOOK:
                return IGGSDKConstant.IGGLoginType.FACEBOOK;
            case Facebook:
                return IGGSDKConstant.IGGLoginType.FACEBOOK;
            case GUEST:
                return IGGSDKConstant.IGGLoginType.GUEST;
            case GOOGLE_PLAY:
                return IGGSDKConstant.IGGLoginType.GOOGLE_PLAY;
            case GOOGLE_PGS:
                return IGGSDKConstant.IGGLoginType.GOOGLE_PGS;
            case WECHAT:
                return IGGSDKConstant.IGGLoginType.WECHAT;
            case PHONE_NO:
                return IGGSDKConstant.IGGLoginType.PHONE_NO;
            case LINE:
                return IGGSDKConstant.IGGLoginType.LINE;
            case VK:
                return IGGSDKConstant.IGGLoginType.VK;
            case AMAZON:
                return IGGSDKConstant.IGGLoginType.AMAZON;
            case HUAWEI:
                return IGGSDKConstant.IGGLoginType.HUAWEI;
            case TWITTER:
                return IGGSDKConstant.IGGLoginType.TWITTER;
            case INSTAGRAM:
                return IGGSDKConstant.IGGLoginType.INSTAGRAM;
            default:
                return IGGSDKConstant.IGGLoginType.NONE;
        }
    }


}
