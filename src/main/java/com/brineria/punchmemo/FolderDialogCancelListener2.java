/*
 * Dialog button listener created with the folder manager activity. On click it only cancels the
 * dialog it is attached to, which also runs that dialog's cancel listener.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderDialogCancelListener2 implements DialogInterface.OnClickListener
{
    private MemoFolderManagerActivity activity;
    
    FolderDialogCancelListener2(MemoFolderManagerActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
