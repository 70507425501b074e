package com.garbelix.operations.utils

object Constant {
    /**
     * Codes of file errors an upload reports, and the message key the page shows for each.
     */
    object Error {
        const val FILE_NOT_FOUND = "100301"
        const val FILE_TOO_LARGE = "100302"

        @JvmStatic
        fun getKey(code: String): String = when (code) {
            FILE_NOT_FOUND -> "ops_a_file_not_found"
            FILE_TOO_LARGE -> "ops_a_file_too_large"
            else -> "ops_a_file_error"
        }
    }
}
