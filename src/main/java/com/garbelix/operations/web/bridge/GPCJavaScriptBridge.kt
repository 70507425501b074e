package com.garbelix.operations.web.bridge

import android.app.Activity
import com.garbelix.operations.web.core.GPCJavaScriptCore
import org.json.JSONObject

/**
 * One group of native calls a page can make, by module name, with its version.
 */
abstract class GPCJavaScriptBridge(val activity: Activity, val name: String, val version: String) {
    private var uiBehaviour: GPCJavaScriptUIBehaviour? = null
    val behaviour: GPCJavaScriptUIBehaviour?
        get() = uiBehaviour
    var core: GPCJavaScriptCore? = null

    fun setBehaviour(behaviour: GPCJavaScriptUIBehaviour) {
        uiBehaviour = behaviour
    }

    /**
     * Runs one call on the UI thread; the result (or null) goes back to the page.
     */
    abstract fun handle(method: String, params: JSONObject): Any?
}
