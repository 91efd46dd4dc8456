/*
 * Edit-screen dialog button listener that cancels the dialog, which in turn triggers the dialog's
 * cancel listener if one is set.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditDismissListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    MemoEditDismissListener(MemoEditActivity activity){
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
