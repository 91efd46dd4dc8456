/*
 * Filename filter for the import browser that decides which directory entries are listed, based on
 * the activity's importType. Files are kept for types 3 to 6 whatever their extension. Type 1
 * accepts txt, text and csv, and every other type accepts only txt and text; both extension checks
 * ignore case.
 */
package com.brineria.punchmemo;

import java.io.File;
import java.io.FilenameFilter;

final class ImportFileFilter implements FilenameFilter {
	private MemoImportActivity activity;

	ImportFileFilter(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String name) {
		boolean isAllowed = false;
		// The entry is rebuilt from dir and name so that isFile can check it on disk.
		File file = new File(dir.getPath() + "/" + name);
		
		if (file.isFile()) {
			if (activity.importType == 3 ||
					activity.importType == 4 ||
					activity.importType == 5 ||
					activity.importType == 6) {
				isAllowed = true;
			} else if (activity.importType == 1) {
				// For example, "Notes.CSV" passes for type 1 but is rejected for type 2, which
				// falls to the branch below.
				if (FileNameUtil.getFileExtension(name).equalsIgnoreCase("txt") || 
						FileNameUtil.getFileExtension(name).equalsIgnoreCase("text") || 
						FileNameUtil.getFileExtension(name).equalsIgnoreCase("csv")) {
					isAllowed = true;
				} else {
					isAllowed = false;
				}
			} else {
				if (FileNameUtil.getFileExtension(name).equalsIgnoreCase("txt") || 
						FileNameUtil.getFileExtension(name).equalsIgnoreCase("text")) {
					isAllowed = true;
				} else {
					isAllowed = false;
				}
			}
		} else {
			// entries that are not files, such as folders, are always accepted
			isAllowed = true;
		}
		
		return isAllowed;
	}
}
