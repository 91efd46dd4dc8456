/*
 * Dialog button listener whose click only calls cancel on the dialog, so the dialog's cancel
 * listener, if any, also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderDialogCancelListener3 implements DialogInterface.OnClickListener {

    private AttachFileInfoClickListener holder;

    FolderDialogCancelListener3(AttachFileInfoClickListener context) {
        super();
        this.holder = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
