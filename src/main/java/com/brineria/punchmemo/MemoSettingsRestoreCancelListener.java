/*
 * When the dialog is cancelled, sets the send-title preference back to checked. Backing out of the
 * dialog therefore leaves that option on.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsRestoreCancelListener implements DialogInterface.OnCancelListener {

    private MemoSettingsAttachedActivity activity;

    MemoSettingsRestoreCancelListener(MemoSettingsAttachedActivity context) {
        super();
        this.activity = context;
    }

    public final void onCancel(DialogInterface dialog) {
        this.activity.sendTitlePreference.setChecked(true);
    }
}
