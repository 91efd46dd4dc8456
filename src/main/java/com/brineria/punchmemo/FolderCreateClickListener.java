/*
 * Dialog button handler that adds a new memo folder named by the trimmed field text. It builds a
 * ReminderData record and rejects an empty or duplicate name, then inserts the record through the
 * application's database. On success it appends the record to the activity's in-memory folders
 * list and refreshes the folder view, selection, buttons and empty-state text. A toast reports
 * each outcome.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class FolderCreateClickListener implements DialogInterface.OnClickListener {
	private MemoFolderManagerActivity activity;
	private final EditText editText;

	FolderCreateClickListener(MemoFolderManagerActivity activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = editText.getText().toString().trim();
		if (name == null || name.length() == 0) {
			Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name),
					Toast.LENGTH_SHORT).show();
		} else {
			ReminderData rd = new ReminderData();
			rd.createdTime = System.currentTimeMillis();
			// The new folder's orderPos is taken from the adapter's getMaxDepth value.
			rd.orderPos = activity.folderAdapter.getMaxDepth();
			rd.isLockedFolder = 0;
			rd.googleAccount = -1;
			rd.memoCount = 0;
			rd.name = name;

			if (activity.folderAdapter.hasFolderNamed(rd.name)) {
				Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name),
						Toast.LENGTH_SHORT).show();
			} else {
				long id = activity.app.getDatabase().insertFolder(rd);
				// A negative id from insertFolder means the insert failed, and the record is then
				// never added to the in-memory list.
				if (id >= 0) {
					rd.id = id;
					activity.folders.add(rd);
					// If nothing was selected yet (position below zero), the new folder becomes
					// selected; it is last, so with three folders now listed it gets index 2.
					if (activity.folderAdapter.getSelectedPosition() < 0) {
						activity.folderAdapter.setSelectedPosition(activity.folders.size() - 1);
					}
					activity.updateButtonStates();
					activity.noFolderText.setVisibility(View.GONE);
					activity.folderAdapter.notifyDataSetChanged();
					// The adapter is notified first so that the scroll to the selected row sees
					// the new row.
					activity.getListView().setSelection(activity.folderAdapter.getSelectedPosition());
					Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_added_new),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast
							.makeText(activity, activity.getResources().getString(R.string.folder_msg_add_new_failed),
									Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
