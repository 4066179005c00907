/*
 * Walks the download service through one session under Robolectric and prints each result:
 * binding, enqueuing two APKs, progress, pause and resume, completion with installer intents, and
 * an install. Host stands in for the system, and the receiver registered first prints each
 * ACTION_APP_INSTALLED broadcast.
 */
package com.obtefen.client.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obtefen.client.common.PackageUtils;
import com.obtefen.client.model.DownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

// What an app hosting the download part does, step by step, printing what comes back; not a test.
// Run: mvn -q test -Dtest=DownloadExample. Host plays the system's part that Robolectric does not.
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		// Registered before binding so the install broadcast sent near the end reaches it.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("app installed: " + intent.getStringExtra(PackageUtils.EXTRA_PACKAGE_NAME) + ", key "
						+ intent.getStringExtra(PackageUtils.EXTRA_KEY) + ", extra " + intent.getStringExtra(PackageUtils.EXTRA_EXTRA));
			}
		}, new IntentFilter(PackageUtils.ACTION_APP_INSTALLED));

		Host.bind(app);
		IDownloadService service = DownloadServiceConnector.getService();
		System.out.println("bound: " + service.getClass().getSimpleName());

		// The space and non-ASCII characters come back percent-encoded in the printed request URI,
		// while the record keeps the URL as given.
		long alpha = service.enqueue("http://localhost:8080/apps/alpha 中文.apk", "Alpha", "alpha.apk");
		long beta = service.enqueue("http://localhost:8080/apps/beta.apk", "Beta", "beta.apk");
		System.out.println("enqueued: " + alpha + " -> " + Host.request(app, alpha).getUri() + ", " + beta + " -> "
				+ Host.request(app, beta).getUri());
		print(alpha);
		print(beta);

		// Service methods take the download id as a decimal string, the same key the records use.
		String key = Long.toString(alpha);
		Host.request(app, alpha).setStatus(DownloadManager.STATUS_RUNNING);
		Host.request(app, alpha).setTotalSize(4000);
		// 1000 of 4000 bytes prints progress 25.
		Host.request(app, alpha).setBytesSoFar(1000);
		System.out.println("alpha: status " + service.queryStatus(key) + ", progress " + service.queryProgress(key) + "%");
		service.pause(key);
		service.resume(key);
		// Pause writes control 1 and resume control 0 to the download's row in the downloads
		// provider.
		for (ShadowContentResolver.UpdateStatement update : shadowOf(app.getContentResolver()).getUpdateStatements()) {
			System.out.println("pause/resume: " + update.getUri() + " " + update.getContentValues());
		}

		Host.finish(app, alpha, "alpha.apk");
		// Host.finish sets bytes to the total, so this prints 100.
		System.out.println("alpha: status " + service.queryStatus(key) + ", progress " + service.queryProgress(key) + "%");
		Host.finish(app, beta, "beta.apk");
		print(alpha);
		print(beta);
		// Each finished download with a readable APK started one installer intent; this drains
		// them all.
		for (Intent installer = shadowOf(app).getNextStartedActivity(); installer != null; installer = shadowOf(app).getNextStartedActivity()) {
			System.out.println("installer: " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
		}

		// Only alpha is installed, so the receiver prints once and alpha turns INSTALLED while
		// beta stays SUCCESS.
		Host.install(app, "com.example.alpha", true);
		print(alpha);
		print(beta);

		DownloadServiceConnector.unbind(app);
		System.out.println("unbound");
	}

	private void print(long id) {
		DownloadRecord record = AppDownloadService.downloadHelper.dao.findById(Long.toString(id));
		// file is getPackageName, which holds the download's destination path.
		System.out.println("record " + id + ": " + record.getTitle() + ", " + record.getState() + ", message " + record.getMessage()
				+ ", file " + record.getPackageName());
	}

}
