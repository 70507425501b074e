/*
 * Starts a system ACTION_GET_CONTENT pick for images, videos or both, and turns the URIs it
 * returns into PhotoModels. The owning activity has to forward its onRequestPermissionsResult and
 * onActivityResult calls here. A pick that first needs the storage permission is parked in
 * pendingMimeTypes and restarted once the permission is granted. The result is matched by
 * REQUEST_CODE_PICK and capped by the limit of the last pick.
 */
package com.garbelix.operations.base.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import com.garbelix.operations.utils.LogUtils
import org.json.JSONObject

/**
 * Lets the user pick images or media through the system picker and hands back what was picked.
 * Below Android 13 reading storage needs a permission, asked for first.
 */
class PickerManager(val isIntentModel: Boolean, private val activity: Activity) {
    /**
     * type is "image" or "media" as chosen in onActivityResult; photoModels keeps the picker's
     * order.
     */
    class PickResult(val type: String?, val photoModels: List<PhotoModel>?)

    /**
     * Mime types of a pick waiting for the permission; null when nothing waits, so a stray
     * permission result is ignored.
     */
    private var pendingMimeTypes: Array<String>? = null
    /**
     * Cap on returned files, overwritten by every pick; zero or less returns every file.
     */
    private var limit = 9

    fun pickupImage(limitCount: Int, itemId: String, configuration: String) {
        LogUtils.d(TAG, "pickupImage $itemId")
        pick(limitCount, arrayOf("image/*"))
    }

    /**
     * configuration {"type":"video"} picks videos, {"type":"all"} images and videos.
     */
    fun pickupMedia(limitCount: Int, itemId: String, configurationJson: String) {
        LogUtils.d(TAG, "pickupMedia $itemId")
        // Malformed JSON, a missing type or an unknown one such as "audio" all fall back to images
        // only.
        val type = try {
            JSONObject(configurationJson).optString("type", "image")
        } catch (e: Exception) {
            "image"
        }
        pick(limitCount, when (type) {
            "video" -> arrayOf("video/*")
            "all" -> arrayOf("image/*", "video/*")
            else -> arrayOf("image/*")
        })
    }

    private fun pick(limitCount: Int, mimeTypes: Array<String>) {
        // Stored before the permission check so that the pick restarted after a grant uses the
        // same cap.
        limit = limitCount
        // Only API 23 to 32 asks first; below 23 there are no runtime permissions.
        if (Build.VERSION.SDK_INT in 23..32 &&
            activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingMimeTypes = mimeTypes
            activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
            return
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limitCount != 1)
            .addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_CODE_PICK)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE_PERMISSION) return
        // Clearing the parked pick before acting keeps a repeated result from starting a second
        // picker.
        val mimeTypes = pendingMimeTypes ?: return
        pendingMimeTypes = null
        // Only the first result is checked, as exactly one permission is requested.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick(limit, mimeTypes)
        } else {
            LogUtils.w(TAG, "storage permission refused")
        }
    }

    /**
     * The files picked (at most the limit), typed "image" when all are images, else "media"; null
     * for another request or a cancelled pick.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): PickResult? {
        // Other request codes, a cancel or missing data give null, so the caller can pass every
        // result through here.
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK || data == null) return null
        val uris = ArrayList<Uri>()
        val clip = data.clipData
        // A multiple selection arrives in clipData, a single one only in data.data.
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            data.data?.let { uris.add(it) }
        }
        // Files beyond the limit are dropped, not refused: picking 12 with a limit of 9 returns
        // the first 9.
        val models = uris.take(if (limit > 0) limit else uris.size).map { uri ->
            PhotoModel(uri.toString(), nameOf(uri), activity.contentResolver.getType(uri) ?: "")
        }
        // A file of unknown type counts as an image, so an empty list or one of only unknown types
        // is "image".
        val type = if (models.all { it.mimeType.isEmpty() || it.mimeType.startsWith("image/") }) "image" else "media"
        return PickResult(type, models)
    }

    private fun nameOf(uri: Uri): String {
        try {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                // Returns from nameOf inside use; no row, a null name or a failed query falls
                // through to the URI's last segment, then "file".
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "no display name for $uri")
        }
        return uri.lastPathSegment ?: "file"
    }

    companion object {
        private const val TAG = "PickerManager"
        /**
         * Both codes go through the host activity's own result callbacks, so they must differ from
         * its other request codes.
         */
        const val REQUEST_CODE_PICK = 10001
        const val REQUEST_CODE_PERMISSION = 10002
    }
}
