/*
 * Dialog button listener for the memo list screen that cancels the clicked dialog and leaves the
 * activity itself untouched.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ActivityCancelListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    ActivityCancelListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
