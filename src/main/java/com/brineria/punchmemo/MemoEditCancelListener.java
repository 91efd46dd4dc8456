/*
 * Edit-screen dialog listener whose click cancels the dialog and does nothing else with the
 * activity.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditCancelListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    MemoEditCancelListener(MemoEditActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
