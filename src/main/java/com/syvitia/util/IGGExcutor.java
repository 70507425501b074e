package com.syvitia.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's shared executors.
 */
public class IGGExcutor {

    /**
     * One worker thread for event collection, so tasks run one at a time in the order given.
     */
    public static class EventCollection {
        private static final Executor INSTANCE = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "IGGEventCollection");
            t.setDaemon(true);
            return t;
        });

        public static Executor instance() {
            return INSTANCE;
        }
    }
}
