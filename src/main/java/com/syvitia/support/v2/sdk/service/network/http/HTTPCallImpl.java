/*
 * Runs one HTTPTask either on the caller's thread through execute, or on the NetworkExcutor pool
 * through enqueue, where the finished HTTPClientImpl.Result is posted to a Handler and turned into
 * callback calls by TaskEndRunnable. The Handler is bound when the call is created, so callbacks
 * land on the creating thread's Looper or the main one.
 */
package com.syvitia.support.v2.sdk.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.v2.sdk.service.network.NetworkExcutor;
import com.syvitia.support.v2.util.LogUtils;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {

    public static final String TAG = "HTTPCallImpl";

    private Handler handler;
    private HTTPTask task;
    private FutureTask futureTask;

    HTTPCallImpl(HTTPTask task) {
        this.task = task;

        //如果当前线程无Looper,使用主线程Looper
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Before any enqueue there is nothing to stop, and the call reports success.
        if (futureTask == null) {
            return true;
        }
        LogUtils.d(TAG,"task cancel,mayInterruptIfRunning:"+mayInterruptIfRunning);
        LogUtils.d(TAG, "HTTPCallImpl:" + this.hashCode() + ", cancel futureTask:" + futureTask.hashCode());
        return futureTask.cancel(mayInterruptIfRunning);
    }

    @Override
    public void enqueue(final HTTPCallback httpCallback) {
        LogUtils.d(TAG,"task enqueue");
        // Each enqueue replaces futureTask, so cancel reaches only the latest submission;
        // cancelling before it starts keeps run from executing, and no callback is posted.
        futureTask = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                task.run();

                HTTPClientImpl.Result result = task.getResult();

                //在handler所属线程回调callback
                TaskEndRunnable taskEndRunnable = new TaskEndRunnable(result, httpCallback);
                handler.post(taskEndRunnable);
            }
        }, null);
        LogUtils.d(TAG, "HTTPCallImpl:" + this.hashCode() + ", futureTask:" + futureTask.hashCode());
        NetworkExcutor.instance().execute(futureTask);
    }

    @Override
    public HTTPResult execute() {
        LogUtils.d(TAG,"task execute");

        // Blocks the calling thread and returns the result directly; no Handler or callback is
        // involved.
        task.run();
        return task.getResult().createHTTPResult();
    }

    public static class TaskEndRunnable implements Runnable {

        HTTPClientImpl.Result result;
        HTTPCallback callback;

        TaskEndRunnable(HTTPClientImpl.Result result, HTTPCallback callback) {
            this.result = result;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // A runtime exception in the task is reported as a connection error; otherwise a
                // null t means onResponse and a non-null t means onConnectionError.
                if (result.isRuntimeException) {
                    LogUtils.e(TAG, "Runtime exception in network thread!!!");

                    if (callback != null) {
                        callback.onConnectionError(result.originalRequest, result.t);
                    }

                    return;
                }

                //onResponse
                if (result.t == null) {
                    if (callback != null) {
                        callback.onResponse(result.originalRequest, result.response);
                    }
                }

                //onError
                else {
                    if (callback != null) {
                        callback.onConnectionError(result.originalRequest, result.t);
                    }
                }
            } catch (Exception ex) {
                // Exceptions thrown by a callback are logged here and not rethrown into the
                // Handler's thread.
                LogUtils.e(TAG, "[Exception Catching]", ex);
            }

        }
    }

}
