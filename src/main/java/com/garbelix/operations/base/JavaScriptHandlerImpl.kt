package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.garbelix.operations.base.JavascriptCreater.UploadJavascript
import com.garbelix.operations.base.picker.PickerManager
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.service.upload.UploadStateTaskListener
import com.garbelix.operations.service.upload.UploadTask
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.Constant
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.web.bridge.GPCJavaScriptCommonBridge
import com.garbelix.operations.web.bridge.GPCJavaScriptOperationBridge
import com.garbelix.operations.web.bridge.GPCJavaScriptUIBehaviour
import com.garbelix.operations.web.core.GPCWebViewJavaScriptBridge

import org.json.JSONArray

/**
 * A class handles JavaScripts
 * @param activity      the activity which include WebView
 * @param webView       The generated WebView
 * @param behaviour     The behaviour object
 * @param isIntentModel Whether the picker works in intent mode
 */
open class JavaScriptHandlerImpl(activity: Activity, webView: WebView, behaviour: GPCJavaScriptUIBehaviour, isIntentModel: Boolean) {
    /**
     * The activity which include WebView
     */
    val activity: Activity

    /**
     * The generated WebView
     */
    val webView: WebView
    val isIntentModel: Boolean

    /**
     * The [GPCWebViewJavaScriptBridge] object bound to the WebView
     */
    open lateinit var jsBridge: GPCWebViewJavaScriptBridge
    /**
     * The behaviour supplies the module name for every upload and is shared by both registered
     * bridges.
     */
    val behaviour: GPCJavaScriptUIBehaviour

    /**
     * A [PickerManager] object registered by Activity
     */
    open lateinit var pickerManager: PickerManager

    /**
     * A limited number of images that are allowed to be chosen
     */
    open var currentLimitCount = 9

    /**
     * The ID of a item that user chooses
     */
    open var currentItemId = ""


    /**
     * A object that used to generate JavaScript code
     */
    open var javascriptCreater = JavascriptCreater()

    /**
     * A bridge native for JavaScript when entering an H5 page via Android WebView.
     */
    @JavascriptInterface
    open fun GPCJavaScriptBridge_JSToNative(jsonString: String?) {
        // This runs on the WebView's JavaScript thread, not the UI thread. It only forwards the
        // message to jsBridge.
        jsBridge.GPCJavaScriptBridge_JSToNative(jsonString)
    }

    /**
     * Check the js object
     */
    fun checkGPCBridgeMeta() {
        LogUtils.d(TAG, "checkGPCBridgeMeta execute")
        // When no meta is found, javascriptCreater keeps whatever meta bridge it already had.
        jsBridge.existMeta("gpc_jsbridge_v1") { metas ->
            if (metas != null) {
                LogUtils.d(TAG, "existMetaBridge")
                javascriptCreater.setMetaBridge(metas)
            } else {
                LogUtils.d(TAG, "not existMetaBridge")
            }
        }
    }

    /**
     * Create a [JavascriptCreater.UploadJavascript] object used to upload image by JavaScript
     */
    open fun createUploadImgJavascript(): UploadJavascript {
        return javascriptCreater.UploadImg()
    }

    /**
     * Create a [JavascriptCreater.UploadJavascript] object used to upload media by JavaScript
     */
    open fun createUploadMediaJavascript(): UploadJavascript {
        return javascriptCreater.UploadMedia()
    }

    /**
     * Create a [UploadStateTaskListener] object used to monitor the upload status
     * @param uploadJs  A [UploadJavascript] object
     */
    open fun createUploadStateTaskListener(uploadJs: UploadJavascript): UploadStateTaskListener {
        return object : UploadStateTaskListener {
            /**
             * A callback called when the upload task starts. The loading state is shown at zero progress.
             *
             * @param uploadTask task state
             * @param startProgress the initial progress
             */
            override fun onStart(uploadTask: UploadTask, startProgress: Float) {
                LogUtils.d(TAG, "onStart uploadTask.currentItemId:" + uploadTask.itemId())
                LogUtils.d(TAG, "onStart uploadTask.tid:" + uploadTask.id())
                LogUtils.d(TAG, "onStart uploadTask.progress:" + uploadTask.progress())
                // startProgress is ignored, and every upload opens at 0 progress.
                loadUrl(uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), 0f))
            }

            /**
             * A callback called while the upload task is in progress.
             * The shown progress is read from the task and capped at 90.
             * @param uploadTask task state
             * @param progressValue the reported progress
             */
            override fun onProgress(uploadTask: UploadTask, progressValue: Float) {
                var progress = uploadTask.progress()
                // The task's own progress is read instead of progressValue and capped at 90, so
                // the page never shows more than 90 from this callback. Only onFinished, onFailure
                // or onFileException replace the loading state, through showResult.
                if (progress > 90f) {
                    progress = 90f
                }
                LogUtils.d(TAG, "onProgress uploadTask.currentItemId:" + uploadTask.itemId())
                LogUtils.d(TAG, "onProgress uploadTask.tid:" + uploadTask.id())
                LogUtils.d(TAG, "onProgress uploadTask.progress:$progress")
                loadUrl(uploadJs.showLoading(uploadTask.itemId(), uploadTask.id(), progress))
            }

            /**
             * The upload finish
             *
             * @param uploadTask task state
             * @param data the result data
             */
            override fun onFinished(uploadTask: UploadTask, data: String) {
                loadUrl(uploadJs.showResult(uploadTask.result(), uploadTask.itemId(), uploadTask.id()))
                LogUtils.i(TAG, "onFinished taskState.result:" + uploadTask.result())
                LogUtils.d(TAG, "onFinished taskState.currentItemId:" + uploadTask.id())
            }

            /**
             * The upload failed
             * @param uploadTask task state
             */
            override fun onFailure(uploadTask: UploadTask, exception: GPCException) {
                // On failure the page gets a fixed payload with code 0 and empty url and item_id,
                // so it gets the same JSON shape as a real result.
                loadUrl(uploadJs.showResult("{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}",
                        uploadTask.itemId(), uploadTask.id()))
                LogUtils.i(TAG, "onFailure task.id=" + uploadTask.id() + "," + exception.printReadableUniqueCode())
            }

            /**
             * Upload file exception
             * @param uploadTask task state
             * @param code error code
             */
            override fun onFileException(uploadTask: UploadTask, code: String) {
                // The code is placed into the JSON without quotes, so it must be numeric text or
                // the payload will not parse as JSON.
                loadUrl(uploadJs.showResult("{\"code\":" + code + ",\"msg\":\"" + Constant.Error.getKey(code) +
                        "\",\"data\":{\"url\":\"\",\"aid\":0,\"item_id\":\"\"}}", uploadTask.itemId(), uploadTask.id()))
            }
        }
    }

    /**
     * Let JavaScript hide the popup window
     */
    open fun disappear() {
        loadUrl(javascriptCreater.disappear())
    }

    // The interfaces below are used to return some arguments of JavaScripts

    /**
     * Get all version information of the registered JavaScript bridges
     */
    val jSBridgeVersion: Map<String, String>
        get() = jsBridge.javaScriptCore.javaScriptBridgeVersion

    /**
     * Get the name space of the JavaScript bridge in String
     */
    val JSNameSpace: String
        get() = jsBridge.nameSpace

    /**
     * Get the version information of the JavaScript bridges for headers in [Map]
     */
    val jSBridgeInHeaders: Map<String, String>
        get() = jsBridge.javaScriptCore.javaScriptBridgeVersionInHeader

    /**
     * Get the javascript bridge version map in the form of query
     */
    val jSBridgeInQueries: String
        get() = jsBridge.javaScriptCore.javaScriptBridgeVersionInQueries

    /**
     * Get the version in User-Agent of Native code
     */
    fun getJSBridgeInUserAgent(): String {
        return jsBridge.javaScriptCore.javaScriptBridgeVersionInUserAgent
    }

    /**
     * Go back WebView's history in a level, JavaScript should hits this method when back key pressed.
     */
    open fun goBack() {
        loadUrl(javascriptCreater.localHistoryGoBack())
    }

    /**
     * Load some JavaScript code to an instantiated [WebView]
     * @param js JavaScript codes
     */
    open fun loadUrl(js: String) {
        // An empty or null script is logged and dropped and never reaches the WebView.
        if (TextUtils.isEmpty(js)) {
            LogUtils.e(TAG, "load js is empty")
        } else {
            // WebView must be used on its UI thread, and JavascriptInterface calls arrive on a
            // background thread, so every script is posted. Posts run in the order they were made,
            // so scripts reach the page in call order.
            webView.post {
                LogUtils.d(TAG, "load url:$js")
                // evaluateJavascript exists only from API 19. Below that level the same string is
                // handed to loadUrl.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(js, null)
                } else {
                    webView.loadUrl(js)
                }
            }
        }
    }

    /**
     * Let JavaScript refresh the status in the page
     * @param value A list of itemIds connected by a comma
     */
    open fun newConfirmReply(value: String?) {
        loadUrl(javascriptCreater.newConfirmReply(value))
    }

    /**
     * A callback called when the onActivityResult is not null. Such as image choosing
     * @param requestCode
     * @param resultCode
     * @param data
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pickResult = pickerManager.onActivityResult(requestCode, resultCode, data)
        // A null pick result or null photoModels leaves the page untouched, and no upload starts.
        if (pickResult != null && pickResult.photoModels != null) {
            val type = pickResult.type
            val uploadImgJs: UploadJavascript
            // Any type other than exactly "image", including null, uses the media script.
            uploadImgJs = if ("image" == type) {
                createUploadImgJavascript()
            } else {
                createUploadMediaJavascript()
            }
            val photoModels = pickResult.photoModels
            val listenerList = ArrayList<UploadStateTaskListener>()
            val uploadFileInfoJList = ArrayList<UploadFileInfoJ>()
            for (photoModel in photoModels) {
                val uploadFileInfoJ = UploadFileInfoJ(photoModel)
                uploadFileInfoJ.setModuleName(behaviour.getModuleName())
                // Every file picked in this result is tagged with the item id stored by the last
                // openImagePicker or openMediaPicker call.
                uploadFileInfoJ.setItemId(currentItemId)
                // The upload id is the info object's hash code with the sign bit masked off, so it
                // never starts with a minus, followed by the file name with spaces turned into
                // underscores. For example, hash -5 masks to 2147483643, and the name "my pic.jpg"
                // gives "2147483643my_pic.jpg".
                uploadFileInfoJ.setUploadId(((uploadFileInfoJ.hashCode() and 0x7fffffff).toString() + photoModel.name).replace(" ", "_"))
                uploadFileInfoJList.add(uploadFileInfoJ)
                // There is one listener per file, in the same order as uploadFileInfoJList, and
                // all of them share one script object.
                listenerList.add(createUploadStateTaskListener(uploadImgJs))
            }
            val prepardIds = prepardUpload(uploadFileInfoJList)
            // This script and prepare are posted before the upload starts. The listener callbacks
            // also go through loadUrl, so the page sees these before any showLoading.
            loadUrl(uploadImgJs.checkLimitNum(currentItemId, uploadFileInfoJList.size, prepardIds))
            // The prepare call goes only to the "LiveChat" module.
            if ("LiveChat" == behaviour.getModuleName()) {
                loadUrl(uploadImgJs.prepare(currentItemId, prepardIds))
            }
            UploadFileManager.sharedInstance().uploadFile(activity, uploadFileInfoJList, listenerList)
        }
    }

    /**
     * jsBridge is always assigned in init, so this call does not hit an uninitialised lateinit.
     */
    fun onDestroy() {
        jsBridge.onDestroy()
    }

    /**
     * Used as a callback by Native to know payment failure
     */
    open fun onGatewayFailed(underlyingErrorCode: Int) {
        // The log shows the fixed GATEWAY_FAILED code, not underlyingErrorCode.
        LogUtils.i(TAG, "onGatewayFailed:$GATEWAY_FAILED")
        loadUrl(javascriptCreater.Repayment().payFailedCallback(GATEWAY_FAILED, "GatewayFailed", underlyingErrorCode))
    }

    /**
     * A callback used to respond when the status of a keyboard changes
     */
    open fun onKeyboardVisible(visible: Boolean, height: Int) {
        LogUtils.d(TAG, "onKeyboardVisible:$visible, $height")
        // Only the height reaches the page. The visibility flag is just logged.
        loadUrl(javascriptCreater.Keyboard().displayHeight(height))
    }

    /**
     * A callback used when the client has responded to a store's query for product information.
     */
    open fun onQueried(resultCode: Int, productArray: JSONArray, underlyingErrorCode: Int) {
        LogUtils.i(TAG, "resultCode:$resultCode--productArray:$productArray")
        loadUrl(javascriptCreater.Repayment().payItemsLoadCallback(resultCode, productArray, underlyingErrorCode))
    }

    /**
     * Used as a callback by Native to know payment failure
     */
    open fun onRepaymentFailed(underlyingErrorCode: Int) {
        // The log shows the fixed REPAYMENT_FAILED code, not underlyingErrorCode.
        LogUtils.i(TAG, "onRepaymentFailed:$REPAYMENT_FAILED")
        loadUrl(javascriptCreater.Repayment().payFailedCallback(REPAYMENT_FAILED, "Repayment Failed", underlyingErrorCode))
    }

    /**
     * A callback called when the onRequestPermissionsResult is executed.
     * @param requestCode for requesting StoragePermissions
     * @param permissions A set of storages
     * @param grantResults Whether you have gained the permissions
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        pickerManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Used as a callback by Native to pass TSH Single Task Resume result
     */
    open fun onTSHSingleTaskResumeCallback(result: Boolean) {
        loadUrl(javascriptCreater.Repayment().onTSHSingleTaskResumeCallback(result))
    }

    /**
     * Used as a callback by Native to know payment failure
     */
    open fun onTransactionPurchaseFailed(resultCode: Int, underlyingErrorCode: Int) {
        LogUtils.d(TAG, "onTransactionPurchaseFailed:$resultCode")
        loadUrl(javascriptCreater.Repayment().payFailedCallback(resultCode, "Transaction Purchase Failed", underlyingErrorCode))
    }

    /**
     * Used as a callback by Native to know a successful payment
     */
    open fun onTransactionPurchaseFinished() {
        LogUtils.i(TAG, "onTransactionPurchaseFinished")
        loadUrl(javascriptCreater.Repayment().paySuccessCallback())
    }

    /**
     * Used as a callback by Native to know purchased
     */
    open fun onTransactionPurchasePurchased() {
        LogUtils.d(TAG, "onTransactionPurchasePurchased")
    }

    /**
     * Used as a callback by Native to know purchasing
     */
    open fun onTransactionPurchasePurchasing() {
        LogUtils.d(TAG, "onTransactionPurchasePurchasing")
    }

    /**
     * Open a picker for choosing some images.
     *
     * @param maximumOfImages   the maximum number that a user is allowed to choose, zero means the default of 9
     * @param itemId            the current location of this operation of the H5 page
     *
     */
    open fun openImagePicker(maximumOfImages: Int, itemId: String) {
        LogUtils.d(TAG, "openImagePicker")
        LogUtils.d(TAG, "maximumOfImage:$maximumOfImages")
        LogUtils.d(TAG, "currentItemId:$itemId")
        // Only zero maps to the default of 9. Negative values pass through unchanged.
        currentLimitCount = if (maximumOfImages == 0) {
            9
        } else {
            maximumOfImages
        }
        // The item id is stored here for onActivityResult to read. A second pick before the result
        // arrives overwrites it.
        currentItemId = itemId
        pickerManager.pickupImage(currentLimitCount, currentItemId, "")
    }

    /**
     * Open a picker for choosing some media.
     *
     * @param totalNum          the maximum number that a user is allowed to choose, zero means the default of 9
     * @param itemId            the current location of this operation of the H5 page
     * @param configurationJson The configuration in Json format
     *
     */
    open fun openMediaPicker(totalNum: Int, itemId: String, configurationJson: String) {
        LogUtils.i(TAG, "openMediaPicker")
        LogUtils.d(TAG, "maximumOfImage:$totalNum")
        LogUtils.d(TAG, "itemId:$itemId")
        LogUtils.d(TAG, "configuration:$configurationJson")
        // Only zero maps to the default of 9. Negative values pass through unchanged.
        currentLimitCount = if (totalNum == 0) {
            9
        } else {
            totalNum
        }
        currentItemId = itemId
        pickerManager.pickupMedia(currentLimitCount, currentItemId, configurationJson)
    }

    /**
     * Generate a String consisted of the id of every data in a [UploadFileInfoJ] linked by a comma
     */
    open fun prepardUpload(fileBeans: ArrayList<UploadFileInfoJ>): String? {
        var prepardIds: String? = null
        for (fileBean in fileBeans) {
            // The ids are joined in list order with no comma before the first one, so "a", "b",
            // "c" become "a,b,c". An empty list leaves the result null, and that null reaches
            // checkLimitNum and prepare.
            prepardIds = prepardIds?.let { it + "," + fileBean.uploadId } ?: run { "${fileBean.uploadId}" }
        }
        return prepardIds
    }

    /**
     * Prepare to run something on UiThread.
     */
    open fun runOnUiThread(runnable: () -> Unit) {
        // Activity.runOnUiThread runs the block at once when already on the UI thread and
        // otherwise posts it.
        activity.runOnUiThread { runnable() }
    }

    /**
     * Let JavaScript scroll to the top when called..
     */
    open fun scrollToTop() {
        loadUrl(javascriptCreater.webViewScrollToTop())
    }

    /**
     * Send the close button default behaviour responser
     */
    fun sendCloseButtonDefaultBehaviourResponser() {
        GPCJavaScriptCommonBridge.sendCloseButtonDefaultBehaviourResponser()
    }

    /**
     * Show TSH Single Task
     */
    open fun showTSHSingleTask(url : String? = "") {
        // A null or empty url is passed through to the script unchanged.
        loadUrl(javascriptCreater.Repayment().showTSHSingleTaskCallback(url))
    }

    companion object {
        private const val TAG = "JavaScriptHandlerImpl"

        /**
         * The identifier for requesting StoragePermissions
         */
        private const val REQUEST_CODE_ASK_PERMISSIONS = 10002
        const val QUERY_PRODUCTS_SUCCESS = 100101
        const val QUERY_PRODUCTS_FAILED = 100102
        const val HAS_PROCESSING_ORDER = 100103
        /**
         * REPAYMENT_FAILED and GATEWAY_FAILED are used only inside this class, as result codes for
         * payFailedCallback.
         */
        private const val REPAYMENT_FAILED = 100201
        const val TRANSACTION_PURCHASE_FAILED = 100202
        private const val GATEWAY_FAILED = 100203
        const val TRANSACTION_PURCHASE_CANCEL = 100204
    }

    init {
        this.activity = activity
        this.webView = webView
        this.behaviour = behaviour
        this.isIntentModel = isIntentModel
        // The picker gets the same intent-mode flag that is kept in isIntentModel.
        this.pickerManager = PickerManager(isIntentModel, activity)
        val customUrlHandlerBridge = GPCJavaScriptCommonBridge(activity)
        val customizedJavaScriptBridge = GPCJavaScriptOperationBridge(activity)

        // The behaviour must be set before the bridges are used
        customUrlHandlerBridge.setBehaviour(behaviour)
        customizedJavaScriptBridge.setBehaviour(behaviour)
        // jsBridge is assigned during construction, so it is always set before any method of this
        // class can run.
        jsBridge = GPCWebViewJavaScriptBridge(webView)
        // The common bridge is registered before the operation bridge. When javaScriptCore is
        // null, both registrations are skipped without an error.
        jsBridge.javaScriptCore?.registerJavaScriptBridge(customUrlHandlerBridge)
        jsBridge.javaScriptCore?.registerJavaScriptBridge(customizedJavaScriptBridge)
    }
}
