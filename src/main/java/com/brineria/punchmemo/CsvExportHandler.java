/*
 * Reports the outcome of a CSV export on the looper it was created on. It first closes the
 * activity's progress dialog, then shows a toast for completion, cancellation or failure. After
 * completion or cancellation it reloads the activity's list; after a failure it does not.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class CsvExportHandler extends Handler
{
    private MemoImportActivity activity;
    
    CsvExportHandler(MemoImportActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
       public void handleMessage(Message msg)
       {
           // Runs before any branch, so progressDialog must already be set when a message arrives.
           this.activity.progressDialog.dismiss();
           
        // Message codes: 1 means completed, 2 means canceled, and any other value is treated as a
        // failure.
        if (msg.what == 1)
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_export_csv_completed), 
                Toast.LENGTH_SHORT).show();

            this.activity.loadList();
        }
        else if (msg.what == 2)
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_export_canceled),
                Toast.LENGTH_SHORT).show();
            
            this.activity.loadList();
        }
        else
        {
            Toast.makeText(this.activity, 
                    this.activity.getResources().getString(R.string.msg_export_failed), 
                Toast.LENGTH_SHORT).show();
        }
     }
}
