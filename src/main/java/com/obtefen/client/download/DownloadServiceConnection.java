/*
 * On connect, wraps the service binder with asInterface, giving the local object in the same
 * process or a proxy otherwise, and stores it where DownloadServiceConnector.getService reads it;
 * a disconnect changes nothing.
 */
package com.obtefen.client.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadServiceConnection implements ServiceConnection {

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("LMGC", "ServiceConnection -> onServiceConnected");
		DownloadServiceConnector.downloadService = DownloadServiceStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

}
