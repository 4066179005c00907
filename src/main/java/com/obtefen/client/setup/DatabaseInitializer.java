/*
 * Creates download_record with the nine TEXT columns DownloadDao uses, key as primary key; a
 * repeat call keeps the existing table and rows.
 */
package com.obtefen.client.setup;

import android.content.Context;

import com.obtefen.client.dao.DownloadDao;

public final class DatabaseInitializer {

	public void init(Context context, DownloadDao dao) {
		dao.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + DownloadDao.TABLE + " (key TEXT PRIMARY KEY, "
				+ "path TEXT, status TEXT, message TEXT, title TEXT, package_name TEXT, url TEXT, extra TEXT, state TEXT)");
	}

}
