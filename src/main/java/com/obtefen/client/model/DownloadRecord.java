/*
 * Plain data holder for one download row as DownloadHelper and its receivers use it. key is the
 * DownloadManager id, packageName holds the saved APK's absolute path, message holds the package
 * name read from that file, and state holds a DownloadStatus name.
 */
package com.obtefen.client.model;

public final class DownloadRecord {

	private String key;
	private String path;
	private String status;
	private String message;
	private String title;
	private String packageName;
	private String url;
	/**
	 * Handed to PackageUtils.onAppInstalled when an install is detected.
	 */
	private String extra;
	private String state;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getState() {
		return state;
	}

	public final void setState(String state) {
		this.state = state;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the same url field as getUrl.
	 */
	public final String getUrl2() {
		return url;
	}
	public final void setExtra(String param)
	{
		this.extra = param;
	}
	public final String getExtra()
	{
		return extra;
	}
}
