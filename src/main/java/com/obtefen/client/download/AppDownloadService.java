/*
 * Hosts the download binder: onCreate fills the static downloadHelper singleton, and onBind hands
 * out one DownloadServiceImpl whose calls all go through that static field, so onCreate must have
 * run before any call arrives.
 */
package com.obtefen.client.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AppDownloadService extends Service {

    private String logTag = "lmgc";
    private DownloadServiceStub binder = new DownloadServiceImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.i(logTag, "AppDownloadService onCreate()");
        downloadHelper = DownloadHelper.getInstance(getApplicationContext());
    }

    public static DownloadHelper downloadHelper;

}
