package com.syvitia.support.v2.sdk.utils.modules.legacytask;

/**
 * Work saved before the SDK was initialised, to be replayed after init (e.g. a "MessageRead" mark
 * with its data as JSON). Type 1 tasks are replayed.
 */
public class LegacyTask {
    private String taskId;
    private int type;
    private String name;
    private String data;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LegacyTask{taskId='" + taskId + "', type=" + type + ", name='" + name + "', data='" + data + "'}";
    }
}
