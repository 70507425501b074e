package com.garbelix.photoselector.base

import android.app.Activity

/**
 * An activity whose back press a subclass may take: when handleOnBackPressed() returns true the
 * press goes no further.
 */
abstract class BaseActivity : Activity() {
    open fun handleOnBackPressed(): Boolean = false

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        if (!handleOnBackPressed()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
