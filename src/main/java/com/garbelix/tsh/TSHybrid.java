package com.garbelix.tsh;

import HHHTHHHHHtt.PanelController;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.tsh.bridge.GPCBridgeDispatcher;
import com.garbelix.tsh.bridge.GPCFraudRepayment;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TSHybrid {

    private static final String TAG = "TSHybrid";

    /**
     * show
     *
     */
    public void show(@NonNull Activity activity) {
        // Posts to the UI thread, so the panel may not be showing yet when this returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PanelController.showPanel();
            }
        });
    }

    /**
     * hide
     */
    public void hide(@NonNull Activity activity) {
        // Like show, this posts to the UI thread and returns before the hide runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PanelController.hidePanel();
            }
        });
    }

    /**
     * Set the appearance of safety centre.
     *
     * @param appearance TSHybridAppearance
     */
    public void setAppearance(TSHybridAppearance appearance) {
        TSHybridKotlin.Companion.sharedInstance().setAppearance(appearance);
    }

    /**
     * Show safety panel with user's custom params.
     *
     * @param activity Activity
     * @param params            User's custom params
     */
    public void showPanel(@NonNull Activity activity, Map<String, String> params) {
        LogUtils.i(TAG, "showPanel params");
        TSHybridKotlin.Companion.sharedInstance().showPanel(activity, params);
    }

    /**
     * Show safety panel with user's custom params and payload.
     *
     * @param activity Activity
     * @param params            User's custom params
     * @param payload           Custom params
     */
    public void showPanelWithPayload(@NonNull Activity activity, Map<String, String> params, Map<String, String> payload) {
        LogUtils.i(TAG, "showPanel params with payload");
        TSHybridKotlin.Companion.sharedInstance().showPanelWithPayload(activity, params, payload);
    }

    /**
     * Forwards an Activity result to the panel.
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "onActivityResult");
        TSHybridKotlin.Companion.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards a permission result to the panel.
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i(TAG, "onRequestPermissionsResult");
        TSHybridKotlin.Companion.sharedInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * destroy
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy");
        // Destroys the bridge dispatcher only, not the TSHybridKotlin instance used by the other
        // calls.
        GPCBridgeDispatcher.sharedInstance().destroy();
    }

    /**
     * Show safety panel
     *
     * @param activity Activity
     */
    public void showPanel(@NonNull Activity activity) {
        LogUtils.i(TAG, "showPanel");
        // Passes an empty mutable map rather than null when the caller gives no params.
        TSHybridKotlin.Companion.sharedInstance().showPanel(activity, new HashMap<>());
    }

    /**
     * Show safety panel with a payload.
     *
     * @param activity Activity
     * @param payload           Custom params
     */
    public void showPanelWithPayload(@NonNull Activity activity, Map<String, String> payload) {
        LogUtils.i(TAG, "showPanelWithPayload");
        // Params are empty here, so only the payload carries custom values.
        TSHybridKotlin.Companion.sharedInstance().showPanelWithPayload(activity, new HashMap<>(), payload);
    }

    /**
     * Show IM ticket panel.
     *
     * @param activity Activity
     */
    public void showTicketPanel(@NonNull Activity activity, String inConversionId) {
        LogUtils.i(TAG, "showTicketPanel");
        TSHybridKotlin.Companion.sharedInstance().showTicketPanel(activity, inConversionId);
    }

    /**
     * Show IM ticket panel with a payload.
     *
     * @param activity Activity
     * @param payload           Custom params
     */
    public void showTicketPanelWithPayload(@NonNull Activity activity, String inConversionId, Map<String, String> payload) {
        LogUtils.i(TAG, "showTicketPanelWithPayload");
        TSHybridKotlin.Companion.sharedInstance().showTicketPanelWithPayload(activity, inConversionId, payload);
    }

    /**
     * register Repayment to call back with an Activity
     */
    public void registerRepayment(@NonNull Activity activity, Object payment) {
        LogUtils.i(TAG, "registerRepayment");
        // Registers through the bridge dispatcher, and getRepayment reads back from the same
        // dispatcher.
        GPCBridgeDispatcher.sharedInstance().registerRepayment(activity, payment);
    }

    /**
     * register Repayment to call back
     */
    public void registerRepayment(Object payment) {
        LogUtils.i(TAG, "registerRepayment");
        GPCBridgeDispatcher.sharedInstance().registerRepayment(payment);
    }

    /**
     * get GPCFraudRepayment
     */
    public GPCFraudRepayment getRepayment() {

        // Reads from the dispatcher, so the result depends on which registerRepayment call ran
        // last. This method does not log.
        return GPCBridgeDispatcher.sharedInstance().getGPCFraudRepayment();
    }

    /**
     * closePanel
     */
    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        TSHybridKotlin.Companion.sharedInstance().closePanel();
    }

    /**
     * Set the use of safety centre
     *
     * @param isSupport whether the panel uses a single task
     */
    public void supportTSHSingleTask(boolean isSupport) {
        LogUtils.i(TAG, "supportTSHSingleTask:" + isSupport);
        TSHybridKotlin.Companion.sharedInstance().supportTSHSingleTask(isSupport);
    }

    /**
     * Remove activity from the task list
     */
    public void releaseActivityTask() {
        // Any exception from releasing the task is caught and logged without its stack trace, so
        // callers never see it.
        try {
            PanelController.releaseTask();
        } catch (Exception e) {
            LogUtils.e(TAG, "releaseActivityTask");
        }
    }

    /**
     * get info of whether TSH single task
     *
     * @return boolean
     */
    public boolean isSupportTSHSingleTask() {
        LogUtils.i(TAG, "isSupportTSHSingleTask");
        return TSHybridKotlin.Companion.sharedInstance().isSupportTSHSingleTask();
    }

    /**
     * Showing closing account panel
     *
     */
    public void showClosingAccount(@NonNull Activity activity) {
        LogUtils.i(TAG, "showClosingAccount");
        Map<String, String> params = new HashMap<>();
        // Uses the normal panel path, with the method param selecting account deletion.
        params.put("method", "delete_account");
        TSHybridKotlin.Companion.sharedInstance().showPanel(activity, params);
    }

    /**
     * Showing closing account panel with payload
     * @param activity Activity
     * @param payload           Custom params
     */
    public void showClosingAccountWithPayload(@NonNull Activity activity, Map<String, String> payload) {
        LogUtils.i(TAG, "showClosingAccountWithPayload");
        Map<String, String> params = new HashMap<>();
        // Has the same "delete_account" param as showClosingAccount, with the payload added.
        params.put("method", "delete_account");
        TSHybridKotlin.Companion.sharedInstance().showPanelWithPayload(activity, params, payload);
    }
}
