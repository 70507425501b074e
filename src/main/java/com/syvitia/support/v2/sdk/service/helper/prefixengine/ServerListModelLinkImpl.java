/*
 * Holds a server address list rule (prefixes with TTLs, a mode and an update stamp) and writes the
 * whole rule to LocalStorage under "rule" each time a setter runs. Each write replaces the
 * previous one, so setting three fields in a row stores three snapshots, and only the last holds
 * all three.
 */
package com.syvitia.support.v2.sdk.service.helper.prefixengine;

import android.content.Context;

import com.syvitia.support.v2.util.LocalStorage;
import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A server list rule that is also stored in the preferences file it was created with, so the
 * last rule read survives a restart.
 */
public class ServerListModelLinkImpl implements ServerListModel {
    private static final String TAG = "ServerListModelLinkImpl";
    private static final String KEY = "rule";
    private final LocalStorage storage;
    /**
     * Defaults: a setter called alone still saves the other fields with these values, for example
     * an empty list and GENERAL.
     */
    private List<LinkInfo> sal = new ArrayList<>();
    private SALRuleMode salRuleMode = SALRuleMode.GENERAL;
    private String updatedAt;

    public ServerListModelLinkImpl(Context context, String fileName) {
        storage = new LocalStorage(context, fileName);
    }

    public void setSal(List<LinkInfo> sal) {
        this.sal = sal;
        save();
    }

    public void setSalRuleMode(SALRuleMode salRuleMode) {
        this.salRuleMode = salRuleMode;
        save();
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
        save();
    }

    private void save() {
        try {
            JSONObject json = new JSONObject();
            JSONArray prefixes = new JSONArray();
            // A null list is saved as an empty "sal" array.
            if (sal != null) {
                for (LinkInfo info : sal) {
                    prefixes.put(new JSONObject().put("prefix", info.getPrefix()).put("ttl", info.getTtl()));
                }
            }
            json.put("sal", prefixes);
            // org.json drops a key that is put with null, so a null mode, updatedAt or prefix is
            // left out of the stored JSON.
            json.put("mode", salRuleMode == null ? null : salRuleMode.name());
            json.put("updated_at", updatedAt);
            storage.writeString(KEY, json.toString());
        } catch (JSONException e) {
            // On a JSON error nothing is written, and the rule stored earlier stays.
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public String toString() {
        return "ServerListModelLinkImpl{sal=" + sal + ", salRuleMode=" + salRuleMode + ", updatedAt='" + updatedAt + "'}";
    }
}
