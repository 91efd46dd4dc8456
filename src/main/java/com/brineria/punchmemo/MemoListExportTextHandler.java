/*
 * Handles the end of a text export on the memo list by dismissing the progress dialog and showing
 * a toast picked from msg.what.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListExportTextHandler extends Handler
{
    private MemoListActivity activity;

    MemoListExportTextHandler(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Dismiss progress dialog
        activity.mProgressDialog.dismiss();

        if(msg.what == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_text_completed),
                Toast.LENGTH_SHORT).show();
        } else if(msg.what == 2) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_canceled),
                Toast.LENGTH_SHORT).show();
        } else {
            // Any what value besides 1 and 2 gets the failure message, which the CSV export
            // handler also uses.
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_failed),
                Toast.LENGTH_SHORT).show();
        }
    }
}
