/*
 * Runs one image upload on the inherited executorService and mirrors its outcome into the task's
 * own state. The submitted job reports a start at progress 0 and installs a fresh
 * UploadFileService. It then builds a listener that records completion, failure, result or
 * progress before forwarding them to uploadTaskStateListener, and picks the upload route from the
 * file info's moduleName.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap

class UploadImageTask(context: Context, uploadFileInfo: UploadFileInfoJ, uploadTaskStateListener: UploadStateTaskListener): BaseUploadServiceTask(context, uploadFileInfo, uploadTaskStateListener) {

    override fun excute() {
        LogUtils.i("BaseUploadTask", "excute:${itemId()}")
        // The Future from submit is stored through setFuture; the job ends once the upload has
        // been dispatched, not when it finishes, because the outcome comes back later through the
        // listener.
        setFuture(executorService.submit {
            LogUtils.d("BaseUploadTask", "excute in:${Thread.currentThread().name}")
            // Inside this lambda, this is the task itself; within the listener object below the
            // task must be written as this@UploadImageTask, since plain this would be the
            // listener.
            uploadTaskStateListener.onStart(this, 0f)
            // Must come before the upload calls, because the base class skips every upload while
            // uploadFileService is null.
            setUploadFileService(UploadFileService(context))
            val listener: UploadFileService.UploadFileResponseListener =
                object : UploadFileService.UploadFileResponseListener {
                    override fun onFailure(exception: GPCException) {
                        LogUtils.i("BaseUploadTask", "upload onFailure")
                        // State flags are set before notifying, so a listener that reads the task
                        // sees it already completed and failed.
                        setCompleted(true)
                        setFailure(true)
                        uploadTaskStateListener.onFailure(this@UploadImageTask, exception)
                    }

                    override fun onFileException(message: String) {
                        LogUtils.i("BaseUploadTask", "upload onFileException")
                        setCompleted(true)
                        setFailure(true)
                        uploadTaskStateListener.onFileException(this@UploadImageTask, message)
                    }

                    override fun onFinished(result: String) {
                        LogUtils.i("BaseUploadTask", "upload onFinished($result)")
                        setResult(result)
                        setCompleted(true)
                        setFailure(false)
                        uploadTaskStateListener.onFinished(this@UploadImageTask, result)
                    }

                    override fun onProgress(progress: Float) {
                        setProgress(progress)
                        uploadTaskStateListener.onProgress(this@UploadImageTask, progress)
                    }
                }
            val files: HashMap<String, UploadFileInfoJ> = HashMap()
            // TSH puts the file under key img0, LiveChat and GAME_COMMUNITY put it under
            // upload_filename, and RESOURCE_UPLOAD sends the single file without a map; any other
            // moduleName is only logged, leaving the task started but never completed.
            if ("TSH" == uploadFileInfo.moduleName) {
                files.put("img0", uploadFileInfo)
                uploadFileForTsh(files, listener)
            } else if ("LiveChat" == uploadFileInfo.moduleName) {
                files.put("upload_filename", uploadFileInfo)
                uploadFileForLiveChat(files, listener)
            } else if ("GAME_COMMUNITY" == uploadFileInfo.moduleName) {
                files.put("upload_filename", uploadFileInfo)
                uploadFileForCommunity(files, listener)
            } else if("RESOURCE_UPLOAD" == uploadFileInfo.moduleName) {
                uploadImageResource(uploadFileInfo, listener)
            } else {
                LogUtils.e("BaseUploadTask","uploadFileForOther")
            }
            LogUtils.d("BaseUploadTask", "excute out:${Thread.currentThread().name}")
        })
    }
}
