/*
 * Dialog button handler that only cancels its dialog, so any cancel listener set on that dialog
 * also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class EditCancelClickListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditCancelClickListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
