/*
 * Runs one HTTPTask either synchronously on the calling thread or asynchronously on the shared
 * NetworkExcutor, and hands the outcome to a Handler. enqueue wraps the task in a FutureTask whose
 * body runs it, reads its Result and posts a TaskEndRunnable. cancel acts on that same FutureTask,
 * so it only does something after enqueue has run.
 */
package com.syvitia.support.sdk.service.network.http;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.sdk.service.network.NetworkExcutor;
import com.syvitia.support.util.LogUtils;

import java.util.concurrent.FutureTask;

public class HTTPCallImpl implements HTTPCall {
    public static final String TAG="HTTPCallImpl";
    private HTTPTask task;
    private Handler handler;

    /**
     * Callbacks go to the constructing thread's Looper if it has one, otherwise to the main
     * Looper, so a call built on a plain background thread reports on the main thread.
     */
    HTTPCallImpl(HTTPTask task){
        this.task=task;
        if(Looper.myLooper()!=null){
            this.handler=new Handler(Looper.myLooper());
        }else {
            this.handler=new Handler(Looper.getMainLooper());
        }
    }
    private FutureTask futureTask;


    /**
     * Returns true without doing anything while enqueue has not yet created the FutureTask;
     * otherwise it returns whatever FutureTask.cancel reports.
     */
    @Override
    public boolean cancel(boolean  mayInterruptIfRunning) {
        if(null==futureTask) {
            return true;
        }
        LogUtils.d(TAG,"task cancel,mayInterruptIfRunning:"+mayInterruptIfRunning);
        LogUtils.d(TAG,"HTTPCallImpl:"+this.hashCode()+", cancel futureTask:"+futureTask.hashCode());
        return futureTask.cancel(mayInterruptIfRunning);

    }

    @Override
    public void enqueue(final HTTPCallback httpCallback) {
        LogUtils.d(TAG,"task enqueue");
        try {
            futureTask=new FutureTask(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    HTTPClientImpl.Result result= task.getResult();
                    TaskEndRunnable taskEndRunnable=new TaskEndRunnable(result,httpCallback);
                    // The result is posted rather than delivered directly, so the callback runs on
                    // the Handler's thread instead of the executor thread.
                    handler.post(taskEndRunnable);
                }
            },null);
            LogUtils.d(TAG,"HTTPCallImpl:"+this.hashCode()+", futureTask:"+futureTask.hashCode());
            NetworkExcutor.instance().execute(futureTask);
        }catch (Throwable t){
            t.printStackTrace();
        }


    }

    /**
     * Runs the task on the calling thread and blocks until it finishes; neither the Handler nor
     * the FutureTask is involved.
     */
    @Override
    public HTTPResult execute() {
        LogUtils.d(TAG,"task execute");
        task.run();
        HTTPClientImpl.Result result=  task.getResult();
        return  result.createHTTPResult();
    }

    public static class TaskEndRunnable implements Runnable{
        HTTPClientImpl.Result result;
        HTTPCallback callback;
        TaskEndRunnable(HTTPClientImpl.Result result,HTTPCallback callback){
            this.result=result;
            this.callback=callback;
        }
        @Override
        public void run() {
            // A runtime-exception result is checked first and goes to onConnectionError. Otherwise
            // a null exception means onResponse, even for non-200 codes, because the status is not
            // examined here. A null callback drops the result.
            if(result.isRuntimeException){
                LogUtils.e(TAG,"Runtime exception in network thread!!!");
                if(callback!=null){
                    callback.onConnectionError(result.originalRequest,result.t);
                }
                return;
            }
            if(result.t==null){
                if(callback!=null){
                    callback.onResponse(result.originalRequest,result.response);
                }
            }else {
                if(callback!=null){
                    callback.onConnectionError(result.originalRequest,result.t);
                }
            }
        }
    }

}
