/*
 * Wraps the Apis parsed from the "system" section. createFromJson yields null unless "apis" is
 * present and Apis.createApis succeeds, so a returned SystemItem has non-null apis.
 */
package com.syvitia.support.v2.sdk.utils.modules.conf;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONObject;

/**
 *
 * 预加载中 系统参数里的 域名和加密key 实体，仅用作数据暂存
 * 存放
 *  apis：http 头请求参数
 */
public class SystemItem {

    private final static String TAG = "SystemItem";

    private Apis apis;

    public Apis getApis() {
        return apis;
    }


    public void setApis(Apis apis) {
        this.apis = apis;
    }

    public static SystemItem createFromJson(JSONObject systemObject) {
        SystemItem systemItem = new SystemItem();
        try {
            if (!systemObject.isNull("apis")) {
                systemItem.setApis(Apis.createApis(systemObject.getJSONObject("apis")));
                if (systemItem.apis == null) {
                    return null;
                }
            } else {
                LogUtils.e(TAG, "apis is null");
                return null;
            }
        } catch (Exception e) {
            // Any exception, such as an "apis" value that is not an object, also yields null,
            // which LocalConf stores as a missing system section.
            LogUtils.e(TAG, "SystemItem createFromJson",e);
            return null;
        }

        return systemItem;
    }


}
