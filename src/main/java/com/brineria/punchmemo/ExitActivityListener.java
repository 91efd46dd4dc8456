/*
 * Dialog button listener that finishes the memo list activity, closing the whole screen rather
 * than just the dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ExitActivityListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    ExitActivityListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
