/*
 * Dialog button handler that renames the folder currently selected in the folder manager. After
 * rejecting an empty name or one the adapter already holds, it changes the in-memory record first
 * and then asks the database to save it. If the update fails it puts the old name back, so the
 * list and the database keep matching names.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class FolderRenameClickListener implements DialogInterface.OnClickListener {
	private MemoFolderManagerActivity activity;
	private final EditText editText;

	FolderRenameClickListener(MemoFolderManagerActivity activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = this.editText.getText().toString().trim();
		
		if (name == null || name.length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name), Toast.LENGTH_SHORT).show();
		} else {
			if (activity.folderAdapter.hasFolderNamed(name)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
			} else {
				// The selected position must be a valid index into folders; with no selection a
				// negative value reaches get and makes it throw.
				int position = activity.folderAdapter.getSelectedPosition();
				ReminderData item = (ReminderData) activity.folders.get(position);
				String oldName = item.name;
				item.name = name;
				if (activity.app.getDatabase().updateFolder(item)) {
					activity.folderAdapter.notifyDataSetChanged();
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_updated_name), Toast.LENGTH_SHORT).show();
				} else {
					item.name = oldName;
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_update_name_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
