/*
 * Wraps android.util.Log so that every level logs only while DEBUG_MODE is true. Each message is
 * prefixed with the calling thread's name and id, such as "[worker-12] " for a thread named worker
 * with id 12.
 */
package com.elralio.framework.utils;

import android.util.Log;

public class RndLog {
	/**
	 * Public and mutable; setting it to false silences every method here and empties the prefix.
	 */
	public static boolean DEBUG_MODE = true;

	public static String getPrefix() {
		return (DEBUG_MODE ? ("[" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId() + "] ") : "");
	}

	public static void e(final String tag, final String message) {
		if (DEBUG_MODE)
			Log.e(tag, getPrefix() + message);
	}

	public static void e(final String tag, final String message, final Exception e) {
		if (DEBUG_MODE)
			Log.e(tag, getPrefix() + message, e);

	}

	public static void w(final String tag, final String message) {
		if (DEBUG_MODE)
			Log.w(tag, getPrefix() + message);
	}

	/**
	 * 打印信息
	 *
	 * @param tag
	 * @param message
	 */
	public static void i(final String tag, final String message) {
		if (DEBUG_MODE)
			Log.i(tag, getPrefix() + message);
	}

	/**
	 * 打印调试
	 *
	 * @param tag
	 * @param message
	 */
	public static void d(final String tag, final String message) {
		if (DEBUG_MODE)
			Log.d(tag, getPrefix() + message);
	}

	/**
	 * 打印冗余信息
	 *
	 * @param tag
	 * @param message
	 */
	public static void v(final String tag, final String message) {
		if (DEBUG_MODE)
			Log.v(tag, getPrefix() + message);
	}

}
