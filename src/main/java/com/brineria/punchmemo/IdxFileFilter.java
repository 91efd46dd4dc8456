/*
 * Filename filter that keeps only regular files whose extension, as returned by FileNameUtil, is
 * idx.
 */
package com.brineria.punchmemo;

import java.io.File;
import java.io.FilenameFilter;

final class IdxFileFilter implements FilenameFilter
{
	private MemoBackupActivity activity;
	
	IdxFileFilter(MemoBackupActivity activity)
	{
		this.activity = activity;
	}
	
	public final boolean accept(File dir, String name)
	{
		// The name is joined to the directory path before the check, so a directory whose name
		// ends in .idx is rejected.
		File file = new File(dir.getPath() + "/" + name);
		boolean fileOk = false;
		
		if (file.isFile())
		{
			// idx 확장자만...
			String ext = FileNameUtil.getFileExtension(name);
			
			if (ext.equals("idx"))
			{
				fileOk = true;
			}
		}
		
		return fileOk;
	}
}
