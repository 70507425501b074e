/*
 * Receives keyboard visibility changes with root and keyboard heights in pixels.
 */
package com.garbelix.operations.utils

interface KeyboardVisibilityListener {
    fun onVisibilityChanged(b: Boolean, rootViewHeight: Int, imeHeight: Int)
}
