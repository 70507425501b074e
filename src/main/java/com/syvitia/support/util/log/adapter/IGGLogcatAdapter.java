/*
 * Gates its parent's logcat output on the application's debuggable flag, which is read once at
 * construction and never rechecked.
 */
package com.syvitia.support.util.log.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.syvitia.support.util.log.bean.IGGLogEntity;
import com.syvitia.support.util.log.format.IGGLogcatFormat;

/**
 * Writes entries to logcat only when the app is debuggable.
 */
public class IGGLogcatAdapter extends IGGUnconditionalLogcatAdapter {
    private final boolean debuggable;

    public IGGLogcatAdapter(Context context, IGGLogcatFormat format) {
        super(format);
        // A null context counts as not debuggable, so every entry is then dropped.
        debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void log(IGGLogEntity entity) {
        if (debuggable) {
            // Formatting and printing stay in the parent, so this class only adds the check.
            super.log(entity);
        }
    }
}
