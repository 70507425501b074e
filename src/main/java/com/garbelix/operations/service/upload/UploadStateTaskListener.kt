/*
 * Callbacks a page gets for one upload task: start, progress, the finished answer, a failure, or a
 * file error code.
 */
package com.garbelix.operations.service.upload

import com.garbelix.operations.migrate.error.GPCException

interface UploadStateTaskListener {
    fun onStart(uploadTask: UploadTask, startProgress: Float)
    fun onProgress(uploadTask: UploadTask, progressValue: Float)
    fun onFinished(uploadTask: UploadTask, data: String)
    fun onFailure(uploadTask: UploadTask, exception: GPCException)
    fun onFileException(uploadTask: UploadTask, code: String)
}
