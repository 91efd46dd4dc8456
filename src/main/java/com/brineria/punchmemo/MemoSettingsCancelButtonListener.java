/*
 * Settings dialog button listener that cancels its dialog, so the dialog's cancel listener, if
 * any, runs afterwards.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsCancelButtonListener implements DialogInterface.OnClickListener {

    private MemoSettingsActivity activity;

    MemoSettingsCancelButtonListener(MemoSettingsActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
