/*
 * On every package-added broadcast, for any package, reruns DownloadHelper.detectInstalled, which
 * rechecks all finished downloads against the installed packages.
 */
package com.obtefen.client.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageAddedReceiver extends BroadcastReceiver {
	
	private DownloadHelper manager;
	
	PackageAddedReceiver(DownloadHelper manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		manager.detectInstalled();
	}

}
