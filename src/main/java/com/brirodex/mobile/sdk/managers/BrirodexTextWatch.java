package com.brirodex.mobile.sdk.managers;

import android.text.Editable;
import android.text.TextWatcher;

import com.brirodex.mobile.sdk.Brirodex;

/**
 * Feeds a watched text view's changes to Brirodex as counts and positions (never the characters),
 * tagged with the id the app gave the view.
 */
public class BrirodexTextWatch implements TextWatcher {
    private final int textViewId;
    private int lengthBefore;

    public BrirodexTextWatch(int textViewId) {
        this.textViewId = textViewId;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lengthBefore = s.length();
        Brirodex.onTextBefore(after, start, textViewId, count, s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Brirodex.onTextOn(s.length(), start, before, count, textViewId);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Brirodex.onTextAfter(lengthBefore, s.length());
    }
}
