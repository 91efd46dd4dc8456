/*
 * Handles the end of a CSV export on the memo list by dismissing the progress dialog and showing a
 * toast chosen by msg.what.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListExportCsvHandler extends Handler
{
    private MemoListActivity activity;

    MemoListExportCsvHandler(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Dismiss progress dialog
        activity.mProgressDialog.dismiss();

        if(msg.what == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_csv_completed), Toast.LENGTH_SHORT).show();
        } else if(msg.what == 2) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_canceled), Toast.LENGTH_SHORT).show();
        } else {
            // Any what value other than 1 or 2 is reported with the failure message.
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_export_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
