/*
 * Dialog button handler that only cancels its dialog, so any cancel listener set on that dialog
 * also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class EditCancelClickListenerG implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditCancelClickListenerG(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
