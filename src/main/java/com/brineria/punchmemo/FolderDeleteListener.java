/*
 * Confirms a folder deletion. On click it deletes the folder row by id. If that succeeds, it
 * reloads the remaining Google-backed folders into a fresh list and turns off the
 * calendar_use_google preference when none are left. The outcome goes to the activity's
 * folderDeleteHandler: the folder id on success, -1 on failure.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

final class FolderDeleteListener implements DialogInterface.OnClickListener
{
    private final ReminderData folder;
    private MemoFolderManagerActivity activity;
    
    FolderDeleteListener(MemoFolderManagerActivity activity, ReminderData folder)
    {
        super();
        
        this.activity = activity;
        this.folder = folder;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        boolean res = this.activity.app.getDatabase().deleteFolder(this.folder.id);
        
        if (res)
        {
            ArrayList activeAccounts = new ArrayList();
            this.activity.app.getDatabase().loadGoogleFolders(activeAccounts);
            
            if (activeAccounts.size() == 0)
            {
                SharedPreferences.Editor editor = this.activity.prefs.edit();
                editor.putBoolean("calendar_use_google", false);
                // commit writes synchronously, so the preference is already off before the handler
                // message below is sent.
                editor.commit();
            }
            
            // The long id is narrowed to int to serve as Message.what. The receiver can tell
            // success from failure only by the value -1.
            this.activity.folderDeleteHandler.sendEmptyMessage((int)this.folder.id);
        }
        else
        {
            this.activity.folderDeleteHandler.sendEmptyMessage(-1);
        }
    }
}
