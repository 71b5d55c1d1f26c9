/*
 * Formats log text with a fixed SDK prefix and the calling thread's name, then writes it to the
 * Android log. For example, log(ERROR, "T", "id=%d", 5) on thread main writes "<<-- LightID SDK
 * Log -->>[Thread:main]id=5" under tag T.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log;

import android.util.Log;

public class LightIdLog {

	private static String EXCEPTION_MESSAGE = "<<-- LightID SDK Log -->>Exception!!";
	private static String LOG_FORMAT = "<<-- LightID SDK Log -->>[Thread:%s]%s";

	public enum LogLevel {
		DEBUG, INFO, WARN, ERROR
	}

	public static void log(LogLevel level, String TAG, String message,
			final Object... args) {
		try {
			String forMattedMsg;
			forMattedMsg = String.format(LOG_FORMAT, Thread.currentThread()
					.getName(), message);
			// The prefixed text is used as a format string, so specifiers in message are filled
			// from args; a format error is caught below and nothing is logged.
			forMattedMsg = String.format(forMattedMsg, args);
			writeLog(level, TAG, forMattedMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void logException(String TAG, Throwable e) {
		Log.e(TAG, EXCEPTION_MESSAGE, e);
	}

	// Only ERROR level messages are written out.
	public static void writeLog(LogLevel level, String TAG, String message) {
		if (LogLevel.DEBUG.equals(level)) {
		} else if (LogLevel.INFO.equals(level)) {
		} else if (LogLevel.WARN.equals(level)) {
		} else if (LogLevel.ERROR.equals(level)) {
			Log.e(TAG, message);
		}
	}
}
