/*
 * Exercises the download service end to end under Robolectric. Each test starts from Host.reset
 * and a fresh bind, then drives the service through IDownloadService while Host finishes downloads
 * and installs packages. Assertions read back the DownloadManager shadow's requests, the content
 * resolver's update statements, started activities, sent broadcasts and the records in the
 * helper's DownloadDao.
 */
package com.obtefen.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtefen.client.common.AppConfig;
import com.obtefen.client.common.PackageUtils;
import com.obtefen.client.model.DownloadRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private Application app;
	private ServiceController<AppDownloadService> controller;
	private IDownloadService service;

	@Before
	public void connect() {
		app = RuntimeEnvironment.getApplication();
		Host.reset();
		controller = Host.bind(app);
		service = DownloadServiceConnector.getService();
	}

	private DownloadRecord record(long id) {
		// Records are keyed by the download id in decimal.
		return AppDownloadService.downloadHelper.dao.findById(Long.toString(id));
	}

	@Test
	public void bindConnectsTheServiceAndSetsUpOnce() {
		// The connector must hand out the very binder the service returns from onBind.
		assertSame(controller.get().onBind(null), service);
		// Binding also starts the service explicitly.
		assertEquals(AppDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(AppConfig.needsSetup(app));
		assertNull(AppDownloadService.downloadHelper.dao.findById("1")); // the table exists
		DownloadServiceConnector.unbind(app);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		DownloadServiceConnector.bind(app);
		// Rebinding with setup already stored must not leave needsInit raised.
		assertFalse(AppConfig.needsInit);
	}

	@Test
	public void enqueueRequestsThePublicDownloadFolderAndSavesARecord() throws Exception {
		// One URL with a port, a space and non-ASCII characters and one with a query string check
		// how enqueue builds the request URI.
		long first = service.enqueue("http://host:8080/apps/中文 app.apk", "First", "中文 app.apk");
		long second = service.enqueue("http://host/b.apk?v=2&from=list", "Second", "b.apk");
		// Ids come from DownloadManager, so two enqueues differ.
		assertNotEquals(first, second);
		ShadowDownloadManager.ShadowRequest request = Host.request(app, first);
		// The request URI is percent-encoded from the raw URL, while the record keeps the raw
		// form.
		assertEquals("http://host:8080/apps/%D6%D0%CE%C4%20app.apk", request.getUri().toString());
		// Characters that are already legal, such as ? and &, pass through unchanged.
		assertEquals("http://host/b.apk?v=2&from=list", Host.request(app, second).getUri().toString());
		assertEquals("First", request.getTitle());
		// The destination is the public Downloads directory plus the given file name, unencoded.
		File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "中文 app.apk");
		assertEquals(destination.getAbsolutePath(), request.getDestination().getPath());
		DownloadRecord record = record(first);
		assertEquals("First", record.getTitle());
		assertEquals("http://host:8080/apps/中文 app.apk", record.getUrl());
		// package_name holds the destination path, which the installer later opens.
		assertEquals(destination.getAbsolutePath(), record.getPackageName());
		assertEquals("DOWNLOADING", record.getState());
		assertEquals("Second", record(second).getTitle());
	}

	@Test
	public void completionMarksSuccessAndOpensTheInstallerOnlyForAnExistingFile() throws Exception {
		long withApk = service.enqueue("http://host/alpha.apk", "Alpha", "alpha.apk");
		long withoutFile = service.enqueue("http://host/gone.apk", "Gone", "gone.apk");
		// alpha.apk is copied to the destination before the completion broadcast.
		Host.finish(app, withApk, "alpha.apk");
		assertEquals("SUCCESS", record(withApk).getState());
		// message holds the package name read from the downloaded archive.
		assertEquals("com.example.alpha", record(withApk).getMessage());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer opens the same path stored in package_name, as a file URI.
		assertEquals(record(withApk).getPackageName(), installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// Exactly one installer was started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// No file at the destination: the record still turns SUCCESS, but no installer is started.
		Host.finish(app, withoutFile, null);
		assertEquals("SUCCESS", record(withoutFile).getState());
		assertNull(shadowOf(app).getNextStartedActivity());
		// a failed download keeps its record as it was, and the app's own downloads have none
		long failed = service.enqueue("http://host/beta.apk", "Beta", "beta.apk");
		// Only the status changes; Host.finish is bypassed, so no file is written.
		Host.request(app, failed).setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
		// Idling delivers the broadcast before the assertion.
		Host.idle();
		assertEquals("DOWNLOADING", record(failed).getState());
		// Enqueued directly on DownloadManager, so no record exists; the test passes as long as
		// its completion is handled without throwing.
		Host.finish(app, ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("http://host/other.zip"))), null);
	}

	@Test
	public void installedPackagesMarkTheirRecordsInstalledAndTellTheApp() throws Exception {
		long alpha = service.enqueue("http://host/alpha.apk", "Alpha", "alpha.apk");
		long beta = service.enqueue("http://host/beta.apk", "Beta", "beta.apk");
		Host.finish(app, alpha, "alpha.apk");
		Host.finish(app, beta, "beta.apk");
		// Only alpha's package is added, and ACTION_PACKAGE_ADDED is broadcast for it.
		Host.install(app, "com.example.alpha", true);
		assertEquals("INSTALLED", record(alpha).getState());
		assertEquals("SUCCESS", record(beta).getState());
		// Picks the app's own action out of every broadcast sent, including the ones Host sent.
		List<Intent> told = shadowOf(app).getBroadcastIntents().stream()
				.filter(intent -> PackageUtils.ACTION_APP_INSTALLED.equals(intent.getAction())).collect(Collectors.toList());
		assertEquals(1, told.size());
		assertEquals("com.example.alpha", told.get(0).getStringExtra(PackageUtils.EXTRA_PACKAGE_NAME));
		// The key extra is the record key, the download id as a string.
		assertEquals(Long.toString(alpha), told.get(0).getStringExtra(PackageUtils.EXTRA_KEY));
		// Only the presence of extra is checked, not its value.
		assertTrue(told.get(0).hasExtra(PackageUtils.EXTRA_EXTRA));
		// an install that happened while no helper ran is found when the next one starts
		Host.install(app, "com.example.beta", false);
		// Reset drops the helper singleton and clears needsInit, so the next bind starts a new
		// helper over the same database with setup already stored.
		Host.reset();
		Host.bind(app);
		// beta's package was added without a broadcast, so this state must come from the check
		// made as the new helper starts.
		assertEquals("INSTALLED", record(beta).getState());
	}

	@Test
	public void pauseAndResumeSetTheDownloadsControl() throws Exception {
		long id = service.enqueue("http://host/a.apk", "A", "a.apk");
		service.pause(Long.toString(id));
		service.resume(Long.toString(id));
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
		// One update per call, each to the download's row in the downloads provider.
		assertEquals(2, updates.size());
		assertEquals("content://downloads/my_downloads/" + id, updates.get(0).getUri().toString());
		// Pause writes control 1; resume writes control 0.
		assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
		assertEquals("content://downloads/my_downloads/" + id, updates.get(1).getUri().toString());
		assertEquals(0, (int) updates.get(1).getContentValues().getAsInteger("control"));
	}

	@Test
	public void statusAndProgressFollowTheDownload() throws Exception {
		String key = Long.toString(service.enqueue("http://host/a.apk", "A", "a.apk"));
		ShadowDownloadManager.ShadowRequest request = Host.request(app, Long.parseLong(key));
		request.setStatus(DownloadManager.STATUS_PENDING);
		// An unknown total of -1 must report progress 0.
		request.setTotalSize(-1);
		assertEquals(DownloadManager.STATUS_PENDING, service.queryStatus(key));
		assertEquals(0, service.queryProgress(key));
		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(200);
		// 100 of 200 bytes gives 50.
		request.setBytesSoFar(100);
		assertEquals(DownloadManager.STATUS_RUNNING, service.queryStatus(key));
		assertEquals(50, service.queryProgress(key));
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// 200 of 200 gives 100.
		request.setBytesSoFar(200);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, service.queryStatus(key));
		assertEquals(100, service.queryProgress(key));
		// An id with no download reports 0 for both status and progress.
		assertEquals(0, service.queryStatus("999"));
		assertEquals(0, service.queryProgress("999"));
	}

	@Test
	public void aForeignBinderIsCalledThroughTheProxy() throws Exception {
		IBinder stub = controller.get().onBind(null);
		// A plain Binder that forwards every transaction to the stub but is not itself the stub,
		// as a binder from another process would appear.
		IBinder foreign = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
		IDownloadService proxy = DownloadServiceStub.asInterface(foreign);
		// asInterface must wrap such a binder in the proxy instead of returning the stub.
		assertTrue(proxy instanceof DownloadServiceProxy);
		// Each call is marshalled by the proxy, passed through the forwarding binder and
		// unmarshalled by the stub, so both sides of the protocol are checked.
		long id = proxy.enqueue("http://host/a.apk", "A", "a.apk");
		assertEquals("A", record(id).getTitle());
		String key = Long.toString(id);
		proxy.pause(key);
		proxy.resume(key);
		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
		assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
		assertEquals(0, (int) updates.get(1).getContentValues().getAsInteger("control"));
		Host.request(app, id).setStatus(DownloadManager.STATUS_RUNNING);
		Host.request(app, id).setTotalSize(4);
		Host.request(app, id).setBytesSoFar(1);
		assertEquals(DownloadManager.STATUS_RUNNING, proxy.queryStatus(key));
		// 1 of 4 bytes gives 25.
		assertEquals(25, proxy.queryProgress(key));
	}

}
