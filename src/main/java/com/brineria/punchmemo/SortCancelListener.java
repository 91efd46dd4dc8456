/*
 * Dialog button listener for the memo list screen; a click cancels the dialog and applies no
 * choice.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class SortCancelListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    SortCancelListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
