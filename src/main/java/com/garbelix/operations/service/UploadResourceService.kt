/*
 * Turns form fields and files into one multipart/form-data body held in memory and POSTs it to a
 * path on OperationsSDK.serviceUrl. Each public method chooses only the path and the fields, then
 * calls upload. upload reads every file up front and reports a bad or oversized file through
 * onFileException before any request is made. It then streams the body in chunks, checking the
 * cancel flag and reporting progress as it goes. It runs on the calling thread, blocks until the
 * response arrives and makes every callback on that thread.
 */
package com.garbelix.operations.service

import android.content.Context
import android.net.Uri
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.Constant
import com.garbelix.operations.utils.LogUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Sends files to the Operations server as a multipart form (user, game, SSO token, payload and
 * the files under their form keys), reporting upload progress from 0 to 100.
 */
class UploadResourceService(private val context: Context) {
    /**
     * Exactly one of onFailure, onFileException or onFinished ends each upload; onProgress may
     * come before onFinished or onFailure.
     */
    interface OnUploadResourceListener {
        fun onFailure(exception: GPCException?)
        fun onFileException(exception: GPCException?)
        fun onFinished(result: String?)
        fun onProgress(progress: Float)
    }

    /**
     * Kept so that cancel, called from another thread, can disconnect a request that is running.
     */
    @Volatile
    private var connection: HttpURLConnection? = null

    @Volatile
    private var cancelled = false

    /**
     * Cancelling sets the flag checked before each chunk, and disconnecting breaks a write or read
     * that is in progress. Either way upload ends in onFailure with UPLOAD_FAILED.
     */
    fun cancel() {
        cancelled = true
        connection?.disconnect()
    }

    /**
     * The community, live chat and ticket uploads differ only in their path; each sends user_id,
     * game_id, sso_token and payload.
     */
    fun uploadFileForCommunity(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                               payload: String, listener: OnUploadResourceListener) {
        upload("/ops/community/upload", form(userId, gameId, ssoToken, payload), files, listener)
    }

    fun uploadFileForLiveChat(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                              payload: String, listener: OnUploadResourceListener) {
        upload("/ops/livechat/upload", form(userId, gameId, ssoToken, payload), files, listener)
    }

    fun uploadFileForTSH(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfoJ>,
                         payload: String, listener: OnUploadResourceListener) {
        upload("/ops/tsh/upload", form(userId, gameId, ssoToken, payload), files, listener)
    }

    /**
     * Sends no form fields and one file under the form key "file".
     */
    fun uploadImageResource(file: UploadFileInfoJ, listener: OnUploadResourceListener) {
        upload("/ops/resource/upload", emptyMap(), hashMapOf("file" to file), listener)
    }

    private fun form(userId: String, gameId: String, ssoToken: String, payload: String) =
        mapOf("user_id" to userId, "game_id" to gameId, "sso_token" to ssoToken, "payload" to payload)

    private fun upload(path: String, fields: Map<String, String>, files: Map<String, UploadFileInfoJ>, listener: OnUploadResourceListener) {
        // Insertion order keeps the file parts in the order the given map iterates them.
        val contents = LinkedHashMap<String, Pair<UploadFileInfoJ, ByteArray>>()
        for ((key, file) in files) {
            val bytes = try {
                // Any file that cannot be opened or read stops the whole upload with
                // FILE_NOT_FOUND, before any network access.
                open(file).use { readLimited(it) }
            } catch (e: Exception) {
                LogUtils.e(TAG, "cannot read ${file.uri}", e)
                listener.onFileException(GPCException(Constant.Error.FILE_NOT_FOUND, file.name))
                return
            }
            // readLimited stops soon after passing the cap, so an oversized file is caught here
            // without reading all of it.
            if (bytes.size > MAX_FILE_SIZE) {
                listener.onFileException(GPCException(Constant.Error.FILE_TOO_LARGE, file.name))
                return
            }
            contents[key] = file to bytes
        }
        // A random UUID with the dashes removed keeps the boundary from matching anything inside
        // the file bytes.
        val boundary = "----ops" + UUID.randomUUID().toString().replace("-", "")
        val body = ByteArrayOutputStream()
        // Each part is the boundary line, its headers, a blank line, the data, then CRLF.
        fun part(header: String, data: ByteArray) {
            body.write("--$boundary\r\n$header\r\n\r\n".toByteArray())
            body.write(data)
            body.write("\r\n".toByteArray())
        }
        fields.forEach { (k, v) -> part("Content-Disposition: form-data; name=\"$k\"", v.toByteArray()) }
        contents.forEach { (k, v) ->
            val type = v.first.mimeType?.ifEmpty { null } ?: "application/octet-stream"
            part("Content-Disposition: form-data; name=\"$k\"; filename=\"${v.first.name}\"\r\nContent-Type: $type", v.second)
        }
        // The closing boundary means the body is never empty, so the progress division below
        // cannot divide by zero.
        body.write("--$boundary--\r\n".toByteArray())
        val bytes = body.toByteArray()
        try {
            val conn = URL(OperationsSDK.serviceUrl(path)).openConnection() as HttpURLConnection
            connection = conn
            conn.requestMethod = "POST"
            conn.doOutput = true
            // The exact length lets the connection stream the body with a Content-Length header
            // instead of buffering it a second time.
            conn.setFixedLengthStreamingMode(bytes.size)
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            conn.outputStream.use { out ->
                var sent = 0
                while (sent < bytes.size) {
                    // Throwing here ends in the catch below, so a cancelled upload is reported as
                    // a failure.
                    if (cancelled) throw InterruptedException("cancelled")
                    val n = minOf(CHUNK, bytes.size - sent)
                    out.write(bytes, sent, n)
                    sent += n
                    // Progress counts bytes handed to the connection: a 40 KiB body reports 40, 80
                    // and 100.
                    listener.onProgress(sent * 100f / bytes.size)
                }
            }
            val code = conn.responseCode
            // A non-2xx response may have no error stream; the answer is then "".
            val answer = (if (code in 200..299) conn.inputStream else conn.errorStream)?.use { String(it.readBytes()) } ?: ""
            if (code in 200..299) {
                listener.onFinished(answer)
            } else {
                // The HTTP status becomes the error code and the server's answer goes into the
                // situation text.
                listener.onFailure(GPCException(code.toString(), "upload $path: $answer"))
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "upload $path", e)
            // Network and I/O errors, cancellation included, all share the code UPLOAD_FAILED.
            listener.onFailure(GPCException(UPLOAD_FAILED, "upload $path: $e"))
        } finally {
            // Clears the field so that a later cancel does not touch a finished connection.
            connection?.disconnect()
            connection = null
        }
    }

    private fun readLimited(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(CHUNK)
        // Reads until the end of the stream or until more than the cap has been read. At most one
        // extra chunk is read, so an oversized file yields 20 MiB plus up to 16 KiB, while a file
        // of exactly 20 MiB passes.
        while (out.size() <= MAX_FILE_SIZE) {
            val n = input.read(buf)
            if (n < 0) break
            out.write(buf, 0, n)
        }
        return out.toByteArray()
    }

    private fun open(file: UploadFileInfoJ): InputStream {
        val uri = Uri.parse(file.uri)
        // A string with no scheme is taken as a plain file path, "file" URIs use their path, and
        // anything else goes through the content resolver.
        return when (uri.scheme) {
            null -> FileInputStream(File(file.uri))
            "file" -> FileInputStream(File(uri.path!!))
            else -> context.contentResolver.openInputStream(uri)!!
        }
    }

    companion object {
        private const val TAG = "UploadResourceService"
        /**
         * Upper limit on a single file's bytes, which is 20 MiB.
         */
        private const val MAX_FILE_SIZE = 20 * 1024 * 1024
        private const val CHUNK = 16 * 1024
        /**
         * Error code for failures that have no HTTP status.
         */
        const val UPLOAD_FAILED = "100303"
    }
}
