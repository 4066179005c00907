/*
 * Binder-side implementation that forwards every call to the static
 * AppDownloadService.downloadHelper, so it works only once the service's onCreate has set that
 * field. The int status and progress widen to long, and the constructor does not keep its service
 * argument.
 */
package com.obtefen.client.download;

final class DownloadServiceImpl extends DownloadServiceStub {

	DownloadServiceImpl(AppDownloadService service) {
	}

	@Override
	public final long enqueue(String fileUrl, String title, String packageName) {
		return AppDownloadService.downloadHelper.enqueue(fileUrl, title, packageName);
	}

	@Override
	public final void pause(String key) {
		AppDownloadService.downloadHelper.pause(key);
	}

	@Override
	public final void resume(String key) {
		AppDownloadService.downloadHelper.resume(key);
	}

	@Override
	public final long queryStatus(String key) {
		return AppDownloadService.downloadHelper.queryStatus(key);
	}

	@Override
	public final long queryProgress(String key) {
		return AppDownloadService.downloadHelper.queryProgress(key);
	}

}
