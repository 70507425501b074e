/*
 * Holds the state of one file upload so the page can read it from the UploadTask interface while
 * the upload is under way. Progress, result and the completed and failure flags are volatile, so a
 * value set on one thread is seen by a reader on another without locking. All instances share one
 * fixed pool through executorService. setFuture and setUploadFileService record the two handles
 * that cancel acts on. itemId and id fall back to an empty string when the file info has none.
 */
package com.garbelix.operations.service.upload;

import android.content.Context;

import com.garbelix.operations.service.UploadFileService;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One file's upload, run on the shared upload thread pool, with its state.
 */
public abstract class BaseUploadTask implements UploadTask {
    /**
     * Static, so every task of every subclass shares these three threads: at most three uploads
     * run at once, and the rest wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    protected final Context context;
    protected final UploadFileInfoJ uploadFileInfo;
    protected final UploadStateTaskListener uploadTaskStateListener;
    protected final ExecutorService executorService = EXECUTOR;
    protected UploadFileService uploadFileService;

    private Future<?> future;
    /**
     * All four start false, 0 or empty; result is never null until setResult is passed one.
     */
    private volatile boolean completed;
    private volatile boolean failure;
    private volatile float progress;
    private volatile String result = "";

    public BaseUploadTask(Context context, UploadFileInfoJ uploadFileInfo, UploadStateTaskListener uploadTaskStateListener) {
        this.context = context;
        this.uploadFileInfo = uploadFileInfo;
        this.uploadTaskStateListener = uploadTaskStateListener;
    }

    /** Starts the upload. */
    public abstract void excute();

    /**
     * Stops the upload: the running request is cut and a task not yet started never runs.
     */
    public void cancel() {
        // Both handles are null-checked because cancel may run before they are set. cancel(true)
        // keeps a queued task from ever starting and interrupts one that is running.
        if (future != null) {
            future.cancel(true);
        }
        // Stopping the future alone would not end a request already sent, so the service is
        // cancelled as well.
        if (uploadFileService != null) {
            uploadFileService.cancel();
        }
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public void setUploadFileService(UploadFileService uploadFileService) {
        this.uploadFileService = uploadFileService;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String itemId() {
        // A null id becomes "" because the Kotlin interface declares a non-null String.
        return uploadFileInfo.getItemId() == null ? "" : uploadFileInfo.getItemId();
    }

    @Override
    public String id() {
        return uploadFileInfo.getUploadId() == null ? "" : uploadFileInfo.getUploadId();
    }

    @Override
    public float progress() {
        return progress;
    }

    @Override
    public String result() {
        return result;
    }
}
