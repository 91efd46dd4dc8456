/*
 * Decides which files appear in the import file list. For import types 3 to 6, every entry is
 * accepted, including folders. For any other type, only regular files ending in txt or text pass,
 * in any letter case.
 */
package com.brineria.punchmemo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * file name filter for file list
 * 
 */
final class TextFileFilter implements FilenameFilter {

	private MemoImportTask holder;
	
	TextFileFilter(final MemoImportTask holder) {
		this.holder = holder;
	}
	
	@Override
	public final boolean accept(File dir, String filename) {
		if (holder.activity.importType == 3 || holder.activity.importType == 4
				|| holder.activity.importType == 5 || holder.activity.importType == 6) {
			return true;
		} else {
			String selected = dir.getPath() + "/" + filename;
			return
					new File(selected).isFile() &&
						(FileNameUtil.getFileExtension(filename).equalsIgnoreCase("txt") ||
						 FileNameUtil.getFileExtension(filename).equalsIgnoreCase("text"));
		}
	}

}
