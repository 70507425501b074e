/*
 * Turns a server-config JSON object into a ServerListModelLinkImpl stored under the name
 * apigateway_rule_config. parse reads apis.v1.prefixes as an array of [scheme, host, ttl] triples
 * and builds one LinkInfo for each usable triple. It then copies v1.mode and apis.updated_at onto
 * the model. It returns null when apis or apis.v1 is missing or null, or when a JSONException
 * escapes the per-item handling.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine.ag;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.support.v2.sdk.service.helper.prefixengine.LinkInfo;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.RuleParse;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.SALRuleMode;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.ServerListModel;
import com.syvitia.support.v2.sdk.service.helper.prefixengine.ServerListModelLinkImpl;
import com.syvitia.support.v2.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用来解析apigateway规则
 */
public class APIGatewayRuleParse implements RuleParse{
    private static final String TAG = "APIGatewayRuleParse";
    private Context context;
    private static final String APIGATEWAY_RULE_CONFIG_FILENAME = "apigateway_rule_config";
    public APIGatewayRuleParse(Context context){
        this.context = context;
    }

    public ServerListModel parse(JSONObject jsonObject) {
        if (!jsonObject.isNull("apis")) {
            try {
                JSONObject apisJSON = jsonObject.getJSONObject("apis");
                if (!apisJSON.isNull("v1")) {
                    JSONObject v1 = apisJSON.getJSONObject("v1");
                    ServerListModelLinkImpl rule = new ServerListModelLinkImpl(context, APIGATEWAY_RULE_CONFIG_FILENAME);

                    List<LinkInfo> sal = new ArrayList<LinkInfo>();
                    if (!v1.isNull("prefixes")) {
                        JSONArray prefixes = v1.getJSONArray("prefixes");
                        // Each item must itself be an array; a non-array element makes
                        // getJSONArray throw, which reaches the outer catch and makes the whole
                        // parse return null.
                        for (int i = 0; i < prefixes.length(); i++) {
                            JSONArray prefixesItemJSON = prefixes.getJSONArray(i);
                            // Items with fewer than three entries are skipped without logging;
                            // entries beyond the third are ignored.
                            if (prefixesItemJSON !=null && prefixesItemJSON.length() >= 3) {
                                // A bad value inside one item is logged and only that item is
                                // dropped, so the rest of the list still parses.
                                try {
                                    StringBuilder prefix = new StringBuilder();
                                    int scheme = prefixesItemJSON.getInt(0);
                                    String host = prefixesItemJSON.getString(1);
                                    int ttl = prefixesItemJSON.getInt(2);
                                    if (scheme == 1) {
                                        prefix.append("https://");
                                    } else {
                                        prefix.append("http://");
                                    }
                                    prefix.append(host);
                                    LinkInfo url = new LinkInfo(prefix.toString(), ttl);
                                    sal.add(url);
                                } catch (Exception e) {
                                    LogUtils.e(TAG, "", e);
                                }
                            }
                        }
                    }
                    // The list is set even when it is empty or prefixes is absent.
                    rule.setSal(sal);

                    String mode = null;
                    if (v1.has("mode")) {
                        mode = v1.getString("mode");
                    }
                    // Only the strings general and pick-over change the mode; any other value
                    // leaves whatever mode the model already holds.
                    if (!TextUtils.isEmpty(mode)){
                        if ("general".equals(mode)) {
                            rule.setSalRuleMode(SALRuleMode.GENERAL);
                        }
                        if ("pick-over".equals(mode)) {
                            rule.setSalRuleMode(SALRuleMode.PICK_OVER);
                        }
                    }

                    String updateAt = null;
                    // updated_at is read from the apis object, one level above v1, and is applied
                    // only when non-empty.
                    if (apisJSON.has("updated_at")) {
                        updateAt = apisJSON.getString("updated_at");
                    }
                    if (!TextUtils.isEmpty(updateAt)) {
                        rule.setUpdatedAt(updateAt);
                    }
                    LogUtils.d(TAG, "apigateway-rule:" + rule);
                    return rule;
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return null;
    }
}
