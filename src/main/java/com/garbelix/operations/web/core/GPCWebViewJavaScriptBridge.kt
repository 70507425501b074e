package com.garbelix.operations.web.core

import android.webkit.WebView
import com.garbelix.operations.utils.LogUtils
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The page-facing side of the JS bridges of one WebView. A page calls
 * window.GPCJSBridge.GPCJavaScriptBridge_JSToNative('{"module":..,"method":..,"params":{..},"callbackId":..}');
 * the call runs on the UI thread and, when it has a callbackId, its result is sent back.
 */
class GPCWebViewJavaScriptBridge(private val webView: WebView) {
    val nameSpace: String = "GPCJSBridge"
    val javaScriptCore: GPCJavaScriptCore = GPCJavaScriptCore(webView, nameSpace)

    fun GPCJavaScriptBridge_JSToNative(jsonString: String?) {
        val call = try {
            JSONObject(jsonString ?: "")
        } catch (e: Exception) {
            LogUtils.e(TAG, "not a bridge call: $jsonString")
            return
        }
        val module = call.optString("module")
        val method = call.optString("method")
        val params = call.optJSONObject("params") ?: JSONObject()
        val callbackId = call.optString("callbackId", null)
        webView.post {
            val bridge = javaScriptCore.bridge(module)
            val result = bridge?.handle(method, params) ?: if (bridge == null) JSONObject().put("error", "unknown module $module") else null
            if (callbackId != null) javaScriptCore.sendToJS(module, "callback", JSONObject().put("callbackId", callbackId).put("result", result ?: JSONObject.NULL))
        }
    }

    /**
     * Reads the content of the page's meta tag of that name; null when the page has none.
     */
    fun existMeta(name: String, callback: (String?) -> Unit) {
        val js = "(function(){var m=document.querySelector('meta[name=\"$name\"]');return m?m.content:null;})()"
        webView.post {
            webView.evaluateJavascript(js) { value ->
                val content = try {
                    JSONTokener(value ?: "null").nextValue() as? String
                } catch (e: Exception) {
                    null
                }
                callback(content)
            }
        }
    }

    fun onDestroy() {
        javaScriptCore.clear()
    }

    companion object {
        private const val TAG = "GPCWebViewJSBridge"
    }
}
