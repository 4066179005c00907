/*
 * Plays the system's part around the service: it resets statics that outlive a test and binds
 * AppDownloadService through the real DownloadServiceConnector with a Robolectric-built service
 * behind it. It also simulates a download finishing and a package being installed. Steps that post
 * work end with idle, so callbacks have run before the caller asserts.
 */
package com.obtefen.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.obtefen.client.common.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// The host's part that Robolectric does not play: creating and binding the service,
// a download finishing and an app being installed.
final class Host {

	// static fields outlive a test's application
	static void reset() {
		// Cleared so the next bind builds a helper under the current application.
		ReflectionHelpers.setStaticField(DownloadHelper.class, "instance", null);
		AppConfig.needsInit = false;
		DownloadServiceConnector.downloadService = null;
	}

	// DownloadServiceConnector.bind, with the service created and bound as the system would
	static ServiceController<AppDownloadService> bind(Application app) {
		ServiceController<AppDownloadService> controller = Robolectric.buildService(AppDownloadService.class,
				new Intent(app, AppDownloadService.class));
		// Robolectric answers bindService for this component with this binder; onBind is taken
		// from the not-yet-created service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppDownloadService.class),
				controller.get().onBind(null));
		DownloadServiceConnector.bind(app);
		// onCreate runs only now, after the binder has been handed to the connector.
		controller.create();
		idle();
		return controller;
	}

	static ShadowDownloadManager.ShadowRequest request(Application app, long id) {
		// The manager's shadow looks up the Request by id, and the Request's shadow exposes
		// status, sizes, URI and destination.
		return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
	}

	// the download succeeds with the given APK from the test resources at its destination, or no file
	static void finish(Application app, long id, String apk) throws Exception {
		ShadowDownloadManager.ShadowRequest request = request(app, id);
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Setting bytes to the total size makes progress read 100.
		request.setBytesSoFar(request.getTotalSize());
		if (apk != null) {
			Path destination = Paths.get(request.getDestination().getPath());
			Files.createDirectories(destination.getParent());
			try (InputStream in = Host.class.getResourceAsStream("/" + apk)) {
				// Files.copy with no options throws FileAlreadyExistsException if a file is
				// already there.
				Files.copy(in, destination);
			}
		}
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
	}

	static void install(Application app, String packageName, boolean broadcast) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package visible to getPackageInfo, so PackageUtils.isInstalled returns true.
		shadowOf(app.getPackageManager()).installPackage(info);
		// Without the broadcast, only later lookups see the install.
		if (broadcast) {
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
			idle();
		}
	}

	static void idle() {
		// Runs every task queued on the main looper, including broadcast deliveries.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
