/*
 * Mutable holder for six strings: name, label, version, packageName, fileName and savePath, each
 * with a plain getter and setter. All start as null, and nothing is validated or derived. Setters
 * accept null and empty values alike, and getters return exactly what was stored.
 */
package com.obtefen.client.model;

public final class TaskInfo {

	private String name;
	private String label;
	private String version;
	private String packageName;
	private String fileName;
	private String savePath;

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getSavePath() {
		return savePath;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

}
