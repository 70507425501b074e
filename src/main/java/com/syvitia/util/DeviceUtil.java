package com.syvitia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.support.util.FilterAndroidId;
import com.syvitia.support.util.FilterMacAddress;
import com.syvitia.support.v2.util.backgroundcheck.GPCBaseApplication;
import com.syvitia.support.v2.util.backgroundcheck.SDKBackgroundUtil;

/**
 * The SDK's {@link com.syvitia.support.util.DeviceUtil}, with the advertising id and the filtered
 * device ids.
 */
public class DeviceUtil extends com.syvitia.support.util.DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public interface getAdvertisingIdListener {
        void onRequestFinished(String gaid);
    }

    /**
     * Google's advertising id info, or null when it can't be had. Blocks; call it off the main
     * thread.
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "getAdvertisingIdInfo failed", e);
            return null;
        }
    }

    /**
     * The advertising id, or "" when it can't be had. Blocks; call it off the main thread.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
        return info == null || info.getId() == null ? "" : info.getId();
    }

    /**
     * Asks for the advertising id on a worker thread and hands it ("" when it can't be had) to the
     * listener on the main thread.
     */
    public static void getAdvertisingId(final getAdvertisingIdListener listener) {
        final Context context = GPCBaseApplication.getBaseApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String gaid = context == null ? "" : getAdvertisingId(context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFinished(gaid);
                    }
                });
            }
        }, "GetAdvertisingId").start();
    }

    /**
     * The device id (see getImei), "" when it is a known invalid one.
     */
    public static String getFilterIMEI(Context context) {
        return FilterAndroidId.filterIsInvalidAndroidId(getImei(context));
    }

    /**
     * The Wi-Fi MAC address, "" when it is a known placeholder.
     */
    public static String getFilterLocalMacAddress(Context context) {
        return FilterMacAddress.filterIsInvalidMacAdress(getLocalMacAddress(context));
    }

    public static boolean isAppInForeground(Context context) {
        return SDKBackgroundUtil.isAppInForeground(context);
    }
}
