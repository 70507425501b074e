/*
 * Routes TrueTime's initialize and clearCachedInfo through this package, calling straight into
 * TrueTime for both.
 */
package com.syvitia.support.v2.util;

import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

public class NTPServer extends TrueTime {

    @Override
    public void initialize(String ntpPath) throws IOException
    {
        super.initialize(ntpPath);
    }

    public static void clearCachedInfo()
    {
        TrueTime.clearCachedInfo();
    }


}
