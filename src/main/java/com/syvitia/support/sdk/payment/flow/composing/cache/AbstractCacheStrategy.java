package com.syvitia.support.sdk.payment.flow.composing.cache;

/**
 * A cache of one value: written only when the strategy allows it, on the executor the strategy
 * chooses, and restored on demand.
 */
public abstract class AbstractCacheStrategy<T> {
    protected abstract boolean canWrite();

    protected abstract void writeCache(T t);

    protected abstract void excuteTask(Runnable runnable);

    public abstract T restore();

    public void writeCacheIfNeed(final T t) {
        if (!canWrite()) {
            return;
        }
        excuteTask(new Runnable() {
            @Override
            public void run() {
                writeCache(t);
            }
        });
    }
}
