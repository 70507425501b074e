/*
 * One shared instance hands each task to a cached thread pool, which reuses idle threads and
 * starts new ones as needed, so tasks can run at the same time and in no set order.
 */
package com.syvitia.support.sdk.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network tasks off the calling thread.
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
