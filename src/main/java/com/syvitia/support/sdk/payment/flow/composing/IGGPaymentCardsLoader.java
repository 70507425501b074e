package com.syvitia.support.sdk.payment.flow.composing;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.util.IGGSDKTask;

/**
 * Loader whose listener callbacks are always delivered on the main looper.
 */
public class IGGPaymentCardsLoader extends BasePaymentCardsLoader {

    private static final String TAG = "PaymentCardsLoader";

    public IGGPaymentCardsLoader(String IGGID, String channelName) {
        super(IGGID, channelName);
    }

    /**
     * Load users' payment cards.
     *
     * @param listener Listener of loading payment cards result, called on the main looper.
     *                 If cached data is returned, listener method "onPaymentCardsLoadedWithCache" will be called;
     *                 If server data return correctly, listener method "onPaymentCardsLoaded" will be called.
     *                 If server data return occur network error, listener method "onPaymentCardsLoaded" will be called.
     */
    public void loadItems(final IGGPaymentCardsLoadedListener listener) {
        // Passes an empty string as the third argument, where IGGPaymentGoogleCardsLoader passes
        // null. The fourth argument is true.
        service.loadItemsAndUserLimit(IGGID, channelName, "", true, getServiceResultListener(
                new IGGPaymentCardsLoadedListener() {
                    @Override
                    public void onPaymentCardsLoaded(final IGGSupportException iggSupportException, final BasePaymentCardsLoader.Result result) {
                        // Each result is posted to the main looper, so the caller's listener does
                        // not run on the thread the service answers on.
                        new IGGSDKTask().excuteInMainLooper(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPaymentCardsLoaded(iggSupportException, result);
                            }
                        });
                    }

                    @Override
                    public void onPaymentCardsLoadedWithCache(final IGGSupportException iggSupportException, final BasePaymentCardsLoader.Result result) {
                        new IGGSDKTask().excuteInMainLooper(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPaymentCardsLoadedWithCache(iggSupportException, result);
                            }
                        });
                    }
                })
        );
    }

}
