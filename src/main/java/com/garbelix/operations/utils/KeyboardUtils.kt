package com.garbelix.operations.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard shows or hides, with its height, by watching the
 * visible frame of the activity's window.
 */
class KeyboardUtils(private val activity: Activity?) {
    interface KeyboardListener {
        fun onKeyboardVisible(b: Boolean, i: Int)
    }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun addOnSoftKeyBoardVisibleListener(listener: KeyboardListener) {
        val decorView = activity?.window?.decorView ?: return
        var lastVisible = false
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val keyboardHeight = decorView.height - rect.bottom
            // A keyboard takes more than a fifth of the window; less is a navigation bar.
            val visible = keyboardHeight > decorView.height / 5
            if (visible != lastVisible) {
                lastVisible = visible
                listener.onKeyboardVisible(visible, if (visible) keyboardHeight else 0)
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeOnSoftKeyBoardVisibleListener() {
        val listener = layoutListener ?: return
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        layoutListener = null
    }
}
