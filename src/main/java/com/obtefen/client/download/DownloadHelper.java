/*
 * A process-wide wrapper around the system DownloadManager. enqueue starts a download into the
 * public Downloads folder, saves a DOWNLOADING record through dao keyed by the download id, and on
 * first use registers two receivers. The completion receiver moves records to SUCCESS, and the
 * package-added one calls detectInstalled, which moves them to INSTALLED. Pause, resume and the
 * queries take that id as a decimal string.
 */
package com.obtefen.client.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.obtefen.client.common.AppConfig;
import com.obtefen.client.common.Logger;
import com.obtefen.client.common.PackageUtils;
import com.obtefen.client.constant.DownloadStatus;
import com.obtefen.client.dao.DownloadDao;
import com.obtefen.client.model.DownloadRecord;
import com.obtefen.client.setup.DatabaseInitializer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public final class DownloadHelper {

    /**
     * Static so the static queries can use it. It is set only in the constructor, so getInstance
     * must have run before queryStatus or queryProgress.
     */
    private static DownloadManager downloadManager;

    long downloadId;

    private static DownloadHelper instance = null;

    /**
     * dao must be assigned before detectInstalled, which reads and updates records through it.
     */
    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
        dao = new DownloadDao(this.context);
        detectInstalled();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context and return the
     * same object.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null)
            instance = new DownloadHelper(context);
        return instance;
    }

    Context context;

    DownloadDao dao;

    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
    private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
    private boolean receiversRegistered;

    private static String encodeUrl(String url) {
        int queryStart = url.indexOf('?') < 0 ? url.length() : url.indexOf('?'); // the query string stays as it is
        String[] urls = url.substring(0, queryStart).split("/");
        for (int i = 1; i < urls.length; i++) {
            try {
                if (i > 2) // scheme and host stay as they are
                    urls[i] = URLEncoder.encode(urls[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urls[0] += ("/" + urls[i]);
        }
        //由于URLEncoder把空格变成加号，所以要单独处理
        urls[0] = urls[0].replaceAll("\\+", "%20");
        return urls[0] + url.substring(queryStart);
    }

    /**
     * Returns the DownloadManager id, which is also stored as the record key. The file under
     * Downloads is named packageName, and the record's packageName field gets that file's absolute
     * path, which the completion receiver and detectInstalled read the APK from.
     */
    public final long enqueue(String fileUrl, String title, String packageName) {
        Uri uri = Uri.parse(encodeUrl(fileUrl));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        // The extension is taken from the raw, unencoded URL; for an unknown extension the MIME
        // type is null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUrl)));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, packageName);
        request.setTitle(title);
        long mId = downloadManager.enqueue(request);
        DownloadRecord record = new DownloadRecord();
        record.setKey(Long.toString(mId));
        record.setTitle(title);
        record.setUrl(fileUrl);
        record.setPackageName(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName).getAbsolutePath());
        record.setState(DownloadStatus.DOWNLOADING.toString());
        dao.insert(record);
        if (!receiversRegistered) { // a receiver registered twice would receive each broadcast twice
            receiversRegistered = true;
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addDataScheme("package");
            context.registerReceiver(packageReceiver, packageFilter);
        }
        return mId;
    }

    /**
     * Pause writes control 1 and resume writes 0. A key that is not a decimal long throws
     * NumberFormatException.
     */
    public final void pause(String key) {
        control(key, 1);
    }

    public final void resume(String key) {
        control(key, 0);
    }

    // the download provider takes "control" (1 paused, 0 running) for the app's own downloads
    private void control(String key, int control) {
        ContentValues values = new ContentValues();
        values.put("control", control);
        context.getContentResolver().update(ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.parseLong(key)), values, null, null);
    }

    // the DownloadManager's STATUS_ value, 0 for an id it doesn't know
    public static int queryStatus(String key) {
        try (Cursor cursor = query(key)) {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) : 0;
        }
    }

    // percent downloaded, 0 while the total size is unknown and for an id the DownloadManager doesn't know
    public static int queryProgress(String key) {
        try (Cursor cursor = query(key)) {
            if (!cursor.moveToFirst())
                return 0;
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Rounds down: 512 of 2048 bytes gives 512*100/2048 = 25. The product is a long, so it
            // does not overflow for large files.
            return total > 0 ? (int) (cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100 / total) : 0;
        }
    }

    private static Cursor query(String key) {
        return downloadManager.query(new DownloadManager.Query().setFilterById(Long.parseLong(key)));
    }

    /**
     * Runs one-time database setup if AppConfig.needsInit is set. Then, for each SUCCESS record,
     * it reads the package name from the saved APK. If that package is installed, it saves the
     * record as INSTALLED, records the install time and calls onAppInstalled with the package, key
     * and extra.
     */
    public final void detectInstalled()
    {
        if (AppConfig.needsInit) {
            DatabaseInitializer initializer = new DatabaseInitializer();
            initializer.init(context, dao);
            // Cleared only after init returns, so if init throws, setup runs again on the next
            // call.
            AppConfig.needsInit = false;
        }

        // Mark finished downloads whose package is now installed
        List<DownloadRecord> listDownloaded = dao
                .findByState(DownloadStatus.SUCCESS);
        for (DownloadRecord record : listDownloaded)
        {
            String packageName = PackageUtils.getApkPackageName(context, record.getPackageName());
            if (PackageUtils.isInstalled(context, packageName)) {
                record.setState(DownloadStatus.INSTALLED.toString());
                PackageUtils.recordInstallTime(new Date());
                dao.update(record);
                Logger.log(record.getMessage() + "--------Detect Install-------");
                PackageUtils.onAppInstalled(context, packageName, record.getKey(), record.getExtra());
            } else {
                Logger.log(record.getMessage() + "--------Detect Not Install-------");
            }
        }
    }

}
