/*
 * Formats each entry with the formatter given at construction and prints it under the entry's own
 * priority and tag.
 */
package com.syvitia.support.util.log.adapter;

import android.util.Log;

import com.syvitia.support.util.log.bean.IGGLogEntity;
import com.syvitia.support.util.log.format.IGGLogcatFormat;

/**
 * Writes every entry to logcat.
 */
public class IGGUnconditionalLogcatAdapter implements IGGLogAdapter {
    private final IGGLogcatFormat format;

    public IGGUnconditionalLogcatAdapter(IGGLogcatFormat format) {
        this.format = format;
    }

    @Override
    public void log(IGGLogEntity entity) {
        // The debuggable-gated subclass reaches this only after its own check passes.
        Log.println(entity.getPriority(), entity.getTag(), format.format(entity));
    }
}
