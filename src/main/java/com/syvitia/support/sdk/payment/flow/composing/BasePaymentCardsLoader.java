/*
 * Loads a user's payment items and purchase limit through the payment service and reports them to
 * an IGGPaymentCardsLoadedListener. The constructor gets the service from PaymentFactory and
 * installs a cache strategy built from the channel name before any load can run. Subclasses
 * implement loadItems by calling the service with the adapter from getServiceResultListener, which
 * turns service callbacks into Result objects or wrapped errors. IGGServiceResultListener sends a
 * failed load to a network, response-data or unknown error handler based on its integer code.
 * Cached results skip that sorting and pass straight through with their exception.
 */
package com.syvitia.support.sdk.payment.flow.composing;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.flow.composing.cache.PaymentServiceStrategyCacher;
import com.syvitia.support.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.support.sdk.service.IGGPaymentService;
import com.syvitia.support.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.support.sdk.utils.factory.PaymentFactory;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {

    private static final String TAG = "BasePaymentCardsLoader";

    /**
     * Subclasses pass IGGID and channelName unchanged to the service on every load.
     */
    protected String IGGID;
    protected String channelName;
    protected IGGPaymentService service;

    public BasePaymentCardsLoader(String IGGID, String channelName) {
        this.service = PaymentFactory.getPaymentService();
        this.IGGID = IGGID;
        this.channelName = channelName;
        // The cacher is set here, so the service already has its cache strategy when a subclass
        // first calls loadItems.
        service.setPaymentServiceCacher(PaymentServiceStrategyCacher.defaultPaymentServiceStrategyCacher(channelName));
    }

    /**
     * Each error handler wraps the service exception as the underlying cause of a new exception
     * with fixed codes and passes a null Result, so the listener must handle a null result on
     * failure.
     */
    protected IGGServiceResultListener getServiceResultListener(
            final BasePaymentCardsLoader.IGGPaymentCardsLoadedListener listener) {
        return new IGGServiceResultListener() {
            @Override
            public void onNetError(IGGSupportException iggSupportException) {
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120102", "32").underlyingException(iggSupportException),
                        null
                );
            }

            @Override
            public void onResponseDataError(IGGSupportException iggSupportException) {
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120103", "20").underlyingException(iggSupportException),
                        null
                );
            }

            @Override
            public void onUnknownError(IGGSupportException iggSupportException) {
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120101", "20").underlyingException(iggSupportException),
                        null
                );
            }

            @Override
            public void onFinish(IGGGameItemAndUserLimit iggGameItemAndUserLimit) {
                // The item lists are copied into new ArrayLists, so the Result does not share list
                // objects with the service bean.
                listener.onPaymentCardsLoaded(IGGSupportException.noneException(), new BasePaymentCardsLoader.Result(
                        new ArrayList<>(iggGameItemAndUserLimit.getIGGGameSubItems()),
                        new ArrayList<>(iggGameItemAndUserLimit.getIGGGameItems()),
                        iggGameItemAndUserLimit.getPurchaseLimit()
                ));
            }

            @Override
            public void onFinishWithCache(IGGSupportException iggSupportException, IGGGameItemAndUserLimit iggGameItemAndUserLimit) {
                // Unlike onFinish, this path never checks isOccurred and forwards the service
                // exception unchanged alongside the cached data.
                listener.onPaymentCardsLoadedWithCache(iggSupportException, new BasePaymentCardsLoader.Result(
                        new ArrayList<>(iggGameItemAndUserLimit.getIGGGameSubItems()),
                        new ArrayList<>(iggGameItemAndUserLimit.getIGGGameItems()),
                        iggGameItemAndUserLimit.getPurchaseLimit()
                ));
            }
        };
    }

    /**
     * Implementations choose the service arguments and must route results through
     * getServiceResultListener to get error sorting and Result building.
     */
    public abstract void loadItems(final IGGPaymentCardsLoadedListener listener);

    /**
     * The getters return the stored lists directly, so a caller that changes them changes this
     * Result.
     */
    public static class Result {
        private ArrayList<IGGGameItem> gameSubsItems;
        private ArrayList<IGGGameItem> gameInAppItems;
        private int purchaseLimit;

        public Result(ArrayList<IGGGameItem> gameSubsItems, ArrayList<IGGGameItem> gameInAppItems, int purchaseLimit) {
            this.gameSubsItems = gameSubsItems;
            this.gameInAppItems = gameInAppItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<IGGGameItem> getIGGGameSubItems() {
            return gameSubsItems;
        }

        public ArrayList<IGGGameItem> getIGGGameItems() {
            return gameInAppItems;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }

    }

    /**
     * onPaymentCardsLoaded receives either an error with a null result or noneException with a
     * Result; onPaymentCardsLoadedWithCache receives cached data with whatever exception the
     * service gave.
     */
    public interface IGGPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(IGGSupportException iggSupportException, BasePaymentCardsLoader.Result result);

        void onPaymentCardsLoadedWithCache(IGGSupportException iggSupportException, BasePaymentCardsLoader.Result result);
    }

    /**
     * Adapts the service's two callbacks into the five abstract handlers that
     * getServiceResultListener implements.
     */
    protected abstract static class IGGServiceResultListener implements PaymentItemsAndUserLimitListener {

        public abstract void onNetError(IGGSupportException iggSupportException);

        public abstract void onResponseDataError(IGGSupportException iggSupportException);

        public abstract void onUnknownError(IGGSupportException iggSupportException);

        public abstract void onFinish(IGGGameItemAndUserLimit iggGameItemAndUserLimit);

        public abstract void onFinishWithCache(IGGSupportException iggSupportException, IGGGameItemAndUserLimit iggGameItemAndUserLimit);

        @Override
        public void onPaymentItemsLoadFinished(IGGSupportException iggSupportException, IGGGameItemAndUserLimit iggGameItemAndUserLimit) {
            // Only the fresh-load path is sorted by error type; success goes to onFinish with the
            // raw bean.
            if (iggSupportException.isOccurred()) {
                parseException(iggSupportException);
            } else {
                onFinish(iggGameItemAndUserLimit);
            }
        }

        @Override
        public void onPaymentItemsLoadFinishedWithCache(IGGSupportException iggSupportException, IGGGameItemAndUserLimit iggGameItemAndUserLimit) {
            onFinishWithCache(iggSupportException, iggGameItemAndUserLimit);
        }

        /**
         * errorType stays 0 if getCodeInteger throws, which falls through to onUnknownError. For
         * example, code 4000 goes to onNetError, 5001 to onResponseDataError, and 0 or 1234 to
         * onUnknownError.
         */
        private void parseException(IGGSupportException iggSupportException) {
            int errorType = 0;
            try {
                errorType = iggSupportException.getCodeInteger();
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
            if (errorType == 4000
                    || errorType == 6000) {//Network error
                onNetError(iggSupportException);
            } else if (errorType == 5000
                    || errorType == 5001
            ) {
                onResponseDataError(iggSupportException);
            } else {
                onUnknownError(iggSupportException);
            }
        }

    }

}
