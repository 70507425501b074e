/*
 * One eagerly created, process-wide cached thread pool: execute never queues; it reuses an idle
 * thread or starts a new one, with no limit on the thread count.
 */
package com.syvitia.support.v2.sdk.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务共用的后台线程池
 */
public class NetworkExcutor {

    private static final NetworkExcutor INSTANCE = new NetworkExcutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkExcutor instance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
