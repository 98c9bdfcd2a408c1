/*
 * Forwards debug, info and error messages to Android's log, but only while the public DEBUG flag
 * is true.
 */
package com.elralio.framework.core.util;

import android.util.Log;

/**
 * 日志
 */
public class NLog {

	/**
	 * Off by default, so nothing is logged until some code sets it to true.
	 */
	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text null before it is logged.
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
