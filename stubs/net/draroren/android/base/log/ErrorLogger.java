package net.draroren.android.base.log;

import android.util.Log;

/**
 * Stand-in for the channel SDK base library's logger: writes to android.util.Log under the given
 * tag followed by the class name. Never throws, since it is called from static initialisers and
 * catch blocks.
 */
public class ErrorLogger {

	private static String tag(String tag, Object source) {
		Class<?> c = source instanceof Class ? (Class<?>) source : (source == null ? null : source.getClass());
		return String.valueOf(tag) + (c == null ? "" : c.getSimpleName());
	}

	public static void info(String tag, Class<?> source, String msg) {
		try {
			Log.i(tag(tag, source), String.valueOf(msg));
		} catch (Throwable ignored) {
		}
	}

	public static void error(String tag, Class<?> source, String msg) {
		try {
			Log.e(tag(tag, source), String.valueOf(msg));
		} catch (Throwable ignored) {
		}
	}

	public static void logError(String tag, Object source, String msg) {
		try {
			Log.e(tag(tag, source), String.valueOf(msg));
		} catch (Throwable ignored) {
		}
	}

	public static void logDebug(String tag, Class<?> source, String msg) {
		try {
			Log.d(tag(tag, source), String.valueOf(msg));
		} catch (Throwable ignored) {
		}
	}

	public static void logException(String tag, Class<?> source, Throwable t) {
		try {
			Log.e(tag(tag, source), String.valueOf(t), t);
		} catch (Throwable ignored) {
		}
	}
}
