/*
 * Wraps the package-manager and intent calls used around downloaded APKs: reading an archive's
 * package name, opening the system installer on a file, checking whether a package is installed,
 * and broadcasting ACTION_APP_INSTALLED with a record's key and extra to receivers in the hosting
 * app.
 */
package com.obtefen.client.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Date;

public final class PackageUtils {

	// broadcast to the hosting app when a downloaded app is found installed
	public static final String ACTION_APP_INSTALLED = "com.obtefen.client.action.APP_INSTALLED";
	public static final String EXTRA_PACKAGE_NAME = "packageName";
	public static final String EXTRA_KEY = "key";
	public static final String EXTRA_EXTRA = "extra";

	private static Date lastInstallTime;

	// the package name inside the APK file, or null when there is no readable APK
	public static String getApkPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Needed because the context may be an application or service rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void recordInstallTime(Date date) {
		lastInstallTime = date;
	}

	public static void onAppInstalled(Context context, String packageName, String key, String extra) {
		// Receivers match on this action alone; a null key or extra is still put, so hasExtra
		// reports it present.
		Intent intent = new Intent(ACTION_APP_INSTALLED);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		intent.putExtra(EXTRA_KEY, key);
		intent.putExtra(EXTRA_EXTRA, extra);
		context.sendBroadcast(intent);
	}

}
