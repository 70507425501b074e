package com.syvitia.support.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.syvitia.support.util.log.adapter.IGGLogcatAdapter;
import com.syvitia.support.util.log.bean.IGGLogEntity;
import com.syvitia.support.util.log.format.IGGLogcatFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogcatAdapterTest {

    @Test
    public void logcatOnlyForDebuggableAppsWithTheStackTrace() {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        new IGGLogcatAdapter(context, new IGGLogcatFormat()).log(new IGGLogEntity("Quiet", "m", Log.ERROR, null));
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());

        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new IGGLogcatAdapter(context, new IGGLogcatFormat())
                .log(new IGGLogEntity("Loud", "failed", Log.WARN, new IllegalStateException("why")));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Loud").get(0);
        assertEquals(Log.WARN, item.type);
        assertTrue(item.msg.startsWith("failed\n"));
        assertTrue(item.msg.contains("java.lang.IllegalStateException: why"));
    }
}
