/*
 * Process-wide holder for device identifier strings, created lazily under a lock. Its getters
 * return null until the matching setter has been called, and setters store values without checks.
 */
package com.syvitia.support.sdk;

public class IGGIdsManager {

    private static IGGIdsManager sInstance;

    public static synchronized IGGIdsManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new IGGIdsManager();
        }
        return sInstance;
    }


    private IGGIdsManager() {}


    private String UDIDstr;
    private String UIIDstr;
    private String ADIDstr;
    private String UUIDstr;

    public String getUUID() {
        return UUIDstr;
    }

    public String getUIID() {
        return UIIDstr;
    }

    public void setUIID(String UIIDstr) {
        this.UIIDstr = UIIDstr;
    }

    public void setUUID(String UUIDstr) {
        this.UUIDstr = UUIDstr;
    }

    public String getUDID() {
        return UDIDstr;
    }

    public void setUDID(String UDID) {
        this.UDIDstr = UDID;
    }

}
