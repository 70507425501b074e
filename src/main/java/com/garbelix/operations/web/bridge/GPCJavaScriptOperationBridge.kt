/*
 * Maps the page's "operation" module calls onto the screen's behaviour. Only supportTSHTask
 * returns a value to the page; the other known methods answer null, and an unknown one gets an
 * error object.
 */
package com.garbelix.operations.web.bridge

import android.app.Activity
import org.json.JSONObject

/**
 * The page's operation calls: products and repayment, and the single-task mode of the panel.
 */
class GPCJavaScriptOperationBridge(activity: Activity) : GPCJavaScriptBridge(activity, "operation", "1.0") {
    override fun handle(method: String, params: JSONObject): Any? {
        val b = behaviour ?: return null
        when (method) {
            "queryProducts" -> b.onQueryProducts()
            "repay" -> b.onRepay(params.optString("productId"))
            "openRepaymentDialog" -> b.openRepaymentDialog(params.optString("msg", null))
            "supportTSHTask" -> return b.supportTSHTask()
            else -> return JSONObject().put("error", "unknown method $method")
        }
        return null
    }
}
