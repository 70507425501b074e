/*
 * Runs one payment-item load at a time for a channel, retries failures and reports the final list
 * once to an IGGPayment listener. Each pass runs on the main thread: it fetches the server cards,
 * caches them in loadedCards, then optionally passes them through IGGPaymentItemsComposer. A
 * failure in either step goes through retryLoad(), which schedules another pass on a Timer. That
 * pass reuses the cached cards, so only composing is retried. onLoadFinished() and destroy() reset
 * state and set isInterrupted, so pending work does nothing.
 */
package com.syvitia.sdk.payment.composing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IGGPaymentItemsLoadingManager {

    private IGGPaymentCardsLoader cardsLoader;
    private IGGPaymentCardsLoader.Result loadedCards;
    /**
     * Keeps the last server result after handleFinish() clears loadedCards, so getPurchaseLimit()
     * still answers once loading has ended.
     */
    private IGGPaymentCardsLoader.Result tmpLoadedCards;
    private IGGPayment.PaymentItemsListener listener;
    private String channelName;

    /**
     * Counts failed attempts in the current load, shared by fetch and compose failures;
     * handleFinish() resets it.
     */
    private int count = 0;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private AtomicBoolean isInterrupted = new AtomicBoolean(false);

    private Handler loadHandler;
    private boolean isGetGooglePlayPrice;

    public IGGPaymentItemsLoadingManager(String channelName, boolean isOpenGetGooglePlayService) {
        // Posting through the main looper makes every load pass start on the main thread,
        // including passes triggered from a Timer thread.
        this.loadHandler = new Handler(Looper.getMainLooper());
        this.channelName = channelName;
        this.isGetGooglePlayPrice = isOpenGetGooglePlayService;
    }

    /**
     * Returns false, leaving the running load and its listener untouched, when a load is already
     * in progress.
     */
    public boolean loadItems(String IGGId, IGGPayment.PaymentItemsListener listener) {
        boolean canStartRun = false;
        if(!isLoading.get()) {
            isLoading.set(true);

            isInterrupted.set(false);
            this.listener = listener;
            cardsLoader = new IGGPaymentCardsLoader(IGGId, channelName);
            loadItemsInternal();

            canStartRun = true;
        }

        return canStartRun;
    }

    /**
     * Drops the listener without calling it and stops any pending retries.
     */
    public void destroy() {
        handleFinish();
    }

    public int getPurchaseLimit() {
        return tmpLoadedCards != null ? tmpLoadedCards.getPurchaseLimit() : 0;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        isGetGooglePlayPrice = getGooglePlayPrice;
    }

    // private common methods

    private void loadItemsInternal() {
        loadHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isInterrupted.get()) {
                    return;
                }
                // Cached cards mean an earlier pass fetched them and composing then failed, so
                // this retry skips the network fetch.
                if(loadedCards != null) {
                    composeIfNeed();
                } else {
                    cardsLoader.loadItems(new IGGPaymentCardsLoader.IGGPaymentCardsLoadedListener() {
                        @Override
                        public void onPaymentCardsLoaded(IGGError error, IGGPaymentCardsLoader.Result result) {
                            if(error.isOccurred()) {
                                if(!retryLoad()) {
                                    onLoadFinished(error, null);
                                }
                            } else {
                                loadedCards = result;
                                tmpLoadedCards = result;

                                composeIfNeed();
                            }
                        }
                    });
                }
            }
        });
    }

    private void composeIfNeed() {
        // A null listener means the load already finished or was destroyed, so nothing is
        // delivered.
        if(listener != null) {
            if (isGetGooglePlayPrice && loadedCards.getIGGGameItems().size() > 0) {
                IGGPaymentItemsComposer composer = new IGGPaymentItemsComposer();

                Log.i("ItemsLoadingManager", "compose");

                composer.compose(loadedCards.getIGGGameItems(), new IGGPaymentItemsComposer.IGGPaymentCardsComposedListener() {
                    @Override
                    public void onPaymentCardsComposed(IGGError error, List<IGGGameItem> composedItems) {
                        if(error.isOccurred()) {
                            if(!retryLoad()) {
                                // Once retries run out, the composing failure is not reported; the
                                // uncomposed server items are delivered with no error.
                                onLoadFinished(IGGError.NoneError(), loadedCards.getIGGGameItems());
                            }
                        } else {
                            onLoadFinished(error, composedItems);
                        }
                    }
                });
            } else {
                onLoadFinished(IGGError.NoneError(), loadedCards.getIGGGameItems());
            }
        }
    }

    /**
     * Returns false on the tenth failure, so one load makes at most nine retries. The first two
     * wait 3 seconds and the rest wait 20; for example, count 3 schedules at 20000 ms.
     */
    private boolean retryLoad() {
        count++;
        if(count == 10)
            return false;

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(!isInterrupted.get()) {
                    loadItemsInternal();
                }

                // Each retry creates a fresh Timer, so cancelling it lets that timer's thread end.
                cancel();
                timer.cancel();
            }
        };

        if(count < 3) {
            timer.schedule(task, 3000);
        } else {
            timer.schedule(task, 20000);
        }

        return true;
    }

    private void onLoadFinished(IGGError error, List<IGGGameItem> composedItems) {
        if(listener != null) {
            listener.onPaymentItemsLoadFinished(error, composedItems);
        }

        handleFinish();
    }

    /**
     * isInterrupted is set last, so any posted runnable or timer task still pending returns
     * without doing work until the next loadItems() clears it.
     */
    private void handleFinish() {
        clearLoader();
        cancelListener();
        count = 0;
        loadedCards = null;
        isLoading.set(false);
        isInterrupted.set(true);
    }

    private void clearLoader() {
        if(cardsLoader != null) {
            cardsLoader = null;
        }
    }

    private void cancelListener() {
        if(listener != null) {
            listener = null;
        }
    }
}
