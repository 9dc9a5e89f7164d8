/*
 * Gives callers static calls that take a tag and a message, two of them also taking an exception.
 * Callers still build their message strings before each call, although none of the calls writes
 * anything.
 */
package com.sysatix.floating.touch;

/**
 * Logging is disabled: every method does nothing.
 */
public class Logger {

	public static void logVerboseWithException(String tag, String msg, Exception e) {
	}

	public static void logVerbose(String tag, String msg) {
	}

	public static void logTrace(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logWarning(String tag, String msg) {
	}

	public static void logWarningWithException(String tag, String msg, Exception e) {
	}

	public static void logError(String tag, String msg) {
	}
}
