/*
 * Writes info-level Logcat lines, under a fixed tag when none is given.
 */
package com.obtefen.client.common;

import android.util.Log;

public final class Logger {

	private static final String TAG = "lmgc";

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

}
