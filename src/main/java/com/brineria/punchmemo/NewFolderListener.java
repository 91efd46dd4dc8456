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

        // stays -1 when the name is a duplicate; a negative id from addFolder means the add failed
        long folderId = -1;
        CalendarAccount newAccount = new CalendarAccount();
        newAccount.time = System.currentTimeMillis();
        newAccount.repeat = this.folderRepository.getMaxDepth();

        newAccount.lunar = 0;
        newAccount.notiDay = -1;
        newAccount.notiHour = 0;

        // the trimmed name is both checked and stored, so surrounding spaces never reach addFolder
        newAccount.name = this.nameField.getText().toString().trim();
        if (this.folderRepository.hasFolderNamed(newAccount.name)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
        } else {
            folderId = this.activity.app.getDatabase().addFolder(newAccount);
            // only a non-negative id counts as success; the memo is then passed to access$6200
            // with the activity's current mode
            if (folderId >= 0) {
                MemoEditActivity.access$6200(this.activity, this.memoId, folderId, this.activity.currentMode);
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.folder_msg_add_new_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
