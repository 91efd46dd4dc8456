/*
 * A dialog button listener for the memo list screen whose click simply cancels the dialog it
 * belongs to.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    CancelDialogListener2(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.cancel();
    }
}
