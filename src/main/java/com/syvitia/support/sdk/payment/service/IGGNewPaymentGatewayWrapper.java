/*
 * Wraps IGGNewPaymentGateway so that notifySubscription and isSubscriptionAvailable resend a
 * failed request; checkSubscription is passed through unchanged. Each call creates a new wrapper
 * listener that holds the request arguments and a Handler on the main looper. After a retryable
 * error, that listener posts the same gateway call again after the server's retry interval and
 * passes itself as the listener, so its countdown continues across attempts. With the default
 * count of one, the caller gets one callback: the first success, the first error that cannot be
 * retried, or the outcome of the second attempt.
 */
package com.syvitia.support.sdk.payment.service;

import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionAvailableListener;
import com.syvitia.support.sdk.payment.service.listener.IGGSubscriptionNotifiedListener;
import com.syvitia.support.sdk.payment.service.bean.IGGNotifySubscriptionResult;
import com.syvitia.support.sdk.payment.service.bean.IGGRequestRetryProfile;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.service.bean.IGGSubscriptionReceiptData;
import com.syvitia.support.util.LogUtils;

import java.util.List;

@Deprecated
public class IGGNewPaymentGatewayWrapper {
    private static final String TAG = "PaymentGatewayWrapper";
    /**
     * One gateway per wrapper, used by every call and every retry it schedules.
     */
    private IGGNewPaymentGateway newPaymentGateway;

    public IGGNewPaymentGatewayWrapper() {
        newPaymentGateway = new IGGNewPaymentGateway();
    }

    public void notifySubscription(IGGSDKConstant.PaymentType type, String uid, String username, String gameId, String signedData, String signature, String transactionID, String transactionPayload,
                                   final IGGSubscriptionNotifiedListener listener) {
        // A new wrapper listener per call keeps the retry count of separate calls apart.
        IGGSubscriptionNotifiedWrapperListener wrapperListener
                = new IGGSubscriptionNotifiedWrapperListener(type, uid, username, gameId, signedData, signature, transactionID, transactionPayload, newPaymentGateway, listener);

        newPaymentGateway.notifySubscription(type, uid, username, gameId, signedData, signature, transactionID, transactionPayload, wrapperListener);
    }

    public void isSubscriptionAvailable(String uid, String gameId, String productId, final IGGSubscriptionAvailableListener listener) {

        IGGSubscriptionAvailableWrapperListener wrapperListener
                = new IGGSubscriptionAvailableWrapperListener(uid, gameId, productId, newPaymentGateway, listener);

        newPaymentGateway.isSubscriptionAvailable(uid, gameId, productId, wrapperListener);
    }

    public void checkSubscription(String uid,
                                  String gameId,
                                  String productId,
                                  List<IGGSubscriptionReceiptData> receiptDataList,
                                  final IGGNewPaymentGateway.IGGCheckSubscriptionListener listener) {
        // No retry wrapper here; the caller's listener gets the gateway's first outcome.
        newPaymentGateway.checkSubscription(uid, gameId, productId, receiptDataList, listener);
    }

    private static class IGGSubscriptionAvailableWrapperListener implements IGGSubscriptionAvailableListener {
        /**
         * retryTimes counts down from originalRetryTimes. While the two are equal, no retry has
         * run yet; this decides whether a retry may start and whether to keep the retry profile.
         */
        private int originalRetryTimes = 1;
        private int retryTimes = originalRetryTimes;
        private String uid;
        private String gameId;
        private String productId;
        private IGGRequestRetryProfile requestRetryProfile;

        private IGGNewPaymentGateway newPaymentGateway;

        private IGGSubscriptionAvailableListener listener;

        private Handler handler;


        public IGGSubscriptionAvailableWrapperListener(String uid, String gameId, String productId, IGGNewPaymentGateway newPaymentGateway, IGGSubscriptionAvailableListener listener) {
            this.uid = uid;
            this.gameId = gameId;
            this.productId = productId;
            this.newPaymentGateway = newPaymentGateway;
            this.listener = listener;
            // Retries are scheduled on the main looper, so the repeated gateway call is made from
            // the main thread after the delay.
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Resets both counters; calling it during a retry sequence makes the next error count as
         * the first attempt.
         */
        public void setRetryTimes(int times) {
            this.originalRetryTimes = times;
            this.retryTimes = originalRetryTimes;
        }

        @Override
        public void onResult(IGGSupportException exception, boolean isAvailable, IGGRequestRetryProfile retryProfile) {
            // retries only after a retryable error, or while a retry sequence is already running
            if (exception.isNone() || !(retryProfile != null && retryProfile.isRetryable) && originalRetryTimes == retryTimes) {
                listener.onResult(exception, isAvailable, retryProfile);
            } else {
                if (originalRetryTimes == retryTimes) {
                    // Only the first attempt's profile is kept, because later failures may carry a
                    // null profile; its interval sets the delay for every retry.
                    requestRetryProfile = retryProfile;
                }
                --retryTimes;
                // Once the count goes below zero, the latest outcome is delivered with that
                // attempt's own profile, not the stored one.
                if (retryTimes < 0) {
                    listener.onResult(exception, isAvailable, retryProfile);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newPaymentGateway.isSubscriptionAvailable(uid, gameId, productId, IGGSubscriptionAvailableWrapperListener.this);
                        }
                    }, requestRetryProfile.retryInterval * 1000);
                }
            }
        }
    }

    /**
     * Same retry scheme as the availability wrapper, applied to notifySubscription, keeping every
     * argument so the resend is identical.
     */
    private static class IGGSubscriptionNotifiedWrapperListener implements IGGSubscriptionNotifiedListener {
        private IGGSDKConstant.PaymentType type;
        private String uid;
        private String username;
        private String gameId;
        private String signedData;
        private String signature;
        private String transactionID;
        private String transactionPayload;

        private int originalRetryTimes = 1;
        private int retryTimes = originalRetryTimes;
        private IGGRequestRetryProfile requestRetryProfile;

        private IGGNewPaymentGateway newPaymentGateway;

        private IGGSubscriptionNotifiedListener listener;

        private Handler handler;

        public IGGSubscriptionNotifiedWrapperListener(IGGSDKConstant.PaymentType type, String uid, String username, String gameId, String signedData, String signature, String transactionID, String transactionPayload, IGGNewPaymentGateway newPaymentGateway, IGGSubscriptionNotifiedListener listener) {
            this.type = type;
            this.uid = uid;
            this.username = username;
            this.gameId = gameId;
            this.signedData = signedData;
            this.signature = signature;
            this.transactionID = transactionID;
            this.transactionPayload = transactionPayload;
            this.newPaymentGateway = newPaymentGateway;
            this.listener = listener;
            handler = new Handler(Looper.getMainLooper());
        }

        public void setRetryTimes(int times) {
            this.originalRetryTimes = times;
            this.retryTimes = originalRetryTimes;
        }

        @Override
        public void onResult(IGGSupportException exception, IGGNotifySubscriptionResult result, IGGRequestRetryProfile retryProfile) {
            // these base error codes are passed on without retrying
            if (exception.isNone() || TextUtils.equals(exception.getBaseErrorCode(), "120413") || TextUtils.equals(exception.getBaseErrorCode(), "120419") || TextUtils.equals(exception.getBaseErrorCode(), "120412")) {
                listener.onResult(exception, result, retryProfile);
            } else {
                // The remaining errors follow the same rule as the availability wrapper: without a
                // retryable profile on the first attempt, the error goes straight to the caller.
                if (!(retryProfile != null && retryProfile.isRetryable) && originalRetryTimes == retryTimes) {
                    listener.onResult(exception, result, retryProfile);
                } else {
                    if (originalRetryTimes == retryTimes) {
                        requestRetryProfile = retryProfile;
                    }
                    --retryTimes;
                    if (retryTimes < 0) {
                        listener.onResult(exception, result, retryProfile);
                    } else {
                        // Logs the stored first-attempt interval, which is the one used for this
                        // delay.
                        LogUtils.i(TAG, "retryInterval:" + requestRetryProfile.retryInterval);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                newPaymentGateway.notifySubscription(type, uid, username, gameId, signedData, signature, transactionID, transactionPayload, IGGSubscriptionNotifiedWrapperListener.this);
                            }
                        }, requestRetryProfile.retryInterval * 1000);
                    }
                }
            }
        }
    }
}
