/*
 * Holds one import request: the owning activity, whether existing entries are replaced, the file
 * name, and a confirmation flag that starts as false.
 */
package com.brineria.punchmemo;

public final class ImportParams {

	private MemoImportActivity activity;
	boolean replaceExisting;
	String fileName;
	public boolean confirmed;
	
	ImportParams(final MemoImportActivity activity, 
			final boolean replaceExisting,
			final String fileName) {
		this.activity = activity;
		this.replaceExisting = replaceExisting;
		this.fileName = fileName;
		this.confirmed = false;
	}
	
}
