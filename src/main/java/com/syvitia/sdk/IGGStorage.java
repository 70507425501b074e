/*
 * Builds storage API URLs for one data-center node fixed at construction. getAPIURL picks a host
 * for that node, prefixes it with the scheme from IGGURLHelper.getHttpHead() and appends the given
 * path.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;

public class IGGStorage {
    private IGGIDC idc;

    public IGGStorage(IGGIDC idc) {
        this.idc = idc;
    }

    public IGGIDC getNode() {
        return idc;
    }

    public String getAPIURL(String path) {
        String url = "";

        // An unmatched node leaves url empty, so only the path comes back. For TW the host also
        // depends on whether the SDK family is FP. A null node makes this switch throw
        // NullPointerException.
        switch (idc) {
            case SND:
                url = IGGURLHelper.getHttpHead() + "snd-storage.vendor.example/";
                break;

            case TW:
                if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                    url = IGGURLHelper.getHttpHead() + "tw-storage.partner.example/";
                } else {
                    url = IGGURLHelper.getHttpHead() + "tw-storage.vendor.example/";
                }
                break;

            case SG:
                url = IGGURLHelper.getHttpHead() + "sg-storage.vendor.example/";
                break;

            case EU:
                url = IGGURLHelper.getHttpHead() + "eu-storage.vendor.example/";
                break;

            default:
                break;

        }

        return url + path;
    }
}
