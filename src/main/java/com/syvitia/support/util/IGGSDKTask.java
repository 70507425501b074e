/*
 * Runs caller tasks on one of two thread pools and passes the outcome to a listener. On success
 * the listener gets the task's return value and a no-error marker; a thrown exception becomes
 * ERROR_TASK with a null result, and a rejected submission becomes ERROR_EXECUTOR. The
 * time-consuming pool is static and shared by all instances, while each instance creates its own
 * frequent-task pool. The listener runs on the worker thread, or on the caller's thread if
 * submission fails. excuteInMainLooper is a separate path for posting work to the main thread.
 */
package com.syvitia.support.util;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.support.sdk.error.IGGSupportException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on background thread pools and reports results to a listener.
 */
public class IGGSDKTask {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and at most 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    private static final String TAG = "IGGSDKTask";
    public static final String ERROR_TASK = "10001";
    public static final String ERROR_EXECUTOR = "10002";
    /**
     * Because this queue is unbounded, it accepts every task once the core threads are busy, so
     * the time-consuming pool never grows past CORE_POOL_SIZE.
     */
    private static final BlockingQueue<Runnable> sSinglePoolWorkQueue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);
    /**
     * Holds at most 10 waiting tasks. Once it is full and MAXIMUM_POOL_SIZE threads are busy,
     * execute throws RejectedExecutionException, which excute reports as ERROR_EXECUTOR.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    private static final ThreadFactory sSinglePoolThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "TimeConsumingTask newThread");
            return new Thread(r, "TimeConsumingTask #" + mCount.getAndIncrement());
        }
    };

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "FrequentlyTask newThread");
            return new Thread(r, "FrequentlyTask #" + mCount.getAndIncrement());
        }
    };

    protected static Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static final Executor SINGLE_INSTANCE_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,              // Initial pool size
            MAXIMUM_POOL_SIZE,              // Max pool size
            KEEP_ALIVE,
            TimeUnit.SECONDS,
            sSinglePoolWorkQueue,           // Our Queue
            sSinglePoolThreadFactory);              // Our thread factory

    /**
     * An instance field, so each IGGSDKTask creates its own pool.
     */
    private final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,              // Initial pool size
            MAXIMUM_POOL_SIZE,              // Max pool size
            KEEP_ALIVE,
            TimeUnit.SECONDS,
            sPoolWorkQueue,           // Our Queue
            sThreadFactory);              // Our thread factory

    public static interface IGGSDKTaskRunnable<R> {
        R run() throws Exception;
    }

    public static interface IGGSDKTaskResultListener<R> {
        void onResult(IGGSupportException error, R result);
    }

    /**
     * Lets idle core threads of this instance's pool exit after KEEP_ALIVE seconds instead of
     * staying alive.
     */
    public IGGSDKTask() {
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
    }

    public <R> void excuteForFrequently(final IGGSDKTaskRunnable<R>  igTask, final IGGSDKTaskResultListener<R> listener) {
        excute(THREAD_POOL_EXECUTOR, igTask, listener);
    }

    public <R> void excuteForTimeConsuming(final IGGSDKTaskRunnable<R> igTask, final IGGSDKTaskResultListener<R> listener) {
        excute(SINGLE_INSTANCE_EXECUTOR, igTask, listener);
    }

    private  <R> void excute(Executor executor, final IGGSDKTaskRunnable<R> igTask, final IGGSDKTaskResultListener<R> listener) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only Exception is caught; an Error thrown by the task escapes the worker and
                    // the listener is not called.
                    try {
                        R t = igTask.run();
                        if (listener != null) {
                            listener.onResult(IGGSupportException.noneException(), t);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "", e);
                        if (listener != null) {
                            listener.onResult(IGGSupportException.exception(ERROR_TASK), null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            if (listener != null) {
                listener.onResult(IGGSupportException.exception(ERROR_EXECUTOR), null);
            }
        }
    }

    public void excuteInMainLooper(Runnable runnable){
        // Posted runnables run later on the main thread, in the order they were posted.
        sMainHandler.post(runnable);
    }
}
