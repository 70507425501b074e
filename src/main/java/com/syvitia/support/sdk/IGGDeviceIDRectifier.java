/*
 * Keeps the current device ID set for the process and tells registered listeners when it is
 * forcibly replaced. Both rectify and forceChangeForAbnormalId restore the stored IDs from the
 * application and derive new ones. Each pushes the new UDID into IGGSDKSupport when it is
 * non-empty and returns the registered device ID.
 */
package com.syvitia.support.sdk;

import android.text.TextUtils;

import com.syvitia.support.sdk.bean.DeviceIDs;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IGGDeviceIDRectifier {

    private static final String TAG = "IGGDeviceIDRectifier";

    private static IGGDeviceIDRectifier sInstance;
    /**
     * Copy-on-write, so a listen or unlisten during a notification loop does not disturb the
     * iteration in progress.
     */
    private List<IDeviceIDChangedListener> deviceIDChangedListeners = new CopyOnWriteArrayList<IDeviceIDChangedListener>();
    private DeviceIDs deviceIDs;

    private IGGDeviceIDRectifier() {
    }

    public static synchronized IGGDeviceIDRectifier sharedInstance() {
        if (sInstance == null) {
            sInstance = new IGGDeviceIDRectifier();
        }
        return sInstance;
    }


    public void  listen(IDeviceIDChangedListener listener) {
        deviceIDChangedListeners.add(listener);
    }

    public void unlisten(IDeviceIDChangedListener listener) {
        deviceIDChangedListeners.remove(listener);
    }


    /**
     * Returns "" until rectify or forceChangeForAbnormalId has set deviceIDs.
     */
    public String getUIID() {
        if (deviceIDs != null) {
            return deviceIDs.getUIID();
        }
        return "";
    }

    public String getUDID() {
        if (deviceIDs != null) {
            return deviceIDs.getUDIDNew();
        }
        return "";
    }

    public synchronized String forceChangeForAbnormalId() {
        String s = "";
        try {
            deviceIDs = DeviceIDs.restore(IGGSDKSupport.sharedInstance().getApplication()).forceChangeForAbnormalId(IGGSDKSupport.sharedInstance().getApplication());
            if (! TextUtils.isEmpty(deviceIDs.getUDIDNew())) {
                IGGSDKSupport.sharedInstance().setDeviceId(deviceIDs.getUDIDNew());
            }
            s = deviceIDs.getResiterDeviceID();
        } catch (Throwable e) {
            LogUtils.e(TAG, "rectify", e);
        }

        // Runs even when the change above failed, in which case every listener receives "".
        for (IDeviceIDChangedListener listener : deviceIDChangedListeners) {
            listener.onChanged(s);
        }
        return s;
    }

    public synchronized String rectify(String UDID, String UIID) {
        String s = "";
        try {
            deviceIDs = DeviceIDs.restore(IGGSDKSupport.sharedInstance().getApplication()).rectify(IGGSDKSupport.sharedInstance().getApplication(), UDID, UIID);
            if (! TextUtils.isEmpty(deviceIDs.getUDIDNew())) {
                IGGSDKSupport.sharedInstance().setDeviceId(deviceIDs.getUDIDNew());
            }
            s = deviceIDs.getResiterDeviceID();

            // Falls back to the caller's UDID when the registered ID is null or empty. Listeners
            // are not notified on this path, and any exception yields "".
            return s != null && !TextUtils.isEmpty(s) ? s : UDID;
        } catch (Exception e) {
            LogUtils.e(TAG, "rectify", e);
        }
        return "";
    }



}
