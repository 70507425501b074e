/*
 * Watches every global layout of the activity's decor view and calls the listener only when
 * keyboard visibility flips. It passes the root height and the part hidden below the visible
 * frame. registerActivity first calls destory, so one detector watches at most one window. destory
 * removes the layout listener and drops the view.
 */
package com.garbelix.operations.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports keyboard visibility with the root height and the keyboard height, for devices whose
 * window does not resize for the keyboard.
 */
class KeyboardStatusDetector {
    private var visibilityListener: KeyboardVisibilityListener? = null
    private var rootView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * destory does not reset this flag, so after re-registering, the first report comes only on a
     * change from the last known state.
     */
    private var visible = false

    fun setVisibilityListener(listener: KeyboardVisibilityListener) {
        visibilityListener = listener
    }

    fun registerActivity(activity: Activity) {
        destory()
        val view = activity.window.decorView
        rootView = view
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val imeHeight = view.rootView.height - rect.bottom
            // On a 2000 px root the keyboard counts as shown above 400 px: 300 px hidden stays
            // "not visible", and 900 px is "visible".
            val nowVisible = imeHeight > view.rootView.height / 5
            if (nowVisible != visible) {
                visible = nowVisible
                visibilityListener?.onVisibilityChanged(nowVisible, view.rootView.height, imeHeight)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun destory() {
        layoutListener?.let { rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        rootView = null
    }
}
