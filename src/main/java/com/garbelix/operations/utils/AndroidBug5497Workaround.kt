package com.garbelix.operations.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * A full-screen window does not shrink for the soft keyboard (Android issue 5497): the content's
 * height is set to the visible frame instead, so the focused field stays above the keyboard.
 */
class AndroidBug5497Workaround private constructor(private val content: View) {
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { resize() }
    }

    private fun resize() {
        val rect = Rect()
        content.getWindowVisibleDisplayFrame(rect)
        val usableHeight = rect.bottom - rect.top
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            val params = content.layoutParams ?: return
            val fullHeight = content.rootView.height
            params.height = if (fullHeight - usableHeight > fullHeight / 4) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
            content.requestLayout()
            usableHeightPrevious = usableHeight
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            val frame = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
            frame.getChildAt(0)?.let { AndroidBug5497Workaround(it) }
        }

        @JvmStatic
        fun assistDialog(dialog: Dialog) {
            val frame = dialog.findViewById<FrameLayout>(android.R.id.content) ?: return
            frame.getChildAt(0)?.let { AndroidBug5497Workaround(it) }
        }
    }
}
