/*
 * Keeps at most one ticket-service dialog over the game: showPanel dismisses the current dialog on
 * the UI thread before building and showing a new one. The result forwarders reach only the dialog
 * currently held. Each dialog loads its page by first asking the Operations proxy for a web SSO
 * token, then building the page URL from game id, user id, token and query; with no proxy or no
 * token it shows the error view.
 */
package com.garbelix.tsh.base

import android.app.Activity
import android.content.Intent
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.web.OperationsWebActivity
import com.garbelix.tsh.TSHybridKotlin

/**
 * The ticket-service panel as one dialog over the game's activity (dialog mode).
 */
class TSHybridDialogSingleton private constructor() {
    private var dialog: TSHybridDialog? = null

    fun showPanel(activity: Activity?) {
        showPanel(activity, HashMap(), HashMap())
    }

    fun showPanel(activity: Activity?, params: Map<String, String>, payload: Map<String, String>) {
        // A null activity shows nothing.
        if (activity == null) return
        activity.runOnUiThread {
            dialog?.dismiss()
            val panel = TSHybridDialog(activity, params, payload)
            panel.setHostActivity(activity)
            // The identity check is needed because a replaced dialog's dismiss callback may run
            // after dialog already points at its successor; without it the new panel would be
            // forgotten and miss its results.
            panel.setOnDismissListener { if (dialog === panel) dialog = null; panel.onDestroy() }
            dialog = panel
            panel.show()
        }
    }

    /**
     * Results that arrive while no dialog is held are dropped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        dialog?.jsHandler?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        dialog?.jsHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    class TSHybridDialog(host: Activity, private val params: Map<String, String>, private val payload: Map<String, String>) :
        BaseWebViewDialog(host) {
        override fun getModuleName(): String = TSHybridKotlin.MODULE

        /**
         * Opening the home page and reloading both repeat the full token fetch.
         */
        override fun homepage() = load()

        override fun reLoad() = load()

        override fun load() {
            val proxy = CompatProxyManager.sharedInstance().proxy
            if (proxy == null) {
                LogUtils.e(BaseWebViewDialog.TAG, "CompactProxy is null.Please set Proxy!!")
                showErrorView()
                return
            }
            // The UI work is posted to the host's UI thread before it touches any views.
            proxy.getSSOTokenForWeb { errorCode, token ->
                host?.runOnUiThread {
                    // A null webView leaves nothing to load into, so the answer is dropped.
                    val view = webView ?: return@runOnUiThread
                    // Only errorCode "0" together with a non-empty token counts as success.
                    if ("0" != errorCode || token.isNullOrEmpty()) {
                        showErrorView()
                    } else {
                        showWebView()
                        // A non-empty payload travels as one JSON string under "payload". For
                        // example, payload {a=1} adds payload={"a":"1"} to params. Because the
                        // right-hand map wins in Kotlin's plus, this replaces any params key named
                        // payload.
                        val query = params + if (payload.isEmpty()) emptyMap() else mapOf("payload" to org.json.JSONObject(payload).toString())
                        view.loadUrl(OperationsWebActivity.pageUrl(TSHybridKotlin.TSH_PAGE, proxy.getGameId(), proxy.getUserId(), token, query), commonHeaders)
                    }
                }
            }
        }
    }

    companion object {
        private val instance = TSHybridDialogSingleton()

        @JvmStatic
        fun get(): TSHybridDialogSingleton = instance
    }
}
