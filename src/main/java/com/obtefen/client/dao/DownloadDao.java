/*
 * Reads and writes DownloadRecord rows in the download_record table of a private download.db, with
 * key as the primary key. The constructor only opens the file; DatabaseInitializer must create the
 * table before any insert or query, or SQLite reports that the table is missing. values and find
 * go through the same nine columns, so they must stay in step with each other and with the CREATE
 * statement.
 */
package com.obtefen.client.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtefen.client.constant.DownloadStatus;
import com.obtefen.client.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDao {

	public static final String TABLE = "download_record";
	private static final String DATABASE = "download.db";

	private SQLiteDatabase database;

	public DownloadDao(Context context) {
		// openOrCreateDatabase creates an empty file on first use; it holds no tables yet.
		database = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
	}

	public final SQLiteDatabase getDatabase() {
		return database;
	}

	public final void insert(DownloadRecord record) {
		// Throws on a duplicate key because key is the primary key.
		database.insertOrThrow(TABLE, null, values(record));
	}

	public final void update(DownloadRecord record) {
		// Matches by key; when no row has that key nothing changes and nothing is thrown.
		database.update(TABLE, values(record), "key = ?", new String[] { record.getKey() });
	}

	// the record whose key is id, or null
	public final DownloadRecord findById(String id) {
		List<DownloadRecord> records = find("key = ?", id);
		return records.isEmpty() ? null : records.get(0);
	}

	public final List<DownloadRecord> findByState(DownloadStatus status) {
		// Compares the state column, not status, against the enum's name.
		return find("state = ?", status.toString());
	}

	private List<DownloadRecord> find(String selection, String value) {
		List<DownloadRecord> records = new ArrayList<DownloadRecord>();
		// try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
		// missing column; no match gives an empty list.
		try (Cursor cursor = database.query(TABLE, null, selection, new String[] { value }, null, null, null)) {
			while (cursor.moveToNext()) {
				DownloadRecord record = new DownloadRecord();
				record.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
				record.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
				record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
				record.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
				record.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
				record.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
				record.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
				record.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
				record.setState(cursor.getString(cursor.getColumnIndexOrThrow("state")));
				records.add(record);
			}
		}
		return records;
	}

	private static ContentValues values(DownloadRecord record) {
		ContentValues values = new ContentValues();
		values.put("key", record.getKey());
		values.put("path", record.getPath());
		values.put("status", record.getStatus());
		values.put("message", record.getMessage());
		values.put("title", record.getTitle());
		values.put("package_name", record.getPackageName());
		values.put("url", record.getUrl());
		values.put("extra", record.getExtra());
		values.put("state", record.getState());
		return values;
	}

}
