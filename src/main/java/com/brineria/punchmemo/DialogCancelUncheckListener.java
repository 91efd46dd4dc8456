package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Unchecks the folder combo title when the dialog is cancelled, so it does not stay checked.
 */
final class DialogCancelUncheckListener implements DialogInterface.OnCancelListener {
    private FolderComboClickListener listener;

    DialogCancelUncheckListener(FolderComboClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface d) {
        listener.activity.folderComboTitle.setChecked(false);
    }
}
