/*
 * Pairs a string key with an int array; the array is stored and returned as given, not copied, so
 * changes to it are visible to every holder.
 */
package com.obtefen.client.model;

public final class KeyIndexes {

	private String key;
	private int[] indexes;
	
	public KeyIndexes(String key, int[] indexes) {
		super();
		this.key = key;
		this.indexes = indexes;
	}

	public final String getKey() {
		return key;
	}

	public final int[] getIndexes() {
		return indexes;
	}

}
