/*
 * Sorts ImportParams rows so that entries with replaceExisting false come first, shown by
 * ImportFileAdapter with the folder icon; each group is ordered by case-sensitive fileName.
 */
package com.brineria.punchmemo;

import java.util.Comparator;

final class FileEntryComparator implements Comparator<Object> {
	private FolderLoadTask owner;

	FileEntryComparator(FolderLoadTask f) {
		owner = f;
	}
	
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		ImportParams a = (ImportParams)arg0;
		ImportParams b = (ImportParams)arg1;
		return a.replaceExisting && !b.replaceExisting ? 1
				: !a.replaceExisting && b.replaceExisting ? -1
						: a.fileName.compareTo(b.fileName);
	}
}
