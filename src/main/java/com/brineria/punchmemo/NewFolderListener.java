/*
 * Creates a folder from the name typed in the dialog and moves the current memo into it. The new
 * record gets the current time, an order position from the adapter's getMaxDepth, 0 for the lock
 * flag and memo count, and -1 for googleAccount.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class NewFolderListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;
    private final EditText nameField;
    private final FolderListAdapter folderRepository;
    private final long memoId;

    NewFolderListener(MemoEditActivity activty, FolderListAdapter adapter, EditText nameField, long memoId) {
        super();
        this.activity = activty;
        this.folderRepository = adapter;
        this.nameField = nameField;
        this.memoId = memoId;
    }

    public final void onClick(DialogInterface dialog, int id) {

        long folderId = -1;
        ReminderData newAccount = new ReminderData();
        newAccount.createdTime = System.currentTimeMillis();
        newAccount.orderPos = this.folderRepository.getMaxDepth();

        newAccount.isLockedFolder = 0;
        newAccount.googleAccount = -1;
        newAccount.memoCount = 0;

        // The typed name is trimmed before both the duplicate check and the insert, so surrounding
        // spaces never become part of a stored folder name.
        newAccount.name = this.nameField.getText().toString().trim();
        // A name the adapter already holds only shows a toast; no row is inserted and the memo is
        // not moved.
        if (this.folderRepository.hasFolderNamed(newAccount.name)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
        } else {
            folderId = this.activity.app.getDatabase().insertFolder(newAccount);
            // only a non-negative id counts as success; the memo is then moved into the new folder
            if (folderId >= 0) {
                this.activity.moveMemoToFolder(this.memoId, folderId, null);
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.folder_msg_add_new_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
