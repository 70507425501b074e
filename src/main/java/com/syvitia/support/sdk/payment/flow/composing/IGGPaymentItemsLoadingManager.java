/*
 * Loads purchasable game items for a listener. A cards loader fetches the item lists, and each
 * result is moved onto a private single-thread executor. There it is narrowed to the requested
 * ids, saved into the cache manager and reported to the listener as an intermediate result. It may
 * then be priced through the composer before a final callback. Failures schedule timer retries,
 * and the stage field picks whether a retry reloads items or re-runs composition. Two atomic flags
 * link loadItems and destroy: a destroy during a load defers teardown until that load finishes or
 * a retry fires.
 */
package com.syvitia.support.sdk.payment.flow.composing;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientSkuDetails;
import com.syvitia.support.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.support.sdk.payment.flow.cache.IGGPaymentItemsCacheManager;
import com.syvitia.support.sdk.payment.flow.cache.ITEMS_SOURCE;
import com.syvitia.support.sdk.payment.flow.listener.IIGGLoadItemsListener;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mainly to deal with logic between channel-cache-store
 */

public class IGGPaymentItemsLoadingManager implements BasePaymentCardsLoader.IGGPaymentCardsLoadedListener, IGGPaymentItemsComposer.PaymentCardsComposedListener {

    private static final String TAG = "ItemsLoadingManager";

    /**
     * Names worker threads with a counter that starts at 1 and grows for each thread the pool
     * creates.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            LogUtils.d(TAG, "LoadItems newThread");
            return new Thread(r, "LoadItemsTask #" + mCount.getAndIncrement());
        }
    };

    private IIGGLoadItemsListener listener;

    /**
     * Failures counted since the last loadFinish; retryLoad increments it and stops retrying once
     * it reaches 11.
     */
    private int count = 0;

    /**
     * Set by compare-and-set in loadItems so only one load runs at a time; cleared only in
     * loadFinish.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Set once by destroy and never reset, so after destroy every loadItems call returns false.
     */
    private AtomicBoolean isInterrupted = new AtomicBoolean(false);

    protected int purchaseLimit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();

    /**
     * Lets onPaymentCardsLoadedWithCache skip republishing cached items once the listener already
     * has an intermediate result; reset in loadFinish.
     */
    protected boolean isIntermediateReturned = false;

    /**
     * Read by retryLoadItems to choose between reloading items and re-running composition.
     */
    protected STAGE stage = STAGE.NONE;

    private Timer timer;

    private IGGPaymentItemsComposer composer;

    private IGGPaymentItemsCacheManager cacheManager;

    private IGGPaymentGoogleCardsLoader cardsLoader;

    protected List<String> needItems;

    protected enum STAGE {
        NONE,
        TO_LOAD_ITEMS_FROM_PLATFORM,
        TO_LOAD_ITEMS_FROM_STORE
    }

    /**
     * Unbounded queue, so execute never rejects work while the pool is alive.
     */
    private final BlockingQueue<Runnable> sWorkThreadQueue
            = new LinkedBlockingQueue(Integer.MAX_VALUE);

    /**
     * One core thread runs every loader callback in submission order; the same executor is handed
     * to the composer. The core thread stays alive until destroyInternal allows core timeout.
     */
    private final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
            sWorkThreadQueue, sThreadFactory);

    private boolean isGetThirdPlatormPrice;

    /**
     * The composer and cards loader come from overridable factory methods that run before
     * cacheManager and needItems are assigned, so overrides must use their parameters rather than
     * those fields.
     */
    public IGGPaymentItemsLoadingManager(int loadItemLimit, Activity activity, IGGSDKConstant.PaymentType paymentType, String IGGID, String channelName, boolean isGetThirdPlatormPrice, List<String> needItems, IGGPaymentItemsCacheManager cacheManager) {
        this.isGetThirdPlatormPrice = isGetThirdPlatormPrice;
        timer = new Timer();
        composer = getComposer(loadItemLimit, activity, paymentType, IGGID, channelName, isGetThirdPlatormPrice, needItems);
        cardsLoader = getCardsLoader(loadItemLimit, activity, paymentType, IGGID, channelName, isGetThirdPlatormPrice, needItems);
        this.cacheManager = cacheManager;
        this.needItems = needItems;
    }

    /**
     * The default ignores the IGG id, channel, price flag and needed ids.
     */
    protected IGGPaymentItemsComposer getComposer(int loadItemLimit, Activity activity, IGGSDKConstant.PaymentType paymentType, String IGGID, String channelName, boolean isGetThirdPlatormPrice, List<String> needItems){
        return new IGGPaymentItemsComposer(activity, paymentType, loadItemLimit, THREAD_POOL_EXECUTOR);
    }

    protected IGGPaymentGoogleCardsLoader getCardsLoader(int loadItemLimit, Activity activity, IGGSDKConstant.PaymentType paymentType, String IGGID, String channelName, boolean isGetThirdPlatormPrice, List<String> needItems){
        return new IGGPaymentGoogleCardsLoader(IGGID, channelName);
    }

    /**
     * Returns false without storing the listener when a load is already running or destroy was
     * called; otherwise starts the first, non-retry platform load.
     */
    public boolean loadItems(final IIGGLoadItemsListener listener) {
        if (isLoading.compareAndSet(false, true) && !isInterrupted.get()) {
            this.listener = listener;
            this.stage = STAGE.TO_LOAD_ITEMS_FROM_PLATFORM;

            loadItems(false);

            return true;
        }

        return false;
    }

    /**
     * Only the first call acts; if a load is running, teardown waits for
     * onPaymentItemsLoadFinished or a retry timer task to run destroyInternal.
     */
    public void destroy() {
        if (isInterrupted.compareAndSet(false, true)) {
            if (!isLoading.get()) {
                destroyInternal();
            }
        }
    }

    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    /**
     * Only affects composeIfNeed and composeFromCacheIfNeed calls made afterwards, including those
     * during a load already running.
     */
    public void setGetGooglePlayPrice(boolean getThirdPlatormPrice) {
        this.isGetThirdPlatormPrice = getThirdPlatormPrice;
    }


    /**
     * Wraps the loader callbacks so both are handled on THREAD_POOL_EXECUTOR, not on whatever
     * thread the loader reports from. Retries call loadItemsWithoutRetry instead of loadItems.
     */
    private void loadItems(boolean isRetry) {
        LogUtils.d(TAG, "to platform load items");
        BasePaymentCardsLoader.IGGPaymentCardsLoadedListener loadedListener = new BasePaymentCardsLoader.IGGPaymentCardsLoadedListener() {
            @Override
            public void onPaymentCardsLoaded(final IGGSupportException error, final BasePaymentCardsLoader.Result result) {
                THREAD_POOL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.d(TAG, "onPaymentCardsLoaded");
                        // Filtering happens only when the result and both lists exist and
                        // needItems is non-empty; otherwise the result passes through unchanged.
                        // Sub items go first in the Result constructor.
                        if (null != result && null != result.getIGGGameItems() && null != result.getIGGGameSubItems() && needItems != null && needItems.size() != 0) {
                            LogUtils.d(TAG, "filter items");
                            BasePaymentCardsLoader.Result tempResult =
                                    new BasePaymentCardsLoader.Result(getNeedItems(result.getIGGGameSubItems()),
                                            getNeedItems(result.getIGGGameItems()), result.getPurchaseLimit());
                            IGGPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, tempResult);
                        } else {
                            IGGPaymentItemsLoadingManager.this.onPaymentCardsLoaded(error, result);
                        }
                    }
                });
            }

            @Override
            public void onPaymentCardsLoadedWithCache(final IGGSupportException exception, final BasePaymentCardsLoader.Result result) {
                THREAD_POOL_EXECUTOR.execute(new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.d(TAG, "onPaymentCardsLoadedWithCache");
                        if (null != result && null != result.getIGGGameItems() && null != result.getIGGGameSubItems() && needItems != null && needItems.size() != 0) {
                            LogUtils.d(TAG, "filter items");
                            BasePaymentCardsLoader.Result tempResult =
                                    new BasePaymentCardsLoader.Result(getNeedItems(result.getIGGGameSubItems()),
                                            getNeedItems(result.getIGGGameItems()), result.getPurchaseLimit());
                            IGGPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(exception, tempResult);
                        } else {
                            IGGPaymentItemsLoadingManager.this.onPaymentCardsLoadedWithCache(exception, result);
                        }
                    }
                });
            }
        };

        LogUtils.i(TAG, "loadItems isRetry:" + isRetry);

        if (!isRetry) {
            cardsLoader.loadItems(loadedListener);
        } else {
            cardsLoader.loadItemsWithoutRetry(loadedListener);
        }
    }

    @Override
    public void onPaymentCardsLoaded(IGGSupportException error, BasePaymentCardsLoader.Result result) {
        // On error, a retry is scheduled if allowed; when retryLoad refuses, the error itself
        // becomes the final result.
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsLoaded error.isOccurred:" + count);

            if (!retryLoad()) {
                LogUtils.i(TAG, "onPaymentCardsLoaded retryLoad out of times");
                onPaymentItemsLoadFinished(error);
            }
        } else {
            // On success the listener hears twice: first the intermediate merged items, then the
            // final callback from composeIfNeed or from a later compose.
            purchaseLimit = result.getPurchaseLimit();
            cacheResult(ITEMS_SOURCE.LOADED_FROM_NETWORK, result.getIGGGameSubItems(), result.getIGGGameItems());
            composeFromCacheIfNeed();
            onPaymentItemsIntermediateResult();
            composeIfNeed();
        }
    }

    /**
     * 如果使用了缓存，且缓存中的数据可用，直接返回结果
     */
    @Override
    public void onPaymentCardsLoadedWithCache(IGGSupportException exception, BasePaymentCardsLoader.Result result) {
        // A cache-backed result is treated as a failure: a retry is always attempted first. If
        // none is scheduled, the load finishes with this exception. If one is scheduled, the
        // cached items are published once as an intermediate result.
        LogUtils.i(TAG, "onPaymentCardsLoadedWithCache error.isOccurred:" + exception.getReadableUniqueCode());

        if (!retryLoad()) {
            LogUtils.i(TAG, "onPaymentCardsLoadedWithCache retryLoad out of times");
            onPaymentItemsLoadFinished(exception);
        } else {
            if (isIntermediateReturned) {
                LogUtils.i(TAG, "isIntermediateReturned:" + true);
                return;
            }

            purchaseLimit = result.getPurchaseLimit();
            cacheResult(ITEMS_SOURCE.LOADED_FROM_CACHE, result.getIGGGameSubItems(), result.getIGGGameItems());
            composeFromCacheIfNeed();
            onPaymentItemsIntermediateResult();
        }
    }

    protected void composeIfNeed() {
        LogUtils.i(TAG, "composeIfNeed");

        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + isGetThirdPlatormPrice);
        // Without the price flag or valid cached items, the load finishes with no error and no
        // store prices.
        if (isGetThirdPlatormPrice && cacheManager.isGameItemsValid()) {
            stage = STAGE.TO_LOAD_ITEMS_FROM_STORE;
            // Setting the stage before composing makes a later compose failure retry composition
            // instead of reloading items from the platform.
            composer.compose(cacheManager.getGameSubsItemsId(), cacheManager.getGameItemsId(), this);
        } else {
            onPaymentItemsLoadFinished(IGGSupportException.noneException());
        }
    }

    protected void composeFromCacheIfNeed() {
        LogUtils.i(TAG, "composeFromCacheIfNeed");

        LogUtils.d(TAG, "isGetThirdPlatormPrice:" + isGetThirdPlatormPrice);
        // Applies store prices already held by the composer, passing false, while a live compose
        // passes true.
        if (isGetThirdPlatormPrice) {
            List<IGGPaymentClientSkuDetails> clientSkuDetailses = composer.composeFromCache();
            cacheManager.updateThirdPlatformPrice(clientSkuDetailses, false);
        }
    }

    @Override
    public void onPaymentCardsComposed(IGGSupportException error, List<IGGPaymentClientSkuDetails> paymentClientSkuDetailses) {
        // When compose retries run out, the load still finishes with noneException, so the
        // listener gets the items without store prices and without an error.
        if (error.isOccurred()) {
            LogUtils.e(TAG, "onPaymentCardsComposed error.isOccurred:" + count);

            if (!retryLoad()) {
                onPaymentItemsLoadFinished(IGGSupportException.noneException());
            }
        } else {
            cacheManager.updateThirdPlatformPrice(paymentClientSkuDetailses, true);

            LogUtils.i(TAG, "get item list finish");
            onPaymentItemsLoadFinished(error);
        }
        LogUtils.i(TAG, "compose end");
    }

    /**
     * The source is recorded before the items are saved.
     */
    private void cacheResult(ITEMS_SOURCE source, List<IGGGameItem> gameSubsItems, List<IGGGameItem> gameItems) {
        cacheManager.upateItemsSource(source);
        cacheManager.saveGameItems(gameItems, gameSubsItems);
    }


    protected ITEMS_SOURCE getItemsSource() {
        return cacheManager.getItemsSource();
    }

    /**
     * Returns false when destroyed (after tearing down), on the 11th failure, or if scheduling
     * throws, for example after the timer was cancelled. Failures 1 to 3 wait 3 seconds and
     * failures 4 to 10 wait 20 seconds, so a load retries at most 10 times.
     */
    private boolean retryLoad() {
        try {
            if(isInterrupted.get()) {
                destroyInternal();
                return false;
            }

            count++;

            if (count == 11) {
                LogUtils.e(TAG, "retry over times!");
                return false;
            }

            LogUtils.d(TAG, "retry times:" + count);

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread, not the executor, so retryLoadItems starts from
                    // there.
                    if (!isInterrupted.get()) {
                        retryLoadItems();
                    } else {
                        // If destroyed while waiting, loadFinish drops the listener with no
                        // callback before teardown.
                        loadFinish();
                        destroyInternal();
                    }
                }
            };

            // the first three retries come quickly, later ones are spaced out
            if (count < 4) {
                timer.schedule(task, 3 * 1000);
            } else {
                timer.schedule(task, 20 * 1000);
            }

            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Only TO_LOAD_ITEMS_FROM_STORE re-runs composition; NONE and TO_LOAD_ITEMS_FROM_PLATFORM
     * reload items without the loader's own retry.
     */
    protected void retryLoadItems() {
        if (STAGE.TO_LOAD_ITEMS_FROM_STORE == stage) {
            LogUtils.i(TAG, "retryLoadItems load InStorePrice");
            composeIfNeed();
        } else {
            LogUtils.i(TAG, "retryLoadItems load IGX items");
            loadItems(true);
        }
    }

    /**
     * Delivers the merged cached items unless destroyed, then resets per-load state, then tears
     * down if destroy arrived during the load.
     */
    private void onPaymentItemsLoadFinished(final IGGSupportException error) {
        LogUtils.i(TAG, "onLoadFinished");
        try {
            // Logs only; Looper.myLooper is null on a thread without a looper, which simply
            // compares unequal.
            LogUtils.i(TAG, "is main thread:" + (Looper.myLooper() == Looper.getMainLooper()));
        } catch (Exception e) {
            LogUtils.e(TAG, "onPaymentItemsLoadFinished", e);
        }

        if (null != listener && !isInterrupted.get()) {
            LogUtils.i(TAG, "onLoadFinished--(listener != null)");
            listener.onPaymentItemsLoadFinished(error, cacheManager.getMergeGameItems());
        }

        loadFinish();

        if (isInterrupted.get()) {
            destroyInternal();
        }
    }

    /**
     * The intermediate result uses the same listener method as the final one, always with
     * noneException, so the listener can't tell them apart by the call.
     */
    protected void onPaymentItemsIntermediateResult() {
        LogUtils.d(TAG, "onPaymentItemsIntermediateResult");

        isIntermediateReturned = true;

        if (null != listener && !isInterrupted.get()) {
            listener.onPaymentItemsLoadFinished(IGGSupportException.noneException(), cacheManager.getMergeGameItems());
        }
    }

    /**
     * Resets every per-load field so loadItems can start again; the listener is cleared so later
     * callbacks reach no one.
     */
    private void loadFinish() {
        listener = null;
        count = 0;
        stage = STAGE.NONE;
        isLoading.set(false);

        isIntermediateReturned = false;

    }

    /**
     * Cancelling the timer drops pending retries. Allowing core timeout lets the idle worker
     * thread exit after the one-second keep-alive.
     */
    private void destroyInternal() {
        composer.destroy();
        timer.cancel();
        ((ThreadPoolExecutor) THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
    }

    /**
     * Output follows the order of needItems and compares each id with the string form of
     * item.getId(). For example, needed ids "7" and "3" over items 3, 5 and 7 give items 7 then 3.
     * Empty ids and unmatched ids add nothing, and repeated ids add repeated entries. Without
     * needed ids, or with null items, the input list is returned as is.
     */
    protected ArrayList<IGGGameItem> getNeedItems(ArrayList<IGGGameItem> items) {
        if (needItems != null && needItems.size() > 0 && items != null) {
            ArrayList<IGGGameItem> needSubItems = new ArrayList<IGGGameItem>();
            for (String id : needItems) {
                LogUtils.d(TAG, "finding need item from all items:" + id);
                for (IGGGameItem item : items) {
                    if (!TextUtils.isEmpty(id) && id.equals(item.getId() + "")) {
                        LogUtils.d(TAG, "find need item : " + id);
                        needSubItems.add(item);
                    }
                }
            }
            return needSubItems;
        } else {
            LogUtils.d(TAG, "find all items ");
        }
        return items;
    }
}
