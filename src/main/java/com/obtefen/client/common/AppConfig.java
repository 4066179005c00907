/*
 * Records one-time setup in the private app_config preferences. It also raises needsInit, an
 * in-memory flag that is not stored and is cleared by its reader. needsSetup stays true until
 * setup has stored the flag.
 */
package com.obtefen.client.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppConfig {

	// set by setup(), read and cleared by DownloadHelper.detectInstalled(), which then creates the database
	public static boolean needsInit;

	private static final String PREFERENCES = "app_config";
	private static final String SET_UP = "set_up";

	public static boolean needsSetup(Context context) {
		// The key is absent on a fresh install and defaults to false, so a first run needs setup.
		return !preferences(context).getBoolean(SET_UP, false);
	}

	public static void setup(Context context) {
		preferences(context).edit().putBoolean(SET_UP, true).apply();
		needsInit = true;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

}
