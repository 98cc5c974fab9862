/*
 * Static wrappers over android.util.Log at debug, info, error and verbose levels. log writes at
 * info with an empty tag, and logException uses the exception's string form as the message, with
 * its stack trace attached.
 */
package com.apptracker.android.util;

import android.util.Log;

public class Logger {
	public static void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void logInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logVerbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void logException(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}

	public static void log(String message) {
		logInfo("", message);
	}
}
