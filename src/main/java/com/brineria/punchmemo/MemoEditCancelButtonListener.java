/*
 * Edit-screen dialog button listener that only cancels the dialog, so any cancel listener set on
 * it runs next.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditCancelButtonListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    MemoEditCancelButtonListener(MemoEditActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
