/*
 * Static helper that sleeps the current thread and swallows any interruption or other exception
 * instead of propagating it.
 */
package com.zennolor.lightid.sdk.embedded.internal.util;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

public class ThreadUtil {

    private static final String TAG = "f";

    private ThreadUtil() {
    }

    public static void sleep(long sleepTimeMillis) {
        try {
            Thread.sleep(sleepTimeMillis);
        } catch (Exception e) {
            // Logged at DEBUG, which SdkLogger.log never writes, so nothing appears in the log.
            SdkLogger.log(SdkLogger.LogLevel.DEBUG, TAG, e.getMessage());
        }
    }

}
