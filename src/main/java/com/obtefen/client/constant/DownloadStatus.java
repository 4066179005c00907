/*
 * Record states: DOWNLOADING at enqueue, SUCCESS once complete, INSTALLED when its package
 * appears.
 */
package com.obtefen.client.constant;

// the states of a DownloadRecord, stored by name
public enum DownloadStatus {
	DOWNLOADING, SUCCESS, INSTALLED
}
