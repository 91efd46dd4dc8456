/*
 * A dialog button listener whose click only cancels the dialog. Cancelling also fires that
 * dialog's cancel listener, if one is set.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class BackupCancelListener2 implements DialogInterface.OnClickListener {
    private MemoBackupActivity activity;

    BackupCancelListener2(MemoBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.cancel();
    }
}
