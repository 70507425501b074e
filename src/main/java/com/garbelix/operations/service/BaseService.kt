package com.garbelix.operations.service

import android.content.Context

/**
 * A service of the Operations SDK, with the upload service of its context.
 */
open class BaseService(context: Context) {
    val uploadResourceService = UploadResourceService(context)
}
