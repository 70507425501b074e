package com.syvitia.support.util.log.format;

import android.util.Log;

import com.syvitia.support.util.log.bean.IGGLogEntity;

/**
 * Turns an entry into the text of one logcat line: the message, then the throwable's stack trace.
 */
public class IGGLogcatFormat {

    public String format(IGGLogEntity entity) {
        String msg = entity.getMsg() == null ? "null" : entity.getMsg();
        if (entity.getThrowable() != null) {
            msg += "\n" + Log.getStackTraceString(entity.getThrowable());
        }
        return msg;
    }
}
