/*
 * An AlertDialog that passes each window focus change to its registered listeners, in the order
 * they were added, after the platform's own handling.
 */
package com.syvitia.iggsdkbusiness;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An AlertDialog that tells its listeners when its window gains or loses focus.
 */
public class MyAlertDialog extends AlertDialog {
    private final List<IOnFocusListenable> focusListeners = new ArrayList<>();

    public interface IOnFocusListenable {
        void onFocusChangedListener(boolean hasFocus);
    }

    /**
     * Because the constructor is protected, code outside the package and outside subclasses gets
     * instances through Builder.
     */
    protected MyAlertDialog(Context context) {
        super(context);
    }

    public void addOnWindowsFocusChangedListener(IOnFocusListenable listener) {
        focusListeners.add(listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The shown code has no way to remove a listener, and a listener added twice is called
        // twice.
        for (IOnFocusListenable listener : focusListeners) {
            listener.onFocusChangedListener(hasFocus);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog is made from the stored context alone; no title, message or buttons are set.
         */
        public MyAlertDialog create() {
            return new MyAlertDialog(context);
        }
    }
}
