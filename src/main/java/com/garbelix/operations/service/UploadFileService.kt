/*
 * Wraps the inherited uploadResourceService so that callers get upload outcomes through a Kotlin
 * listener whose arguments are non-null. Each public upload method passes its arguments unchanged
 * to the uploadResourceService method of the same name, along with an adapter object that converts
 * each callback. Failures are forwarded, file errors are reduced to the exception's code as text,
 * a null finish result becomes an empty string, and progress passes straight through. cancel stops
 * the shared resource service and absorbs any exception.
 */
package com.garbelix.operations.service

import android.content.Context
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap

class UploadFileService(context: Context) : BaseService(context) {
    /**
     * Callbacks that the upload methods deliver to; onFileException receives only an error code
     * rendered as a string, not the exception itself.
     */
    interface UploadFileResponseListener {
        fun onFailure(exception: GPCException)
        fun onFileException(message: String)
        fun onFinished(result: String)
        fun onProgress(progress: Float)
    }

    /**
     * Any exception from the underlying cancel is logged under TAG and dropped, so cancel never
     * propagates an error to its caller.
     */
    fun cancel() {
        try {
            uploadResourceService.cancel()
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
        }
    }

    /**
     * The community, live chat and TSH uploads share one signature and the same adapter logic, and
     * differ only in which uploadResourceService method gets the call, so a change to the callback
     * mapping must be repeated in all four adapters.
     */
    fun uploadFileForCommunity(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        uploadResourceService.uploadFileForCommunity(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!)
                }

                // Only the code survives: an exception with code 1003 arrives as "1003", and a
                // null exception arrives as "null", because toString runs on the null result of
                // the safe call.
                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.code.toString() + "")
                }

                // A null result is replaced by an empty string, so listeners cannot tell a null
                // result from an empty one.
                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

            }
        )
    }

    fun uploadFileForLiveChat(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        uploadResourceService.uploadFileForLiveChat(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!)
                }

                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.code.toString() + "")
                }

                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

            }
        )
    }

    fun uploadFileForTSH(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        uploadResourceService.uploadFileForTSH(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!)
                }

                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.code.toString() + "")
                }

                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }
            }
        )
    }

    /**
     * Takes a single file and no user, game, token or payload, unlike the map-based uploads above.
     */
    fun uploadImageResource(
        files: UploadFileInfoJ,
        uploadResponseListener: UploadFileResponseListener
    ) {
        uploadResourceService.uploadImageResource(
            files,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!)
                }

                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.code.toString() + "")
                }

                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }
            }
        )
    }

    companion object {
        /**
         * Log tag used only by cancel.
         */
        private const val TAG = "TSHUploadFileService"
    }
}
