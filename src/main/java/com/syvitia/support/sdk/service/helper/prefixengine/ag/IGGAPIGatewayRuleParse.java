/*
 * Turns a server-list JSON response into a ServerListModel for the API gateway. It reads the
 * "apis" object and its "v1" entry, turns each [schema, host, weight] array into a weighted URL
 * prefix, and copies the optional selection mode and update time onto the model. The model is a
 * ServerListModelLinkImpl created with the local config file name. The method returns null when
 * "apis" or "v1" is missing or a JSON read at that level fails. A single bad prefix entry is
 * logged and skipped.
 */
package com.syvitia.support.sdk.service.helper.prefixengine.ag;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.sdk.service.helper.prefixengine.IGGRuleParse;
import com.syvitia.support.sdk.service.helper.prefixengine.IGGSALRuleMode;
import com.syvitia.support.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.sdk.service.helper.prefixengine.ServerListModel;
import com.syvitia.support.sdk.service.helper.prefixengine.ServerListModelLinkImpl;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ag规则解析类
 */
public class IGGAPIGatewayRuleParse implements IGGRuleParse {
    /**
     * 日志tag
     */
    private final static String TAG = "IGGAPIGatewayRuleParse";
    /**
     * context
     */
    private Context context;
    /**
     * 规则配置本地文件名
     */
    private final static String APIGATEWAY_RULE_CONFIG_FILENAME = "apigateway_rule_config";

    /**
     * 构造方法
     *
     * @param context
     */
    public IGGAPIGatewayRuleParse(Context context) {
        this.context = context;
    }

    @Override
    public ServerListModel parse(JSONObject result) {
        // Without an "apis" object the method falls straight through to return null.
        if (!result.isNull("apis")) {
            try {
                JSONObject apis = result.getJSONObject("apis");

                if (!apis.isNull("v1")) {
                    JSONObject apiGatewayVersion = apis.getJSONObject("v1");
                    // The model is created before any prefix is read, so a missing or empty
                    // "prefixes" array still yields a model, with an empty prefix list.
                    ServerListModelLinkImpl linkImpl = new ServerListModelLinkImpl(context, APIGATEWAY_RULE_CONFIG_FILENAME);
                    List<LinkInfo> prefixes = new ArrayList<LinkInfo>();
                    if (!apiGatewayVersion.isNull("prefixes")) {
                        JSONArray prefixArrays = apiGatewayVersion.getJSONArray("prefixes");
                        for (int i = 0; i < prefixArrays.length(); i++) {
                            // An element that is not an array throws here, outside the inner try,
                            // so the outer catch ends the whole parse and the method returns null.
                            JSONArray prefixArray = prefixArrays.getJSONArray(i);
                            if (prefixArray != null) {
                                try {
                                    // Arrays with fewer than three items are skipped without a
                                    // log, and items after the third are ignored.
                                    if (prefixArray.length() >= 3) {
                                        StringBuilder prefix = new StringBuilder();
                                        int schema = prefixArray.getInt(0);
                                        String host = prefixArray.getString(1);
                                        int weight = prefixArray.getInt(2);

                                        // Only schema 1 selects https; any other number, including
                                        // 0 or a negative value, gives http.
                                        if (schema == 1) {
                                            prefix.append("https://");
                                        } else {
                                            prefix.append("http://");
                                        }

                                        prefix.append(host);
                                        prefixes.add(new LinkInfo(prefix.toString(), weight));
                                    }
                                } catch (Exception exception) {
                                    LogUtils.e(TAG, "", exception);
                                }

                            }
                        }
                    }

                    linkImpl.setSal(prefixes);
                    // The mode is optional. Only "general" and "pick-over" change the model; any
                    // other string leaves the model's own mode as it is.
                    String salRuleMode = apiGatewayVersion.has("mode") ? apiGatewayVersion.getString("mode") : null;
                    if (!TextUtils.isEmpty(salRuleMode)) {
                        if ("general".equals(salRuleMode)) {
                            linkImpl.setSalRuleMode(IGGSALRuleMode.GENERAL);
                        }

                        if ("pick-over".equals(salRuleMode)) {
                            linkImpl.setSalRuleMode(IGGSALRuleMode.PICK_OVER);
                        }
                    }

                    // The update time is read from the "apis" object, not from "v1".
                    String updateAt = apis.has("updated_at") ? apis.getString("updated_at") : null;
                    if (!TextUtils.isEmpty(updateAt)) {
                        linkImpl.setUpdatedAt(updateAt);
                    }

                    LogUtils.i(TAG, "apigateway-rule:" + linkImpl);
                    return linkImpl;
                }

            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        // Reached when "apis" or "v1" is absent or a JSONException escaped the loop.
        return null;
    }
}
