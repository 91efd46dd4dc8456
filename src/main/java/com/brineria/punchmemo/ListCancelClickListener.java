/*
 * Dialog button handler that only cancels its dialog, so any cancel listener set on that dialog
 * also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ListCancelClickListener implements DialogInterface.OnClickListener {

    private MemoListActivity activity;

    ListCancelClickListener(MemoListActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
