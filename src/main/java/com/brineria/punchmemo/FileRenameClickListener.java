/*
 * Dialog button handler that renames the file named by the given import item, within the
 * activity's currentFolder, to the trimmed text from the field. It rejects an empty name or one
 * the adapter already holds, each with a toast. Otherwise it tries File.renameTo and reloads the
 * list on success.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class FileRenameClickListener implements DialogInterface.OnClickListener {
	private MemoImportActivity activity;
	private final EditText editText;
	private final ImportParams item;

	FileRenameClickListener(MemoImportActivity activity, EditText editText, ImportParams item) {
		this.activity = activity;
		this.editText = editText;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = this.editText.getText().toString().trim();
		
		if (name == null || name.length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name), Toast.LENGTH_SHORT).show();
		} else {
			// The duplicate check asks the activity's adapter rather than the file system.
			if (activity.adapter.hasName(name)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
			} else {
				File targetFolder = new File(activity.currentFolder + "/" + item.fileName);
				// renameTo reports failure by returning false rather than throwing, so a failed
				// rename only shows the failure toast and leaves the list as it was.
				if (targetFolder.renameTo(new File(activity.currentFolder + "/" + name))) {
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_updated_name), Toast.LENGTH_SHORT).show();
					activity.loadList();
				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_update_name_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
