package com.garbelix.operations.web.core

import android.webkit.WebView
import com.garbelix.operations.web.bridge.GPCJavaScriptBridge
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * The registered bridges of one WebView by module name, their versions in the forms a page is
 * told them (headers, query, user agent), and the way back to the page.
 */
class GPCJavaScriptCore(private val webView: WebView, private val nameSpace: String) {
    private val bridges = LinkedHashMap<String, GPCJavaScriptBridge>()

    fun registerJavaScriptBridge(bridge: GPCJavaScriptBridge) {
        bridge.core = this
        bridges[bridge.name] = bridge
    }

    fun bridge(name: String): GPCJavaScriptBridge? = bridges[name]

    fun clear() {
        bridges.values.forEach { it.core = null }
        bridges.clear()
    }

    /** Module name to version, e.g. {common=1.0, operation=1.0}. */
    val javaScriptBridgeVersion: Map<String, String>
        get() = bridges.mapValues { it.value.version }

    private val versionList: String
        get() = bridges.values.joinToString(",") { it.name + "/" + it.version }

    val javaScriptBridgeVersionInHeader: Map<String, String>
        get() = mapOf(HEADER to versionList)

    /** "gpc_jsbridge=common/1.0,operation/1.0" */
    val javaScriptBridgeVersionInQueries: String
        get() = "$QUERY=$versionList"

    val javaScriptBridgeVersionInUserAgent: String
        get() = "GPCJSBridge($versionList)"

    /**
     * Calls window.<nameSpace>.nativeToJS(module, method, data) in the page, on the UI thread.
     */
    fun sendToJS(module: String, method: String, data: Any?) {
        val args = JSONObject().put("module", module).put("method", method).put("data", data ?: JSONObject.NULL)
        webView.post {
            webView.evaluateJavascript("window.$nameSpace && window.$nameSpace.nativeToJS && window.$nameSpace.nativeToJS($args)", null)
        }
    }

    companion object {
        const val HEADER = "GPC-JSBridge"
        const val QUERY = "gpc_jsbridge"
    }
}
