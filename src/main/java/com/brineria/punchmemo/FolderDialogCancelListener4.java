/*
 * Another folder dialog button listener on the memo list screen whose click only cancels the
 * dialog it belongs to.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderDialogCancelListener4 implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    FolderDialogCancelListener4(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
