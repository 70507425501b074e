package com.garbelix.operations.base

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the scripts native code runs in a page: calls of functions on the page's bridge object
 * (window.GPCH5Bridge unless the page names another in its gpc_jsbridge_v1 meta tag).
 */
class JavascriptCreater {
    private var metaBridge = "GPCH5Bridge"

    fun setMetaBridge(metas: String) {
        if (metas.isNotEmpty()) metaBridge = metas
    }

    /** "window.B && window.B.fn && window.B.fn(arg1,arg2)" with each argument as a JS literal. */
    fun call(function: String, vararg args: Any?): String {
        val literals = args.joinToString(",") { literal(it) }
        return "window.$metaBridge && window.$metaBridge.$function && window.$metaBridge.$function($literals)"
    }

    private fun literal(value: Any?): String = when (value) {
        null -> "null"
        is Number, is Boolean, is JSONArray, is JSONObject -> value.toString()
        else -> JSONObject.quote(value.toString())
    }

    fun disappear(): String = call("disappear")

    fun localHistoryGoBack(): String = call("localHistoryGoBack")

    fun webViewScrollToTop(): String = call("webViewScrollToTop")

    fun newConfirmReply(value: String?): String = call("newConfirmReply", value)

    /**
     * The scripts of one kind of upload ("uploadImg" or "uploadMedia"); a result is the server's
     * JSON, passed as an object.
     */
    open inner class UploadJavascript(private val kind: String) {
        fun checkLimitNum(itemId: String, count: Int, ids: String?): String = call(kind + "CheckLimitNum", itemId, count, ids)
        fun prepare(itemId: String, ids: String?): String = call(kind + "Prepare", itemId, ids)
        fun showLoading(itemId: String, id: String, progress: Float): String = call(kind + "ShowLoading", itemId, id, progress)
        fun showResult(result: String, itemId: String, id: String): String {
            val json: Any = try {
                JSONObject(result)
            } catch (e: Exception) {
                result
            }
            return call(kind + "ShowResult", json, itemId, id)
        }
    }

    inner class UploadImg : UploadJavascript("uploadImg")

    inner class UploadMedia : UploadJavascript("uploadMedia")

    inner class Repayment {
        fun payFailedCallback(code: Int, msg: String, underlyingErrorCode: Int): String = call("payFailedCallback", code, msg, underlyingErrorCode)
        fun paySuccessCallback(): String = call("paySuccessCallback")
        fun payItemsLoadCallback(resultCode: Int, productArray: JSONArray, underlyingErrorCode: Int): String =
            call("payItemsLoadCallback", resultCode, productArray, underlyingErrorCode)
        fun onTSHSingleTaskResumeCallback(result: Boolean): String = call("onTSHSingleTaskResumeCallback", result)
        fun showTSHSingleTaskCallback(url: String?): String = call("showTSHSingleTaskCallback", url)
    }

    inner class Keyboard {
        fun displayHeight(height: Int): String = call("keyboardDisplayHeight", height)
    }
}
