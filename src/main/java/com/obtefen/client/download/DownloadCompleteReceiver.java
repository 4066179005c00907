/*
 * Reacts to the DownloadManager's completion broadcast by looking up the app's record for the
 * finished id. Only for a successful download does it mark the record SUCCESS, store the package
 * name read from the saved APK in its message, and start installing that file.
 */
package com.obtefen.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtefen.client.common.Logger;
import com.obtefen.client.common.PackageUtils;
import com.obtefen.client.constant.DownloadStatus;
import com.obtefen.client.model.DownloadRecord;

import java.io.File;

final class DownloadCompleteReceiver extends BroadcastReceiver {
	
	private DownloadHelper manager;

	DownloadCompleteReceiver(DownloadHelper manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.log("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
		// The id is stored on the shared helper before the record lookup uses it.
		manager.downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        DownloadRecord record = manager.dao.findById(Long.toString(manager.downloadId));
        // none for the app's own other downloads; a failed or cancelled download keeps its record as it was
        if (record == null || DownloadHelper.queryStatus(record.getKey()) != DownloadManager.STATUS_SUCCESSFUL)
            return;
        Logger.log("down", "下载完成");
        record.setState(DownloadStatus.SUCCESS.toString());
        // The record's packageName field holds the saved file's absolute path, set in enqueue; the
        // real package name is read from that file.
        record.setMessage(PackageUtils.getApkPackageName(manager.context, record.getPackageName()));
        manager.dao.update(record);
        if (new File(record.getPackageName()).exists()) {
            PackageUtils.installApk(manager.context, record.getPackageName());
        }
    }

}
