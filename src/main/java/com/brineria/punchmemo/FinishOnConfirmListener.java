/*
 * On a dialog button click, asks the crash reporter to send its reports, and finishes the activity
 * only if sendReports returns true.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    FinishOnConfirmListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        boolean proceed = CrashReporter.getInstance().sendReports(activity);
        if (proceed) activity.finish();
    }
}
