/*
 * Gives a subclass first claim on a dialog's back press. onBackPressed asks handleOnBackPressed
 * first and falls back to the platform's back handling only when the hook returns false.
 */
package com.garbelix.photoselector.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

/**
 * A dialog whose back press a subclass may take, as BaseActivity.
 */
abstract class BaseDialog : Dialog {
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    open fun handleOnBackPressed(): Boolean = false

    override fun onBackPressed() {
        // When the hook returns true, super is skipped, so a cancelable dialog stays open.
        if (!handleOnBackPressed()) super.onBackPressed()
    }
}
