/*
 * Static entry point for clients: bind both binds to and starts AppDownloadService, then runs
 * AppConfig setup if it is needed. getService returns null until the connection callback arrives,
 * which happens after bind has returned.
 */
package com.obtefen.client.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.obtefen.client.common.AppConfig;

public final class DownloadServiceConnector {

	static IDownloadService downloadService;
	private static ServiceConnection mDownloadConn = new DownloadServiceConnection();

	public static IDownloadService getService() {
		return downloadService;
	}

	private static Context context;

	public static void bind(Context context) {

		DownloadServiceConnector.context = context;
		context.bindService(new Intent(DownloadServiceConnector.context, AppDownloadService.class), mDownloadConn,
				Context.BIND_AUTO_CREATE);

		// Starting the service as well as binding it keeps it running after unbind.
		context.startService(new Intent(DownloadServiceConnector.context, AppDownloadService.class));

		if (AppConfig.needsSetup(DownloadServiceConnector.context)) {
			AppConfig.setup(DownloadServiceConnector.context);
		}
	}

	public static void unbind(Context context) {
		context.unbindService(mDownloadConn);
	}
}
