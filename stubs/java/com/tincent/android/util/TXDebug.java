/*
 * Stand-in for the private tincent library: the debug log.
 */
package com.tincent.android.util;

import android.util.Log;

public class TXDebug {

	private static final String TAG = "TXDebug";

	public static void o(String tag, String msg) {
		Log.d(TAG, tag + " " + msg);
	}

	public static void o(Throwable where, String msg) {
		StackTraceElement[] trace = where.getStackTrace();
		Log.d(TAG, (trace.length > 0 ? trace[0].toString() : "") + " " + msg);
	}
}
