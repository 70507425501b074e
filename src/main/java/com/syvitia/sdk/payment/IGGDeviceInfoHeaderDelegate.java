/*
 * Supplies the HTTP header that IGGService adds to requests to describe the device: one
 * X-IGG-DEVICE value, built as a query string from the filtered IMEI, the Wi-Fi MAC and the
 * advertising ID. A null IMEI or MAC becomes an empty string, and the advertising ID stays empty
 * when its lookup throws one of the caught exceptions, so all three keys are always present.
 */
package com.syvitia.sdk.payment;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.io.IOException;
import java.util.HashMap;

/*-----------------------------------------------------------------------------
 *  IGGDeviceInfoHeaderDelegate 负责在网络请求时将Device Info标注到请求的HTTP header中
 *-----------------------------------------------------------------------------
 */
public class IGGDeviceInfoHeaderDelegate implements IGGService.HeaderDelegate {
    /**
     * Kept for every getHeader call, so each device lookup runs against this context.
     */
    private Context context;

    static final String TAG = "IGGDeviceInfoHeaderDelegate";


    public IGGDeviceInfoHeaderDelegate(Context context){
        this.context = context;
    }

    /**
     * The device fields are rebuilt on every call; nothing is cached between requests.
     */
    @Override
    public HashMap<String, String> getHeader() {
        // set field
        HashMap<String, String> field = new HashMap<>();


        String imei = DeviceUtil.getFilterIMEI(context);
        field.put("imei", imei==null?"":imei);

        String wifi_mac = DeviceUtil.getFilterLocalMacAddress(context);
        field.put("wifi_mac",wifi_mac==null?"":wifi_mac);

        String adid = "";
        AdvertisingIdClient.Info adInfo = null;
        try {  //useGoogleService
            // This call blocks while it reaches Google Play services and is not allowed on the
            // main thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adid = adInfo.getId();
        } catch (IOException e) {
            Log.e(TAG, "the old version of the service doesn't support getting AdvertisingId");

        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "Google Play services is not available entirely.");

        } catch (GooglePlayServicesRepairableException e) {
        }
        // adid stays empty on any of the caught failures, including the repairable case, which is
        // not logged.
        field.put("adid", adid);

        // set result
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("X-IGG-DEVICE", makeQueryStringFromMap(field));
        return result;
    }
    /**
     * Starts from "OS=Android" and appends "&key=value" for each entry in HashMap iteration order,
     * which is unspecified; for example, empty imei, MAC m and adid a can give
     * "OS=Android&imei=&wifi_mac=m&adid=a".
     */
    private String makeQueryStringFromMap(HashMap<String, String> field){
        String queryString = "OS=Android";
        for (String key : field.keySet()) {
            queryString = queryString + "&"+key+"="+field.get(key);
        }
        return queryString;
    }
}
