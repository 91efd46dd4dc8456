/*
 * Confirms the rename-folder dialog for the folder at a fixed position in the activity's folder
 * list. Empty or duplicate names are refused with a toast. Otherwise the in-memory folder record
 * is renamed first and then written to the database. On success the activity's folder title and
 * adapter are refreshed. On failure the old name is put back, so the list keeps matching the
 * stored data.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class FolderRenameListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    private final EditText nameInput;
    private final int position;

    FolderRenameListener(MemoListActivity activity, EditText editName, int position) {
        this.activity = activity;
        this.nameInput = editName;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString().trim();

        if ((name == null) || (name.length() == 0)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (activity.mFolderAdapter.hasFolderNamed(name)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name),
                        Toast.LENGTH_SHORT).show();
            } else {
                // position is fixed when the listener is created; if the folder list changes
                // before the click, a different record would be renamed.
                ReminderData data = (ReminderData) activity.mFolders.get(position);
                String oldName = data.name;

                data.name = name;

                if (activity.mApp.getDatabase().updateFolder(data)) {
                    activity.updateFolderTitle();
                    activity.mFolderAdapter.notifyDataSetChanged();

                    Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_updated_name),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Rolling back keeps the shared record equal to what the database still holds.
                    data.name = oldName;

                    Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_update_name_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
