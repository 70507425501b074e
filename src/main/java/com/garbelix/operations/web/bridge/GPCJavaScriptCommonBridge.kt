/*
 * Maps the page's "common" module calls, by method name, onto the screen's
 * GPCJavaScriptUIBehaviour, reading each argument from the params JSON with opt defaults. An
 * unknown method gets an error object back. The newest instance is kept in a static weak
 * reference, so sendCloseButtonDefaultBehaviourResponser reaches the last bridge created and,
 * through its core, that bridge's page.
 */
package com.garbelix.operations.web.bridge

import android.app.Activity
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The page's calls on the screen itself: title, navigation bar, history, closing, pickers.
 */
class GPCJavaScriptCommonBridge(activity: Activity) : GPCJavaScriptBridge(activity, "common", "1.0") {
    init {
        // Each new bridge replaces the one before; once a bridge is collected, the static send
        // does nothing.
        current = WeakReference(this)
    }

    override fun handle(method: String, params: JSONObject): Any? {
        // Until setBehaviour is called, every method, unknown ones included, returns null and does
        // nothing.
        val b = behaviour ?: return null
        // Missing strings become "" except turnTo's link, which stays null. Missing booleans
        // become false and missing ints 0, except closePreView, which defaults to 1.
        when (method) {
            "setTitle" -> b.setTitle(params.optString("title"))
            "setTitleColor" -> b.setTitleColor(params.optString("color"))
            "setNavBarBackground" -> b.setNavBarBackground(params.optString("color"))
            "setNavBarButtonStyle" -> b.setNavBarButtonStyle(params.optString("style"))
            "setNavBarBackButton" -> b.setNavBarBackButton(params.optBoolean("isClose"))
            "setNavBarCloseButton" -> b.setNavBarCloseButton(params.optBoolean("hide"))
            "setRippleColor" -> b.setRippleColor(params.optString("color"))
            "setHomePageHidden" -> b.setHomePageHidden(params.optBoolean("hide"))
            "setCloseButtonDefaultBehaviour" -> b.setCloseButtonDefaultBehaviour(params.optBoolean("enable"))
            "clearHistory" -> b.clearHistory()
            "goBack" -> b.goBack()
            "closeView" -> b.closeView()
            "showWebErrorPage" -> b.showWebErrorPage()
            "onProgress" -> b.onProgress(params.optInt("progress"))
            "pickupMedia" -> b.pickupMedia(params.optInt("count"), params.optString("identifier"), params.optString("configuration"))
            "turnTo" -> b.turnTo(params.optString("link", null), params.optInt("closePreView", 1))
            else -> return JSONObject().put("error", "unknown method $method")
        }
        return null
    }

    companion object {
        private var current = WeakReference<GPCJavaScriptCommonBridge>(null)

        /**
         * Tells the page of the last screen opened that its close button was tapped, for the page
         * to handle.
         */
        @JvmStatic
        fun sendCloseButtonDefaultBehaviourResponser() {
            val bridge = current.get() ?: return
            // Nothing is sent when the bridge has no core, either because it was never registered
            // or because the core was cleared. The page receives an empty object as data.
            bridge.core?.sendToJS(bridge.name, "closeButtonDefaultBehaviour", JSONObject())
        }
    }
}
