package com.garbelix.operations.service.upload;

import android.app.Activity;

import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the uploads of the files a page picked, one task each, and stops them all when the
 * screen closes.
 */
public class UploadFileManager {
    private static final UploadFileManager INSTANCE = new UploadFileManager();

    private final List<BaseUploadTask> tasks = new ArrayList<>();

    public static UploadFileManager sharedInstance() {
        return INSTANCE;
    }

    /**
     * files and listeners pair up by position.
     */
    public synchronized void uploadFile(Activity activity, List<UploadFileInfoJ> files, List<UploadStateTaskListener> listeners) {
        tasks.removeIf(BaseUploadTask::isCompleted);
        for (int i = 0; i < files.size() && i < listeners.size(); i++) {
            BaseUploadTask task = new UploadImageTask(activity.getApplicationContext(), files.get(i), listeners.get(i));
            tasks.add(task);
            task.excute();
        }
    }

    public synchronized void clear() {
        for (BaseUploadTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }
}
