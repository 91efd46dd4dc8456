/*
 * Reports the end of an import on the handler's looper. It dismisses importDialog, shows a toast
 * chosen by msg.what, then clears every check in the activity's list whatever the outcome. Code 1
 * shows a long toast built from the completed-message format and the default folder name. Code 2
 * means canceled, 3 means no text was found, and any other value reports failure.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImportCompleteHandler extends Handler
{
    private MemoImportActivity activity;
    
    ImportCompleteHandler(MemoImportActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    public final void handleMessage(Message msg)
    {
        this.activity.importDialog.dismiss();
         
        if (msg.what == 1)
        {
            String formatString = this.activity.getResources().getString(R.string.msg_import_completed);
            String message = String.format(formatString, FileNameUtil.getDefaultFolderName(this.activity));
            
            Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
        }
        else if (msg.what == 2)
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_import_canceled),
                    Toast.LENGTH_SHORT).show();
        }
        else if (msg.what == 3)
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_import_no_text), 
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_import_failed), 
                    Toast.LENGTH_SHORT).show();
        }

        // Runs after every branch, so a failed or canceled import also leaves nothing checked.
        this.activity.uncheckAll();
    }
}
