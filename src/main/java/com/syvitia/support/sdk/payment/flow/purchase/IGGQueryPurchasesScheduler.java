/*
 * Polls the payment client for purchases on a java.util.Timer and forwards each result to one
 * listener while the scheduler is running. start builds a fresh IGGTransactionQuerier and
 * schedules QueryPurchasesTask to run at once and then every stored retry interval, in seconds.
 * reset swaps in a new timer with a different period, and stop cancels everything and destroys the
 * querier. Results return through onQueriedFinish, which drops them once stop has cleared
 * isStarting. The timer thread and callers share the task, timer and querier fields without
 * locking; only the flag is atomic.
 */
package com.syvitia.support.sdk.payment.flow.purchase;

import android.app.Activity;

import com.syvitia.support.sdk.IGGSDKConstant;
import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.support.sdk.payment.utils.IGGPaymentStorage;
import com.syvitia.support.util.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时查询未消耗的购买，通过 isStarting 防止重复启动
 */

public class IGGQueryPurchasesScheduler implements IGGTransactionQuerier.IGGQueryTransactionListener {

    private static final String TAG = "QueryPurchasesSchedule";
    private IGGQueryPurchasesScheduleResultListener queryPurchasesScheduleResultListener;
    private TimerTask queryUnConsumePuchaseTask;
    private Timer queryUnConsumePuchaseTimer;
    private IGGTransactionQuerier transactionQuerier;
    private IGGPaymentStorage paymentStorage;
    private Activity activity;
    private IGGSDKConstant.PaymentType paymentType;
    /**
     * compareAndSet in start lets a single caller through until stop sets this back to false.
     */
    private AtomicBoolean isStarting = new AtomicBoolean(false);

    public IGGQueryPurchasesScheduler(Activity activity, IGGSDKConstant.PaymentType paymentType) {
        this.paymentStorage = new IGGPaymentStorage(activity);
        this.activity = activity;
        this.paymentType = paymentType;
    }

    public void start(IGGQueryPurchasesScheduleResultListener queryPurchasesScheduleResultListener) {
        if (!isStarting.compareAndSet(false , true)){
            return;
        }

        // A stored 0 falls back to 30, giving a period of 30000 ms; a stored 60 gives 60000 ms.
        // Timer.schedule throws IllegalArgumentException for a negative period.
        int retryInterval = this.paymentStorage.currentRetryInterval();

        if (retryInterval == 0){
            retryInterval = 30;
        }

        this.queryPurchasesScheduleResultListener = queryPurchasesScheduleResultListener;

        // A new querier is built on every start because stop destroys the previous one.
        this.transactionQuerier = new IGGTransactionQuerier(activity, paymentType);

        queryUnConsumePuchaseTask = new QueryPurchasesTask();
        queryUnConsumePuchaseTimer = new Timer();
        // A delay of 0 runs the first query immediately on the Timer's background thread.
        queryUnConsumePuchaseTimer.schedule(queryUnConsumePuchaseTask, 0, retryInterval * 1000);
    }

    /**
     * Does nothing unless start has run and stop has not. A cancelled TimerTask or Timer cannot be
     * scheduled again, so both are rebuilt. Unlike start, the first query waits one full interval:
     * reset(10) queries after 10000 ms and then every 10000 ms. An interval of 0 makes schedule
     * throw, because the period must be positive.
     */
    public void reset(int retryInterval) {
        if (queryUnConsumePuchaseTask != null && queryUnConsumePuchaseTimer != null) {
            queryUnConsumePuchaseTask.cancel();
            queryUnConsumePuchaseTimer.cancel();

            LogUtils.i(TAG, "retryInterval:" + retryInterval);

            queryUnConsumePuchaseTask = new QueryPurchasesTask();
            queryUnConsumePuchaseTimer = new Timer();
            queryUnConsumePuchaseTimer.schedule(queryUnConsumePuchaseTask,retryInterval*1000, retryInterval*1000);
        }
    }

    public void stop() {
        // The flag is cleared first, so results arriving while the timer shuts down are dropped by
        // onQueriedFinish.
        isStarting.set(false);
        if (queryUnConsumePuchaseTask != null) {
            queryUnConsumePuchaseTask.cancel();
        }
        if (queryUnConsumePuchaseTimer != null) {
            queryUnConsumePuchaseTimer.cancel();
        }
        queryUnConsumePuchaseTask = null;
        queryUnConsumePuchaseTimer = null;

        // After this, only a new start creates a usable querier.
        transactionQuerier.destroy();
    }

    @Override
    public void onQueriedFinish(IGGSupportException exception, List<IGGPaymentClientPurchase> payments) {
        // Results are forwarded only while running and only when a listener was supplied to start.
        if (queryPurchasesScheduleResultListener != null && isStarting.get()) {
            queryPurchasesScheduleResultListener.onQueryPurchasesScheduleResult(exception, payments);
        }
    }

    public interface IGGQueryPurchasesScheduleResultListener {
        void onQueryPurchasesScheduleResult(IGGSupportException exception, List<IGGPaymentClientPurchase> purchases);
    }

    /**
     * Runs on the Timer's thread. An exception escaping run would end that thread and stop every
     * later query, so it is logged here instead.
     */
    private class QueryPurchasesTask extends TimerTask {
        @Override
        public void run() {
            try {
                LogUtils.d(TAG, "QueryInventory");
                transactionQuerier.query(IGGQueryPurchasesScheduler.this);
            } catch (Exception e) {
                LogUtils.d(TAG, "occur exception when QueryInventory!");
                LogUtils.e(TAG, "", e);
            }
        }
    }
}
