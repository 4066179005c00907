package com.obtefen.client.download;

final class DownloadServiceImpl extends DownloadServiceStub {

	DownloadServiceImpl(AppDownloadService service) {
	}

	@Override
	public final long enqueue(String apkUrl, String apkName, String uuid) {
		return AppDownloadService.downloadHelper.enqueue(apkUrl, apkName, uuid);
	}

	@Override
	public final void pause(String key) {
		AppDownloadService.downloadHelper.pause();
	}

	@Override
	public final void resume(String key) {
		AppDownloadService.downloadHelper.resume();
	}

	@Override
	public final long queryStatus(String key) {
		AppDownloadService.downloadHelper.queryStatus();
		return 1L;
	}

	@Override
	public final long queryProgress(String key) {
		AppDownloadService.downloadHelper.queryProgress();
		return 1L;
	}

}
