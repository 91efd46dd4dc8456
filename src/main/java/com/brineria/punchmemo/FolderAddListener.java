/*
 * Handles the confirm button of the new-folder dialog. The typed name is trimmed and refused with
 * a toast when it is empty or already used by a folder in the adapter. Otherwise a folder record
 * is built and inserted through the application's database. On success it is appended to the
 * activity's folder list and the adapter is refreshed. A failed insert leaves the list unchanged
 * and shows a failure toast.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class FolderAddListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    private final EditText nameInput;

    FolderAddListener(MemoListActivity activity, EditText input) {
        this.activity = activity;
        this.nameInput = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String folderName = nameInput.getText().toString().trim();

        // A name made only of spaces trims to empty and is refused here.
        if ((folderName == null) || (folderName.length() == 0)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name),
                    Toast.LENGTH_SHORT).show();
        } else {
            ReminderData data = new ReminderData();

            data.createdTime = System.currentTimeMillis();
            data.orderPos = activity.mFolderAdapter.getNextFolderId();
            data.isLockedFolder = 0;
            data.googleAccount = -1;
            data.memoCount = 0;
            data.name = folderName;

            if (activity.mFolderAdapter.hasFolderNamed(data.name)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name),
                        Toast.LENGTH_SHORT).show();
            } else {
                long newId = activity.mApp.getDatabase().insertFolder(data);

                // A negative id from the insert means failure; only for a non-negative id is the
                // id copied into the record and the record added to the visible list.
                if (newId >= 0) {
                    data.id = newId;
                    activity.mFolders.add(data);
                    activity.mFolderAdapter.notifyDataSetChanged();

                    Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_added_new),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_add_new_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
