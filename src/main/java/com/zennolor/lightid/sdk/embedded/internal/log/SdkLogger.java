/*
 * Thin wrapper over android.util.Log that writes only ERROR-level messages and exceptions. Each
 * message is prefixed with an SDK marker and the current thread name.
 */
package com.zennolor.lightid.sdk.embedded.internal.log;

import android.util.Log;

public class SdkLogger {
    private static String FORMAT = "<<-- LightID SDK Log -->>[Thread:%s]%s";
    private static String EXCEPTION_MESSAGE = "<<-- LightID SDK Log -->>Exception!!";

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR;
    }

    // Only ERROR level messages are written to the log
    public static void logError(LogLevel logLevel, String tag, String log) {
        if (LogLevel.ERROR.equals(logLevel)) {
            Log.e(tag, log);
        }
    }

    /**
     * Formats in two passes: first the thread name and raw message into FORMAT, then the args into
     * that result. For example, log(ERROR, tag, "code=%s", 5) on thread main gives "<<-- LightID
     * SDK Log -->>[Thread:main]code=5". Formatting exceptions are caught and printed, not thrown.
     */
    public static void log(LogLevel logLevel, String tag, String log, Object... args) {
        try {
            String logMessage = String.format(FORMAT, Thread.currentThread().getName(), log);
            logError(logLevel, tag, String.format(logMessage, args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, EXCEPTION_MESSAGE, throwable);
    }

}
