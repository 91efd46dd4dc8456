/*
 * When the dialog is cancelled, sets the delete-attached preference back to unchecked. Backing out
 * therefore leaves that option off.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsUncheckCancelListener implements DialogInterface.OnCancelListener {

    private MemoSettingsAttachedActivity activity;

    MemoSettingsUncheckCancelListener(MemoSettingsAttachedActivity context) {
        super();
        this.activity = context;
    }

    public final void onCancel(DialogInterface dialog) {
        this.activity.deleteAttachedPreference.setChecked(false);
    }
}
