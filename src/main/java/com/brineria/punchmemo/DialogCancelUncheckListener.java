package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Unchecks the exclude-locked box when the dialog is cancelled, so it does not stay checked.
 */
final class DialogCancelUncheckListener implements DialogInterface.OnCancelListener {
    private ExcludeLockedCheckListener listener;

    DialogCancelUncheckListener(ExcludeLockedCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface d) {
        listener.activity.excludeLockedCheck.setChecked(false);
    }
}
