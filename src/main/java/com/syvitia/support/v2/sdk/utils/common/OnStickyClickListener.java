/*
 * Debounces clicks. A click runs onSingleClick only when more than the interval (1000 ms unless
 * set) has passed since the last accepted click; otherwise it runs onFastClick.
 */
package com.syvitia.support.v2.sdk.utils.common;

import android.view.View;

/**
 * 防连击控制
 */
public abstract class OnStickyClickListener implements View.OnClickListener {
    public static final long INTERVAL = 1000;// 间隔时间
    private long timeInterval = INTERVAL;
    private long mLastClickTime;

    public OnStickyClickListener() {
    }

    public OnStickyClickListener(long interval) {
        timeInterval = interval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastClickTime) > timeInterval) {
            onSingleClick();
            // Only accepted clicks reset the timer, so with 1000 ms, taps every 600 ms alternate
            // between single and fast.
            mLastClickTime = currentTime;
        } else {
            onFastClick();
        }
    }

    /**
     * 单次点击响应
     */
    protected abstract void onSingleClick();

    /**
     * 快速点击的响应
     */
    protected abstract void onFastClick();
}
