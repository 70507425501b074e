package com.syvitia.util

/** The Kotlin callers' name for [LogUtils]; one class under two names. */
typealias LogUtils_2 = LogUtils
