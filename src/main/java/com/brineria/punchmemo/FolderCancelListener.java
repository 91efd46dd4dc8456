/*
 * Dialog button listener that cancels its dialog, which also runs any cancel listener registered
 * on that dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderCancelListener implements DialogInterface.OnClickListener {

    private AttachFileInfoClickListener holder;

    FolderCancelListener(AttachFileInfoClickListener context) {
        super();
        this.holder = context;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
