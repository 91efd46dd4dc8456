/*
 * Leaves the edit screen from a dialog button. It cancels the dialog, calls cancelSave on the
 * activity, and then finishes the activity, in that order.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditExitListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    MemoEditExitListener(MemoEditActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.cancelSave();
        this.activity.finish();
    }
}
