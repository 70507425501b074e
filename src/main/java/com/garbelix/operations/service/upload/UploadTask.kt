package com.garbelix.operations.service.upload

/**
 * The state of one upload as the page sees it.
 */
interface UploadTask {
    /** The page item the file belongs to. */
    fun itemId(): String

    /** The id the page knows the upload by. */
    fun id(): String

    fun progress(): Float

    /** The server's answer, once finished. */
    fun result(): String
}
