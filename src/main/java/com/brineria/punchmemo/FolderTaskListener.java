/*
 * Dialog click listener that starts MoveToDefaultFolderTask for one folder. It passes the folder
 * id as a one-element array holding the id as a decimal string, and stores the returned task on
 * the activity.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderTaskListener implements DialogInterface.OnClickListener
{
    private final ReminderData folder;
    private MemoFolderManagerActivity activity;
    
    FolderTaskListener(MemoFolderManagerActivity activity, ReminderData folder)
    {
        super();
        
        this.activity = activity;
        this.folder = folder;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        String folderId = Long.toString(this.folder.id);
        this.activity.unusedTask = new MoveToDefaultFolderTask(this.activity).execute(new String[] {folderId});
    }
}
