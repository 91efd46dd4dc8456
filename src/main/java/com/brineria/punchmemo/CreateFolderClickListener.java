/*
 * Dialog button handler that creates a subfolder in the activity's currentFolder, named by the
 * trimmed text in the field. It rejects an empty name or one that already exists on disk, and
 * reports each outcome with a short toast. It reloads the list only after mkdir succeeds.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class CreateFolderClickListener implements DialogInterface.OnClickListener {
	private MemoImportActivity activity;
	private final EditText editText;

	CreateFolderClickListener(MemoImportActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = this.editText.getText().toString().trim();
		
		if (name == null || name.length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name), Toast.LENGTH_SHORT).show();
		} else {
			// The path is plain concatenation, so a name of "notes" under "/sdcard/memo" gives
			// "/sdcard/memo/notes".
			File targetFolder = new File(activity.currentFolder + "/" + name);
			if (targetFolder.exists()) {
				Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
			} else {
				// mkdir creates one directory level and returns false, not an exception, when it
				// cannot, which leads to the failure toast.
				if (targetFolder.mkdir()) {
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_added_new), Toast.LENGTH_SHORT).show();
					activity.loadList();
				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_add_new_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
