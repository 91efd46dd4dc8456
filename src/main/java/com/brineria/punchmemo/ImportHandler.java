/*
 * Receives the result of a background job on this handler's looper. It dismisses the settings
 * activity's progress dialog first and then shows a short toast chosen by msg.what.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImportHandler extends Handler {

    private MemoSettingsActivity activity;

    ImportHandler(MemoSettingsActivity context) {
        super();
        this.activity = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.activity.progressDialog.dismiss();

        // A what of 1 reports a completed CSV export and 2 a cancel; any other value, such as 0 or
        // -1, shows the failure message.
        if (msg.what == 1) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.msg_export_csv_completed), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 2) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.msg_export_canceled), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.msg_export_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
