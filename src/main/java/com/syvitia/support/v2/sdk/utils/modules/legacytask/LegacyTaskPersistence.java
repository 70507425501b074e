package com.syvitia.support.v2.sdk.utils.modules.legacytask;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvitia.support.v2.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps legacy tasks in the preferences file "_gpcsdk_legacy_task", one JSON entry per task id.
 */
public class LegacyTaskPersistence {
    private static final String TAG = "LegacyTaskPersistence";
    private static final String FILE_NAME = "_gpcsdk_legacy_task";
    private final SharedPreferences preferences;

    public LegacyTaskPersistence(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the task under its id; a task without id gets a new one.
     */
    public void save(LegacyTask task) {
        if (task.getTaskId() == null) {
            task.setTaskId(UUID.randomUUID().toString());
        }
        try {
            JSONObject json = new JSONObject();
            json.put("taskId", task.getTaskId());
            json.put("type", task.getType());
            json.put("name", task.getName());
            json.put("data", task.getData());
            preferences.edit().putString(task.getTaskId(), json.toString()).apply();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
    }

    public void remove(LegacyTask task) {
        if (task.getTaskId() != null) {
            preferences.edit().remove(task.getTaskId()).apply();
        }
    }

    public List<LegacyTask> getAll() {
        List<LegacyTask> tasks = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                LegacyTask task = new LegacyTask();
                task.setTaskId(json.optString("taskId", entry.getKey()));
                task.setType(json.optInt("type"));
                task.setName(json.optString("name", null));
                task.setData(json.optString("data", null));
                tasks.add(task);
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return tasks;
    }
}
