package com.garbelix.tsh

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.base.RunningTimeConfiguration
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.web.OperationsWebActivity
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.tsh.base.TSHybridDialogSingleton
import com.garbelix.tsh.bean.TSHybridAppearance

/**
 * The ticket-service (customer support) panel: its page on the Operations server, opened with
 * the caller's params and payload, as its own screen or, in dialog mode, as a dialog over the game.
 */
class TSHybridKotlin private constructor() {
    private var singleTask = false

    /** Takes the ticket-service remote messages; holds the panel's appearance. */
    val notificationModule: BaseTSHybrid = object : BaseTSHybrid() {
        override fun getType(): String =
            if (RunningTimeConfiguration.getInstance().isTSHDialogModel) TYPE_DIALOG else TYPE_ACTIVITY
    }

    fun setAppearance(appearance: TSHybridAppearance?) {
        notificationModule.setAppearance(appearance)
    }

    fun showPanel(activity: Activity, params: Map<String, String>) {
        showPanelWithPayload(activity, params, HashMap())
    }

    fun showPanelWithPayload(activity: Activity, params: Map<String, String>, payload: Map<String, String>) {
        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
            TSHybridDialogSingleton.get().showPanel(activity, params, payload)
        } else {
            OperationsWebActivity.start(activity, MODULE, TSH_PAGE, params, payload, notificationModule.appearanceValue, singleTask)
        }
    }

    /** A ticket's conversation in the panel. */
    fun showTicketPanel(activity: Activity, inConversionId: String) {
        showTicketPanelWithPayload(activity, inConversionId, HashMap())
    }

    fun showTicketPanelWithPayload(activity: Activity, inConversionId: String, payload: Map<String, String>) {
        showPanelWithPayload(activity, hashMapOf("method" to "ticket", "conversation_id" to inConversionId), payload)
    }

    /** Results for the dialog-mode panel, which the game's activity receives. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TSHybridDialogSingleton.get().onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        TSHybridDialogSingleton.get().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun closePanel() {
        EventHub.postEvent("ACTION_PANEL_CLOSE", MODULE)
    }

    /** Whether the panel opens as a task of its own. */
    fun supportTSHSingleTask(isSupport: Boolean) {
        singleTask = isSupport
    }

    fun isSupportTSHSingleTask(): Boolean = singleTask

    companion object {
        const val MODULE = "TSH"
        const val TSH_PAGE = "/ops/tsh/index.html"
        private val instance = TSHybridKotlin()

        fun sharedInstance(): TSHybridKotlin = instance
    }
}
