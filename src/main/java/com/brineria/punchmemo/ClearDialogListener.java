/*
 * On a dialog button click, cancels the dialog and then has the crash reporter clear its reports
 * for the memo list activity.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ClearDialogListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    ClearDialogListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.cancel();
        CrashReporter.getInstance().clearReports(activity);
    }
}
